/*
 * Stand-in for the old Sina Weibo Android SDK's error answer (a sign-in and sharing service that is
 * not here).
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
