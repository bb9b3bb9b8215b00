/*
 * Stand-in for the old Sina Weibo Android SDK's entry point (a sign-in service that is not here).
 * It signs in the one account that a test's own call has signed in to it, and otherwise cancels,
 * as a user who closes the login page would.
 */
package com.weibo.sdk.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class Weibo {
    static final long EXPIRES_IN = 86400;

    public static String accountUid;
    public static String accountName;
    public static String accountPortrait;
    private static String issuedToken;

    private static Weibo instance;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    /** A test's own call: the account that the next authorize signs in. */
    public static void signIn(String uid, String screenName, String portrait) {
        accountUid = uid;
        accountName = screenName;
        accountPortrait = portrait;
        issuedToken = null;
    }

    public static void signOut() {
        accountUid = null;
        issuedToken = null;
    }

    public void authorize(Activity activity, WeiboAuthListener listener) {
        if (accountUid == null) {
            listener.onCancel();
            return;
        }
        issuedToken = UUID.randomUUID().toString();
        Bundle values = new Bundle();
        values.putString("access_token", issuedToken);
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        values.putString("uid", accountUid);
        listener.onComplete(values);
    }

    public static boolean accepts(Oauth2AccessToken token) {
        return token != null && token.isSessionValid() && accountUid != null
                && token.getToken().equals(issuedToken);
    }
}
