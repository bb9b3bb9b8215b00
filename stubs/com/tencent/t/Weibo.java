/*
 * Stand-in for Tencent's old QQ Open SDK Tencent Weibo API (a sharing service that is not here):
 * it keeps each post, text and picture, where a test can read it.
 */
package com.tencent.t;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Weibo {
    public static class Post {
        public final String text;
        public final byte[] picture;

        Post(String text, byte[] picture) {
            this.text = text;
            this.picture = picture;
        }
    }

    public static final List<Post> posts = new CopyOnWriteArrayList<Post>();

    private final QQToken token;

    public Weibo(Context context, QQToken token) {
        this.token = token;
    }

    public void sendPicText(String text, String picturePath, IUiListener listener) {
        if (token.accessToken == null || !token.accessToken.equals(Tencent.sessionToken())) {
            listener.onError(new UiError(100030, "invalid token", null));
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            try {
                posts.add(new Post(text, Files.readAllBytes(Paths.get(picturePath))));
                answer.put("ret", 0);
                answer.put("errcode", 0);
            } catch (IOException e) {
                answer.put("ret", 1);
                answer.put("msg", "picture can't be read");
            }
            listener.onComplete(answer);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
