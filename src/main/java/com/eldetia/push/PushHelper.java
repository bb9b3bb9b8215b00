/*
 * Wraps the Baidu push client for the game activity. Construction loads the cached log text and
 * starts the push service; later calls add or remove tags parsed from a string, open the library's
 * rich-media list screen, or restart the service with the stored context. onDestroy writes the
 * cached log text back, pairing with the load done in onCreate.
 */
package com.eldetia.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.eldetia.config.AppConstants;
import com.eldetia.coolseries.CoolSeries;

import java.util.List;

public class PushHelper {
    private static final String BAIDU_PUSH_API_KEY = AppConstants.BAIDU_PUSH_ID;
    private CoolSeries mActivity;
    private Context mContext;

    /**
     * Runs onCreate and then initWithApiKey, so startWork is issued again after onCreate even when
     * Utils.hasBind reports an existing binding.
     */
    public PushHelper(CoolSeries activity, Context context)
    {
        mActivity = activity;
        mContext = context;
        onCreate();
        initWithApiKey();
    }

    public void onCreate() {
        // Fills the shared static log cache that onDestroy later persists.
        Utils.logStringCache = Utils.getLogText(mActivity.getApplicationContext());

        mActivity.getResources();
        mActivity.getPackageName();

        // Push: 此接口必须调用以启动PUSH服务
        if (!Utils.hasBind(mActivity.getApplicationContext())) {
            PushManager.startWork(mActivity.getApplicationContext(), 0, BAIDU_PUSH_API_KEY);
            PushManager.enableLbs(mActivity.getApplicationContext());

        }
    }

    public void pushStartWork()
    {
        PushManager.startWork(mContext, 0, BAIDU_PUSH_API_KEY);

    }

    public void openRichMediaList()
    {
        Intent sendIntent = new Intent();
        // The screen is addressed by class name inside the push library, so no import of it is
        // needed.
        sendIntent.setClassName(mActivity.getBaseContext(), "com.baidu.android.pushservice.richmedia.MediaListActivity");

        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(sendIntent);
    }

    public void deleteTags(String tags)
    {
        // Utils.getTagsList decides how the string is split into tags.
        List<String> tagList = Utils.getTagsList(tags);
        PushManager.delTags(mActivity.getApplicationContext(), tagList);
    }

    public void setTags(String tags)
    {
        List<String> tagList = Utils.getTagsList(tags);
        PushManager.setTags(mActivity.getApplicationContext(), tagList);
    }

    public void initWithApiKey() {
        Log.i("Push", "Push Start!");
        PushManager.startWork(mActivity.getApplicationContext(), 0, BAIDU_PUSH_API_KEY);
    }

    public void onDestroy() {
        Utils.setLogText(mActivity.getApplicationContext(), Utils.logStringCache);
    }
}
