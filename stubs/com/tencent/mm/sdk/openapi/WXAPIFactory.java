/*
 * Stand-in for WeChat's old Open SDK API factory (a sign-in and sharing service that is not here).
 * WeChat is not installed: each sent request is kept where a test can read it, and WeChat's answers
 * reach IWXAPIEventHandler as calls that a test makes as WeChat would.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WXAPIFactory {
    /** A WeChat version that can share to the timeline. */
    public static final int CURRENT_API = 0x21020001;

    public static final List<BaseReq> sentRequests = new CopyOnWriteArrayList<BaseReq>();

    private static int supportApi = CURRENT_API;

    /** A test's own call: the API version the installed WeChat answers. */
    public static void setWXAppSupportAPI(int version) {
        supportApi = version;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sentRequests.add(req);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return supportApi;
            }
        };
    }
}
