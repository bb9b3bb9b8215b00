/*
 * Stand-in for WeChat's old Open SDK event handler (a sign-in and sharing service that is not here).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
