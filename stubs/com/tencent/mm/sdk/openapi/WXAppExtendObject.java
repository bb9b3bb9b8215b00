/*
 * Stand-in for WeChat's old Open SDK app message object (a sign-in and sharing service that is not here).
 */
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject {
    public byte[] fileData;
    public String extInfo;
}
