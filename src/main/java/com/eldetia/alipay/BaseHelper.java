package com.eldetia.alipay;

import android.app.Activity;
import android.app.AlertDialog;

public class BaseHelper {

    /**
     * Shows an alert with the icon, title and message, and one OK button that closes it.
     */
    public static void showDialog(Activity context, String strTitle, String strText, int icon) {
        AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
        tDialog.setIcon(icon);
        tDialog.setTitle(strTitle);
        tDialog.setMessage(strText);
        tDialog.setPositiveButton("确定", null);
        tDialog.show();
    }
}
