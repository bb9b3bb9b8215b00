/*
 * Stand-in for the old Sina Weibo Android SDK's sign-in listener (a sign-in service that is not
 * here).
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onError(WeiboDialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}
