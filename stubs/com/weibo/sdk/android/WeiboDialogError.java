/*
 * Stand-in for the old Sina Weibo Android SDK's login page error (a sign-in service that is not
 * here).
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    public WeiboDialogError(String message) {
        super(message);
    }
}
