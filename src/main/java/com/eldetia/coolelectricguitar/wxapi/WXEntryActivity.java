/*
 * Shares a song result to WeChat as an app-data message, then closes. onCreate registers the
 * IWXAPI with AppConstants.WECHAT_ID, stores the launch intent's extras in fields, passes any
 * WeChat callback carried by that intent to the handler methods, and then runs the chat or
 * timeline sender chosen by the "scene" extra. Each sender assembles the same message from the
 * stored fields and finishes after sendReq. When no picture path was supplied, each falls back to
 * the bundled electric-guitar icon, first copied from the assets to a fixed data path. onReq opens
 * CoolSeries and onResp toasts the outcome; both then finish the activity.
 */
package com.eldetia.coolelectricguitar.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.eldetia.config.AppConstants;
import com.eldetia.coolacousticguitar.R;
import com.eldetia.coolacousticguitar.wxapi.WXUtil;
import com.eldetia.coolseries.CoolSeries;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("SdCardPath")
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{	
	/**
	 * Set once in onCreate; the scene switch compares it with the chat and timeline constants.
	 */
	private int scene;
	private IWXAPI api;
	/**
	 * Copied from the intent extras in onCreate. The senders take instrumentSt, shareContentStr
	 * and sharePicPathStr from these fields rather than from parameters, so the fields must be
	 * filled first.
	 */
	private String value;
	private String score;
	private String songName;
	private String mContent;
	private String instrumentSt;
	private String shareContentStr = null;
	private String sharePicPathStr = null;
	
	/**
	 * Minimum getWXAppSupportAPI result that checkTimelineSupport accepts for timeline sharing.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Registration comes first, because handleIntent and sendReq run on this API object later
		// in the same call.
		api = WXAPIFactory.createWXAPI(this, AppConstants.WECHAT_ID, false);
		api.registerApp(AppConstants.WECHAT_ID);
		
		Intent intent = getIntent();

		// Defaults to 2 when absent. Any value that hits neither scene case sends nothing and
		// leaves the activity open.
		scene = intent.getIntExtra("scene", 2);
		
		Log.i("Scene", "Scene = " + String.valueOf(scene));
		
		songName = intent.getStringExtra("songName");
		score = intent.getStringExtra("score");
		value = intent.getStringExtra("level");
		instrumentSt = intent.getStringExtra("instrumentSt");
		shareContentStr = intent.getStringExtra("shareContent");
		sharePicPathStr = intent.getStringExtra("sharePicPath");

		// Any WeChat request or response in the intent goes to onReq or onResp here, before a send
		// is attempted; both handlers finish the activity.
		api.handleIntent(intent, this);
		
		switch (scene) 
		{
		case SendMessageToWX.Req.WXSceneSession:
			sendToWXSceneSession(songName, score);
			break;
			
		case SendMessageToWX.Req.WXSceneTimeline:
			sendToWXSceneTimeline(songName, score);
			break;
			
		default:
			break;
		}	
	}
	
	@SuppressLint("SdCardPath")
	public void sendToWXSceneSession(String songName,String score) 
	{
		String product_name;
		
		// instrumentSt must not be null, since equals is called on it. "1", "2", "4" and "8" map
		// to the keyboard, acoustic guitar, electric guitar and bass names; anything else, such as
		// "16", maps to the drum-kit name.
		if(instrumentSt.equals("1"))
		{
			product_name = "酷键盘";
		}
		else if(instrumentSt.equals("2"))
		{
			product_name = "酷木吉他";
		}
		else if(instrumentSt.equals("4"))
		{
			product_name = "酷电吉他";
		}
		else if(instrumentSt.equals("8"))
		{
			product_name = "酷贝斯";
		}
		else
		{
			product_name = "酷架子鼓";
		}
		
		// Default title: code "8" with song "B" gives 刚用<酷贝斯>弹了首歌《B》,你敢来挑战么?; a null songName
		// appears as "null".
		mContent = String.format("刚用<%s>弹了首歌《%s》,你敢来挑战么?",product_name,songName);
		
		// Writes the icon asset to a fixed file in the app's data directory so WXUtil can read it
		// by path. It is copied even when a picture path is present, and an IOException is only
		// printed.
		File file = new File("/data/data/com.eldetia.coolelectricguitar/" + "icon_eguitar.png");
		try (InputStream in = WXEntryActivity.this.getAssets().open("icon_eguitar.png");
				FileOutputStream fout = new FileOutputStream(file)) {
			int size = in.available();
			byte[] buf = new byte[size];
			in.read(buf);
			fout.write(buf);
		} catch (IOException e) {
			e.printStackTrace();
		}

		WXAppExtendObject appdata = new WXAppExtendObject();

        // Both the file data and the thumbnail come from the given picture path when it is
        // non-empty, and from the copied icon when it is null or empty.
        if((sharePicPathStr == null) || (sharePicPathStr.length() <= 0)){
            Log.i("path ", "Test 002"+sharePicPathStr);
            appdata.fileData = WXUtil.readFromFile("/data/data/com.eldetia.coolelectricguitar/" + "icon_eguitar.png", 0, -1);
        } else{
            Log.i("path ", "Test 001"+sharePicPathStr);
            appdata.fileData = WXUtil.readFromFile(sharePicPathStr, 0, -1);
        }

		appdata.extInfo = "this is ext info";

		WXMediaMessage msg = new WXMediaMessage();
        if((sharePicPathStr == null) || (sharePicPathStr.length() <= 0)) {
            msg.setThumbImage(WXUtil.extractThumbNail("/data/data/com.eldetia.coolelectricguitar/" + "icon_eguitar.png",
                150, 150, true));
        } else{
            msg.setThumbImage(WXUtil.extractThumbNail(sharePicPathStr,150, 150, true));
        }

        // A non-empty shareContent takes the place of the formatted default title.
        if(shareContentStr == null || shareContentStr.length() <= 0) {
            msg.title = mContent;
            Log.i("content ", "Test 004" + shareContentStr+mContent);
        }else{
            msg.title = shareContentStr;
            Log.i("content ", "Test 003" + shareContentStr);
        }

		msg.description = null;
		msg.mediaObject = appdata;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("appdata"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		Log.i("WeChat", "Test 1");
		api.sendReq(req);
		Log.i("WeChat", "Test 2");
		
		Log.i("sendToWXSceneSession", "Sent");
		// The activity closes right after sendReq instead of waiting for WeChat's answer.
		finish();
	}

	@SuppressLint("SdCardPath")
	public void sendToWXSceneTimeline(String songName,String score) 
	{
		// If the installed WeChat is too old, the user sees a toast and the activity finishes
		// without sending anything.
		if (!checkTimelineSupport())    // 检测API是否支持发送朋友圈
		{
			Toast.makeText(this, "不支持分享到朋友圈，请更新微信版本", Toast.LENGTH_LONG).show();
			finish();
		}
		else 
		{
			String product_name;
			
			// Duplicate of the mapping in sendToWXSceneSession; both must be updated together.
			if(instrumentSt.equals("1"))
			{
				product_name = "酷键盘";
			}
			else if(instrumentSt.equals("2"))
			{
				product_name = "酷木吉他";
			}
			else if(instrumentSt.equals("4"))
			{
				product_name = "酷电吉他";
			}
			else if(instrumentSt.equals("8"))
			{
				product_name = "酷贝斯";
			}
			else
			{
				product_name = "酷架子鼓";
			}
			
			mContent = String.format("刚用<%s>弹了首歌《%s》,你敢来挑战么?",product_name,songName);
			
			File file = new File("/data/data/com.eldetia.coolelectricguitar/" + "icon_eguitar.png");
			try (InputStream in = WXEntryActivity.this.getAssets().open("icon_eguitar.png");
					FileOutputStream fout = new FileOutputStream(file)) {
				int size = in.available();
				byte[] buf = new byte[size];
				in.read(buf);
				fout.write(buf);
			} catch (IOException e) {
				e.printStackTrace();
			}

			WXAppExtendObject appdata = new WXAppExtendObject();

            if((sharePicPathStr == null) || (sharePicPathStr.length() <= 0)){
                Log.i("path ", "Test 002"+sharePicPathStr);
                appdata.fileData = WXUtil.readFromFile("/data/data/com.eldetia.coolelectricguitar/" + "icon_eguitar.png", 0, -1);
            } else{
                Log.i("path ", "Test 001"+sharePicPathStr);
                appdata.fileData = WXUtil.readFromFile(sharePicPathStr, 0, -1);
            }

			appdata.extInfo = "this is ext info";

			WXMediaMessage msg = new WXMediaMessage();
            if((sharePicPathStr == null) || (sharePicPathStr.length() <= 0)) {
                msg.setThumbImage(WXUtil.extractThumbNail("/data/data/com.eldetia.coolelectricguitar/" + "icon_eguitar.png",
                        150, 150, true));
            } else{
                msg.setThumbImage(WXUtil.extractThumbNail(sharePicPathStr, 150, 150, true));
            }

            // Inverted form of the chat sender's test with the same outcome: shareContent if
            // non-empty, otherwise the default title.
            if (shareContentStr != null && shareContentStr.length() > 0){
                msg.title = shareContentStr;
                Log.i("content ", "Test 003" + shareContentStr);
            } else{
                msg.title = mContent;
                Log.i("content ", "Test 004" + shareContentStr);
                Log.i("content ", "Test 005"+mContent);
            }

			msg.description = null;
			msg.mediaObject = appdata;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("appdata"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			// Only the scene field differs from the request that the chat sender builds.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;

			// 调用api接口发送数据到微信
			api.sendReq(req);
			
			Log.i("sendToWXSceneTimeline", "Sent");
			finish();
		}
	}
	
	private String buildTransaction(final String type) 
	{
		// Builds the id as type plus the current milliseconds, e.g. "appdata" at 6789 ms gives
		// "appdata6789"; a null type yields just "6789". Calls within the same millisecond
		// collide.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	boolean checkTimelineSupport() 
	{
		// True when the level reported by WeChat is at least the fixed minimum.
		return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		Log.i("onNewIntent", "onNewIntent");
		super.onNewIntent(intent);
		// Replaces the activity's intent so getIntent returns the new one. No scene switch runs
		// here, so a new intent triggers callbacks only and never a send.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) 
	{
		// The type only affects logging; each request opens CoolSeries and finishes.
		switch (req.getType()) 
		{
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				Log.i("onReq", "COMMAND_GETMESSAGE_FROM_WX");
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				Log.i("onReq", "COMMAND_SHOWMESSAGE_FROM_WX");
				break;
			default:
				break;
		}
	
		Log.i("onReq", "onReq");
		Intent intent = new Intent();
    	intent.setClass(WXEntryActivity.this, CoolSeries.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) 
	{
		Log.i("onResp", "onResp");
		int result;
	
		// Maps errCode to a string resource for OK, user cancel, auth denied or any other code,
		// then shows that resource in a toast and finishes.
		switch (resp.errCode) 
		{
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.errcode_success;
				break;
				
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.errcode_cancel;
				break;
				
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				break;
				
			default:
				result = R.string.errcode_unknown;
				break;
		}
	
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}
}
