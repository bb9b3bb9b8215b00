/*
 * Stand-in for the old Sina Weibo Android SDK's statuses API (a sharing service that is not here):
 * it keeps each post, text and picture, where a test can read it.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores uploads in the static posts list and calls the listener at once on the caller's thread,
 * with the list size as status id; the SDK posts over HTTP instead.
 */
public class StatusesAPI {
    public static class Post {
        public final String text;
        public final byte[] picture;

        Post(String text, byte[] picture) {
            this.text = text;
            this.picture = picture;
        }
    }

    public static final List<Post> posts = new CopyOnWriteArrayList<Post>();

    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void upload(String content, String file, String lat, String lon,
            RequestListener listener) {
        byte[] picture;
        try {
            picture = Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            listener.onIOException(e);
            return;
        }
        if (!Weibo.accepts(accessToken)) {
            listener.onError(new WeiboException("invalid token"));
            return;
        }
        posts.add(new Post(content, picture));
        try {
            JSONObject status = new JSONObject();
            status.put("id", posts.size());
            status.put("text", content);
            status.put("lat", lat);
            status.put("lon", lon);
            listener.onComplete(status.toString());
        } catch (JSONException e) {
            listener.onError(new WeiboException(e.getMessage()));
        }
    }
}
