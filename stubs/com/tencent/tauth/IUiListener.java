/*
 * Stand-in for Tencent's old QQ Open SDK listener (a sign-in and sharing service that is not here).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
