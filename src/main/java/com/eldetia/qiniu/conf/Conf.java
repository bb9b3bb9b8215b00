package com.eldetia.qiniu.conf;

/**
 * Holds the upload endpoint and user-agent string for the upload client.
 */
public class Conf {
	public static final String UP_HOST = "http://up.qiniu.com";
	public static final String USER_AGENT = "qiniu android-sdk v6.0.0";
}
