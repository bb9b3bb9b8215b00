/*
 * Stand-in for Tencent's old QQ Open SDK entry point (a sign-in service that is not here). It signs
 * in the one account that a test's own call has signed in to it, and otherwise cancels, as a user
 * who closes the QQ login would.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    static final long EXPIRES_IN = 7776000;

    private static String accountOpenId;
    private static String sessionToken;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** A test's own call: the account that the next login signs in. */
    public static void signIn(String openId) {
        accountOpenId = openId;
        sessionToken = null;
    }

    public static void signOut() {
        accountOpenId = null;
        sessionToken = null;
    }

    /** The token of the open session, null when none is open. */
    public static String sessionToken() {
        return sessionToken;
    }

    public boolean isSessionValid() {
        return accountOpenId != null && sessionToken != null;
    }

    public String getOpenId() {
        return sessionToken == null ? null : accountOpenId;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (accountOpenId == null) {
            listener.onCancel();
            return;
        }
        sessionToken = UUID.randomUUID().toString();
        try {
            JSONObject values = new JSONObject();
            values.put("openid", accountOpenId);
            values.put("access_token", sessionToken);
            values.put("expires_in", EXPIRES_IN);
            listener.onComplete(values);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
