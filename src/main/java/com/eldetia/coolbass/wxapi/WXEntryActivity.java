/*
 * Sends a song result to WeChat chat or timeline for the bass app and handles the SDK's callbacks,
 * reusing WXUtil and the string resources of the com.eldetia.coolacousticguitar package. onCreate
 * registers with the SDK, stores the intent extras in fields and passes the intent to handleIntent
 * before choosing a send method by the "scene" extra. The send methods depend on those fields, so
 * onCreate must run first. Each send copies the bass icon from assets as a fallback image, builds
 * and sends a WXMediaMessage, then finishes. The onReq and onResp callbacks also end the activity.
 */
package com.eldetia.coolbass.wxapi;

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

/**
 * WXEntry 微信分享 Activity
 *
 */
@SuppressLint("SdCardPath")
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// 微信 SDK 接口
	private IWXAPI api;

	/**
	 * Compared in onCreate with the session and timeline scene constants to choose a send method.
	 */
	private int scene;

	private String mContent;

	private String songName;
	private String score;
	private String value;
	/**
	 * Title override from the intent; null or empty means the generated mContent is the title.
	 */
	private String shareContentStr=null;
	/**
	 * Image to share; null or empty falls back to the bass icon for both payload and thumbnail.
	 */
	private String sharePicPathStr=null;

	// 用于读取共享数据参数
	private String instrumentSt;

	/**
	 * Minimum getWXAppSupportAPI() value that checkTimelineSupport accepts for timeline shares.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 通过 WXAPIFactory 创建 WXAPI IWXAPI 实例
		api = WXAPIFactory.createWXAPI(this, AppConstants.WECHAT_ID, false);
		// 将应用的 appId 注册到微信
		api.registerApp(AppConstants.WECHAT_ID);
		// 获取微信分享类型，缺省时不分享
		scene = getIntent().getIntExtra("scene", 2);
		Log.i("Scene", "Scene = " + String.valueOf(scene));

		songName = getIntent().getStringExtra("songName");
		score = getIntent().getStringExtra("score");
		value = getIntent().getStringExtra("level");
		instrumentSt = getIntent().getStringExtra("instrumentSt");
		shareContentStr=getIntent().getStringExtra("shareContent");
		sharePicPathStr=getIntent().getStringExtra("sharePicPath");

		// Any request or response in the launching intent is dispatched to onReq or onResp before
		// the send switch runs.
		api.handleIntent(getIntent(), this);

		// Any scene outside the two cases, such as the default 2 when it matches neither, leaves
		// this method without sending or calling finish().
		switch (scene) {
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

	public void sendToWXSceneSession(String songName, String score) {
		String product_name;
		// String codes "1", "2", "4" and "8" pick a name each; anything else, e.g. "3", gets the
		// last one.
		if (instrumentSt.equals("1"))
			product_name = "酷键盘";
		else if (instrumentSt.equals("2"))
			product_name = "酷木吉他";
		else if (instrumentSt.equals("4"))
			product_name = "酷电吉他";
		else if (instrumentSt.equals("8"))
			product_name = "酷贝斯";
		else
			product_name = "酷架子鼓";
		// With instrumentSt "8" and songName "Y", the title reads with 酷贝斯 and Y in its two %s
		// slots.
		mContent = String.format("刚用<%s>弹了首歌《%s》,你敢来挑战么?", product_name,
				songName);

		// The icon copy into the app data directory exists so the fallback branches have a file
		// path; an IOException is printed and the share still proceeds.
		File file = new File(
				"/data/data/com.eldetia.coolbass/icon_bass.png");
		try (InputStream in = this.getAssets().open("icon_bass.png");
				FileOutputStream fos = new FileOutputStream(file)) {
			// One read() into a buffer of available() bytes, then one write of that buffer.
			int size = in.available();
			byte[] b = new byte[size];
			in.read(b);
			fos.write(b);
		} catch (IOException e) {
			e.printStackTrace();
		}

		WXAppExtendObject appdata = new WXAppExtendObject();
		
		// A non-empty caller path supplies the payload bytes; otherwise the bass icon copied above
		// does.
		if(sharePicPathStr!=null && sharePicPathStr.length()>0)
		{
			Log.i("path ", "Test 001" +sharePicPathStr );
			appdata.fileData = WXUtil.readFromFile(sharePicPathStr, 0,-1);
		}
		else
		{
			Log.i("path ", "Test 002" +sharePicPathStr );
			appdata.fileData = WXUtil.readFromFile(
					"/data/data/com.eldetia.coolbass/icon_bass.png", 0, -1);
		}
				
		appdata.extInfo = "this is ext info";

		WXMediaMessage msg = new WXMediaMessage();

	
		// The thumbnail follows the same choice, requested at 150 by 150.
		if(sharePicPathStr!=null && sharePicPathStr.length()>0)
		{
			msg.setThumbImage(WXUtil.extractThumbNail(sharePicPathStr, 150, 150, true));
		}
		else
		{
			msg.setThumbImage(WXUtil.extractThumbNail(
					"/data/data/com.eldetia.coolbass/icon_bass.png", 150, 150,
					true));
		}	
		
		// A non-empty shareContent extra wins over the generated text.
		if(shareContentStr!=null && shareContentStr.length()>0)
		{
			msg.title=shareContentStr;
			Log.i("content ", "Test 003" + shareContentStr);
		}
		else
		{
			msg.title = mContent;
			Log.i("content ", "Test 004" + shareContentStr + mContent);
		}		
		
		msg.description = null;
		msg.mediaObject = appdata;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("appdata");
		req.message = msg;
		// The scene is fixed to chat here, independent of the scene field.
		req.scene = SendMessageToWX.Req.WXSceneSession;

		Log.i("WeChat", "Test 1");
		api.sendReq(req);
		Log.i("WeChat", "Test 2");
		Log.i("sendToWXSceneSession", "Sent");

		// Closes right after sendReq; any result arrives in onResp only through a later intent
		// given to handleIntent.
		finish();
	}

	public void sendToWXSceneTimeline(String songName, String score) {

		// Stops with a toast and finish() when the installed app's API level is below
		// TIMELINE_SUPPORTED_VERSION.
		if (!checkTimelineSupport()) {
			Toast.makeText(this, "不支持分享到朋友圈，请更新微信版本", Toast.LENGTH_LONG)
					.show();
			finish();
			return;
		}

		// The rest repeats sendToWXSceneSession except that the request targets the timeline
		// scene.
		String product_name;
		if (instrumentSt.equals("1"))
			product_name = "酷键盘";
		else if (instrumentSt.equals("2"))
			product_name = "酷木吉他";
		else if (instrumentSt.equals("4"))
			product_name = "酷电吉他";
		else if (instrumentSt.equals("8"))
			product_name = "酷贝斯";
		else
			product_name = "酷架子鼓";
		mContent = String.format("刚用<%s>弹了首歌《%s》,你敢来挑战么?", product_name,
				songName);

		File file = new File(
				"/data/data/com.eldetia.coolbass/icon_bass.png");
		try (InputStream in = this.getAssets().open("icon_bass.png");
				FileOutputStream fos = new FileOutputStream(file)) {
			int size = in.available();
			byte[] b = new byte[size];
			in.read(b);
			fos.write(b);
		} catch (IOException e) {
			e.printStackTrace();
		}

		WXAppExtendObject appdata = new WXAppExtendObject();
		
		if(sharePicPathStr!=null && sharePicPathStr.length()>0)
		{
			Log.i("path ", "Test 001" +sharePicPathStr );
			appdata.fileData = WXUtil.readFromFile(sharePicPathStr, 0,-1);
		}
		else
		{
			Log.i("path ", "Test 002" +sharePicPathStr );
			appdata.fileData = WXUtil.readFromFile(
					"/data/data/com.eldetia.coolbass/icon_bass.png", 0, -1);
		}		
		appdata.extInfo = "this is ext info";

		WXMediaMessage msg = new WXMediaMessage();

		if(sharePicPathStr!=null && sharePicPathStr.length()>0)
		{
			msg.setThumbImage(WXUtil.extractThumbNail(sharePicPathStr, 150, 150, true));
		}
		else
		{
			msg.setThumbImage(WXUtil.extractThumbNail(
					"/data/data/com.eldetia.coolbass/icon_bass.png", 150, 150,
					true));
		}			
		
		if(shareContentStr!=null && shareContentStr.length()>0)
		{
			msg.title=shareContentStr;
			Log.i("content ", "Test 003" + shareContentStr);
		}
		else
		{
			msg.title = mContent;
			Log.i("content ", "Test 004" + shareContentStr + mContent);
		}		
		
		msg.description = null;
		msg.mediaObject = appdata;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("appdata");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);

		Log.i("sendToWXSceneTimeline", "Sent");
		finish();
	}

	/**
	 * For example, "appdata" at 12345 ms gives "appdata12345"; a null type gives just the
	 * millisecond digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * True when the reported API level is at least TIMELINE_SUPPORTED_VERSION.
	 */
	boolean checkTimelineSupport() {
		int wxSdkVersion = api.getWXAppSupportAPI();
		return wxSdkVersion >= TIMELINE_SUPPORTED_VERSION;
	}

	/**
	 * setIntent comes first so getIntent() returns the new intent; no share is started and the
	 * stored extras stay unchanged.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("onNewIntent", "onNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Every request, whatever its type, ends with CoolSeries being started and this activity
	 * finishing.
	 */
	@Override
	public void onReq(BaseReq req) {
		{
			switch (req.getType()) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				Log.i("onReq", "COMMAND_GETMESSAGE_FROM_WX");
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				Log.i("onReq", "COMMAND_SHOWMESSAGE_FROM_WX");
				break;
			}
			Log.i("onReq", "onReq");
			// 启动 CoolSeries
			Intent intent = new Intent();
			intent.setClass(WXEntryActivity.this, CoolSeries.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED each get their own message resource, and any
	 * other code gets the unknown one, shown as a toast before finishing.
	 */
	@Override
	public void onResp(BaseResp resp) {
		{
			Log.i("onResp", "onResp");
			int result = 0;

			switch (resp.errCode) {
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

}
