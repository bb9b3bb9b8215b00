/*
 * Stand-in for Tencent's old QQ Open SDK token (a sign-in service that is not here).
 */
package com.tencent.connect.auth;

public class QQToken {
    public final String accessToken;

    QQToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
