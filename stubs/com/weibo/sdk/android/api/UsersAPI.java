/*
 * Stand-in for the old Sina Weibo Android SDK's users API (a sign-in service that is not here): it
 * answers the profile of the account signed in to the stand-in.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void show(long uid, String token, RequestListener listener) {
        if (!Weibo.accepts(accessToken) || !token.equals(accessToken.getToken())
                || !String.valueOf(uid).equals(Weibo.accountUid)) {
            listener.onError(new WeiboException("invalid token or uid"));
            return;
        }
        try {
            JSONObject user = new JSONObject();
            user.put("id", uid);
            user.put("screen_name", Weibo.accountName);
            user.put("profile_image_url", Weibo.accountPortrait);
            listener.onComplete(user.toString());
        } catch (JSONException e) {
            listener.onError(new WeiboException(e.getMessage()));
        }
    }
}
