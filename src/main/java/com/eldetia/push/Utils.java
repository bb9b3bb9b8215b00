/*
 * Stores the push log text and the bound flag in a private preferences file, and splits a tag
 * string into its tags.
 */
package com.eldetia.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The push log and bound flag, kept in the app's preferences.
 */
public class Utils {
    private static final String PREFS = "push";
    private static final String KEY_LOG = "log_text";
    private static final String KEY_BIND = "bind_flag";

    public static String logStringCache = "";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasBind(Context context) {
        // False until something has stored the flag.
        return prefs(context).getBoolean(KEY_BIND, false);
    }

    public static String getLogText(Context context) {
        return prefs(context).getString(KEY_LOG, "");
    }

    public static void setLogText(Context context, String text) {
        // commit writes to disk before returning.
        prefs(context).edit().putString(KEY_LOG, text).commit();
    }

    /** The tags in a comma or space separated string; none for a blank one. */
    public static List<String> getTagsList(String originalText) {
        List<String> tags = new ArrayList<String>();
        if (originalText == null) {
            return tags;
        }
        // A leading separator yields an empty first piece: " a, b  c" splits into "", "a", "b",
        // "c", and the length check drops the "". Trailing empty pieces are already dropped by
        // split.
        for (String tag : originalText.split("[,\\s]+")) {
            if (tag.length() > 0) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
