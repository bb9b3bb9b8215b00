package com.eldetia.config;

/**
 * The keys of the outside services the app signs in to. These are placeholders: the real keys
 * are given to each store build.
 */
public class AppConstants {
    public static final String ADMOB_ID = "YOUR_ADMOB_ID";
    public static final String WECHAT_ID = "YOUR_WECHAT_ID";
    public static final String WEIBO_ID = "YOUR_WEIBO_ID";
    public static final String TENCENT_ID = "YOUR_TENCENT_ID";
    public static final String BAIDU_PUSH_ID = "YOUR_BAIDU_PUSH_ID";
}
