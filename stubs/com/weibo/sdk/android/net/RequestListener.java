/*
 * Stand-in for the old Sina Weibo Android SDK's request listener (a sharing service that is not
 * here).
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
    void onComplete(String response);

    void onIOException(IOException e);

    void onError(WeiboException e);
}
