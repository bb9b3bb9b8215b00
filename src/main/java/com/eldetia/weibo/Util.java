/*
 * Shows the given text as a short toast in that context.
 */
package com.eldetia.weibo;

import android.content.Context;
import android.widget.Toast;

public class Util {

	public static void showToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
