/*
 * Stand-in for Tencent's old QQ Open SDK auth (a sign-in service that is not here): it hands out
 * the token of the session that the Tencent stand-in opened.
 */
package com.tencent.connect.auth;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class QQAuth {
    private final QQToken token;

    private QQAuth() {
        token = new QQToken(Tencent.sessionToken());
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return token;
    }
}
