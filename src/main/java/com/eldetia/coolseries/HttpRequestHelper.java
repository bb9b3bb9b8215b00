package com.eldetia.coolseries;

import android.content.Context;
import android.util.Log;

import com.eldetia.jni.NativeHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET for the game: the request runs on a worker thread and its answer goes back to the game
 * on the GL thread.
 */
public class HttpRequestHelper {
	private static final String TAG = "HttpRequestHelper";
	private static final int TIMEOUT_MS = 15000;

	private CoolSeries mActivity;

	public HttpRequestHelper(CoolSeries activity, Context context) {
		mActivity = activity;
	}

	/**
	 * A 200 answer hands the game its body (UTF-8) with the tags; any other status or an I/O
	 * error hands it the failure.
	 */
	public void startHttpGetRequest(final String url, final String tagStr, final int extraTag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					body = get(url);
				} catch (IOException e) {
					Log.i(TAG, "GET " + url + " failed: " + e);
				}
				final String response = body;
				mActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (response != null) {
							NativeHelper.getInstance().onHttpRequestSuccess(response, tagStr,
									extraTag);
						} else {
							NativeHelper.getInstance().onHttpRequestFailed(tagStr, extraTag);
						}
					}
				});
			}
		}).start();
	}

	private static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("status " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
