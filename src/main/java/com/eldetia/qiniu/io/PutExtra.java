package com.eldetia.qiniu.io;

import java.util.HashMap;

/**
 * Optional upload settings: form params, MIME type and a CRC32 value, with checkCrc picking one of
 * the three mode constants below.
 */
public class PutExtra {
	public HashMap<String, String> params = new HashMap<String, String>();
	public String mimeType;
	public long crc32;
	public int checkCrc = UNUSE_CRC32;

	public static final int UNUSE_CRC32 = 0;
	public static final int AUTO_CRC32 = 1;
	public static final int SPECIFY_CRC32 = 2;
}
