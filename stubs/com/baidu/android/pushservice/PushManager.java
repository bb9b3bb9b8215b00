/*
 * Stand-in for Baidu's push service (a push server that is not here): it keeps whether it was
 * started, the key and the tags, for a test to read.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PushManager {
    public static volatile boolean started;
    public static volatile String apiKey;
    public static final Set<String> tags = new CopyOnWriteArraySet<String>();

    public static void startWork(Context context, int loginType, String key) {
        started = true;
        apiKey = key;
    }

    public static void enableLbs(Context context) {
    }

    public static void setTags(Context context, List<String> tagList) {
        tags.addAll(tagList);
    }

    public static void delTags(Context context, List<String> tagList) {
        tags.removeAll(tagList);
    }
}
