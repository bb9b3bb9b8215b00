/*
 * Stand-in for WeChat's old Open SDK request (a sign-in and sharing service that is not here).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
