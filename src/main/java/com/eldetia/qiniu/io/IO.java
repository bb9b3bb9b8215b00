/*
 * Uploads one file to the storage host as a multipart/form-data POST run on a new thread, and
 * reports the outcome to a CallRet. post writes the optional token and key fields, every extra
 * param, an optional crc32 field and then the file part, and finally reads the answer. writeField,
 * crc32 and readAll are its helpers. The host comes from the qiniu.up.host system property, else
 * from Conf.UP_HOST.
 */
package com.eldetia.qiniu.io;

import com.eldetia.qiniu.auth.CallRet;
import com.eldetia.qiniu.conf.Conf;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

public class IO {
	/** The system property that points uploads at another host than Conf.UP_HOST. */
	public static final String UP_HOST_PROPERTY = "qiniu.up.host";

	/**
	 * Puts the file with one multipart/form-data POST on a worker thread. A 200 answer goes to
	 * ret.onSuccess, any other status or an I/O error to ret.onFailure.
	 */
	public static void putFile(final String upToken, final String key, final File file,
			final PutExtra extra, final CallRet ret) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					post(upToken, key, file, extra, ret);
				} catch (IOException e) {
					// Only IOException is caught here; any other exception thrown in post ends the
					// thread without calling ret.
					ret.onFailure(e);
				}
			}
		}).start();
	}

	private static void post(String upToken, String key, File file, PutExtra extra, CallRet ret)
			throws IOException {
		// A fresh random boundary is unlikely to occur inside a field value or the file's bytes.
		String boundary = UUID.randomUUID().toString();
		String host = System.getProperty(UP_HOST_PROPERTY, Conf.UP_HOST);
		HttpURLConnection conn = (HttpURLConnection) new URL(host).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("User-Agent", Conf.USER_AGENT);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (upToken != null) {
			writeField(out, boundary, "token", upToken);
		}
		if (key != null) {
			writeField(out, boundary, "key", key);
		}
		for (Map.Entry<String, String> param : extra.params.entrySet()) {
			writeField(out, boundary, param.getKey(), param.getValue());
		}
		// AUTO_CRC32 computes the checksum from the file, and SPECIFY_CRC32 sends extra.crc32 as
		// given. Any other mode sends no crc32 field.
		if (extra.checkCrc == PutExtra.AUTO_CRC32) {
			writeField(out, boundary, "crc32", String.valueOf(crc32(file)));
		} else if (extra.checkCrc == PutExtra.SPECIFY_CRC32) {
			writeField(out, boundary, "crc32", String.valueOf(extra.crc32));
		}
		String mimeType = extra.mimeType == null ? "application/octet-stream" : extra.mimeType;
		out.writeBytes("--" + boundary + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\n");
		// The blank line that ends the part headers must come directly before the file's bytes.
		out.writeBytes("Content-Type: " + mimeType + "\r\n\r\n");
		Files.copy(file.toPath(), out);
		// The boundary followed by "--" closes the whole body.
		out.writeBytes("\r\n--" + boundary + "--\r\n");
		out.close();

		int status = conn.getResponseCode();
		// Statuses of 400 and up are read from the error stream, which can be null, hence the
		// check on the next line.
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		byte[] body = in == null ? new byte[0] : readAll(in);
		conn.disconnect();
		// Only exactly 200 counts as success: a 201, for example, goes to onFailure with the
		// status and the body in the message.
		if (status == 200) {
			ret.onSuccess(body);
		} else {
			ret.onFailure(new IOException("status " + status + ": " + new String(body, "UTF-8")));
		}
	}

	private static void writeField(DataOutputStream out, String boundary, String name,
			String value) throws IOException {
		out.writeBytes("--" + boundary + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		// Header text goes through writeBytes, which keeps only the low byte of each char, while
		// values are encoded as UTF-8.
		out.write(value.getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}

	private static long crc32(File file) throws IOException {
		CRC32 crc = new CRC32();
		// Reads the whole file into memory to checksum it.
		crc.update(Files.readAllBytes(file.toPath()));
		return crc.getValue();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Stops at end of stream, where read returns -1.
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
