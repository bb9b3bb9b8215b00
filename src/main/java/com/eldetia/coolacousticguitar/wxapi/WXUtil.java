package com.eldetia.coolacousticguitar.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File and picture helpers for the WeChat shares of every instrument's WXEntryActivity.
 */
public class WXUtil {

	/**
	 * The file's bytes from offset, len of them, or to the end when len is -1. null when the file
	 * can't be read or is shorter than asked.
	 */
	public static byte[] readFromFile(String fileName, int offset, int len) {
		if (fileName == null) {
			return null;
		}
		File file = new File(fileName);
		if (!file.exists()) {
			return null;
		}
		if (len == -1) {
			len = (int) file.length() - offset;
		}
		if (offset < 0 || len < 0 || offset + len > file.length()) {
			return null;
		}
		byte[] b = new byte[len];
		try {
			RandomAccessFile in = new RandomAccessFile(fileName, "r");
			try {
				in.seek(offset);
				in.readFully(b);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return b;
	}

	/**
	 * The picture scaled to width x height. With crop it keeps its proportions, fills the size and
	 * is cut to it about its centre; without, it is stretched to the size. null when the file
	 * can't be decoded.
	 */
	public static Bitmap extractThumbNail(final String path, final int height, final int width,
			final boolean crop) {
		if (path == null || height <= 0 || width <= 0) {
			return null;
		}
		Bitmap bm = BitmapFactory.decodeFile(path);
		if (bm == null || bm.getWidth() <= 0 || bm.getHeight() <= 0) {
			return null;
		}
		if (!crop) {
			return Bitmap.createScaledBitmap(bm, width, height, true);
		}
		float scale = Math.max(width / (float) bm.getWidth(), height / (float) bm.getHeight());
		int scaledWidth = Math.max(width, Math.round(bm.getWidth() * scale));
		int scaledHeight = Math.max(height, Math.round(bm.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, true);
		return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2,
				width, height);
	}
}
