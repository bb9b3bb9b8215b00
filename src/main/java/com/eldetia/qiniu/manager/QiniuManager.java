/*
 * Uploads a local file with a given token, key and MIME type, then reports the outcome to native
 * code through NativeHelper on the GL thread. initInstance must run first, because every result
 * path, including the missing-file case, posts through the stored static activity. Success passes
 * the server's JSON reply on as a string; failures carry no detail across.
 */
package com.eldetia.qiniu.manager;

import android.util.Log;

import com.eldetia.coolseries.CoolSeries;
import com.eldetia.jni.NativeHelper;
import com.eldetia.qiniu.auth.JSONObjectRet;
import com.eldetia.qiniu.io.IO;
import com.eldetia.qiniu.io.PutExtra;

import java.io.File;

import org.json.JSONObject;

public class QiniuManager {

    private final static String TAG = "QINIU";
    /**
     * Static, so one activity serves every upload; it stays null until initInstance is called.
     */
    private static CoolSeries mActivity = null;

    public static void initInstance(CoolSeries activity)
    {
        mActivity = activity;
    }

    public static void uploadFile(String filePath, String upToken, String key, String mimeType)
    {
        Log.i(TAG, "filePath = " + filePath);
        Log.i(TAG, "key = " + key);
        Log.i(TAG, "mimeType = " + mimeType);

        // A missing file skips the network call and reports failure straight away.
        File file = new File(filePath);
        if (file.exists())
        {
            Log.i(TAG, "file exists");
            PutExtra extra = new PutExtra();
            extra.mimeType = mimeType;
            IO.putFile(upToken, key, file, extra, new JSONObjectRet() {
                @Override
                public void onSuccess(final JSONObject obj) {
                    Log.i(TAG, "onSuccess -> " + obj);
                    // The reply is handed to native code on the GL thread rather than on the
                    // thread that delivered the callback.
                    mActivity.runOnGLThread(new Runnable(){
                        public void run(){
                            NativeHelper.getInstance().onUploadSuccess(obj.toString());
                        }
                    });
                }

                @Override
                public void onFailure(Exception ex) {
                    Log.i(TAG, "onFailure -> " + ex.toString());
                    mActivity.runOnGLThread(new Runnable(){
                        public void run(){
                            NativeHelper.getInstance().onUploadFailed();
                        }
                    });
                }
            });
        }
        else
        {
            Log.i(TAG, "file not exists");
            mActivity.runOnGLThread(new Runnable(){
                public void run(){
                    NativeHelper.getInstance().onUploadFailed();
                }
            });
        }
    }
}
