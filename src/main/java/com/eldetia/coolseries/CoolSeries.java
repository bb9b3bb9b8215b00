/*
 * Hosts the game's Cocos2d-x activity and serves as the Java bridge that native code calls through
 * static methods for ads, sharing, payment, location, HTTP and update prompts. Most static entry
 * points store their arguments in static fields and post a message to one of several Handlers, so
 * the UI work (showing ads, starting share activities, toasts, dialogs) runs on the looper each
 * handler is bound to. onCreate must run first: it sets the static context, creates the helpers,
 * measures the screen before laying out the two banner ads, sets up Bluetooth LE and finally
 * creates the per-feature handlers. Results that native code must see, such as Weibo login results
 * and sensor events, go back through NativeHelper on the GL thread via runOnGLThread.
 */
package com.eldetia.coolseries;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bluetooth.le.BluetoothLeHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.innoplay.piano.BluetoothConnectProxy;
import com.meet.dialog.ConfirmDialog;
import com.meet.dialog.CustomDialogInterface;
import com.meet.menu.DialogCreator;
import com.meet.menu.OnEnsureListener;
import com.eldetia.config.AppConstants;
import com.eldetia.coolacousticguitar.R;
import com.eldetia.coolkeyboard.wxapi.WXEntryActivity;
import com.eldetia.jni.NativeHelper;
import com.eldetia.lbslocation.LocationHelper;
import com.eldetia.pick.Sensor;
import com.eldetia.push.PushHelper;
import com.eldetia.qiniu.manager.QiniuManager;
import com.eldetia.shop.MyIAPManager;
import com.eldetia.sound.SoundEngine;
import com.eldetia.weibo.ShareActivity;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class CoolSeries extends Cocos2dxActivity {
	private static final String TAG = "COOL_A_GUITAR";

	/**
	 * instance and STATIC_REF point at the activity once onCreate has run and are null before
	 * that; getContext returns STATIC_REF for the static handlers, dialogs and link opening.
	 */
	public static CoolSeries instance = null;

	public static Context STATIC_REF = null;

	public final static String ADMOB_ID = AppConstants.ADMOB_ID;

	/**
	 * Created when the class is initialized, so it binds to the looper of the thread that first
	 * loads CoolSeries; all ad show/hide, URL and WeChat share messages go through it.
	 */
	public static UIHandler mHandler = new UIHandler();

	/**
	 * Dispatches the HANDLER_EVENTS codes sent by the static show/hide/share methods; it reads the
	 * static ad views and share fields, so these must already be set when a message arrives.
	 */
	public static class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// mainSceneAd and keyboardAd are assigned in the initAd methods, so these cases rely
			// on onCreate having run.
			case HANDLER_EVENTS.SHOW_AD_MAINSCENE:
				mainSceneAd.setVisibility(View.VISIBLE);
				break;

			case HANDLER_EVENTS.HIDE_AD_MAINSCENE:
				mainSceneAd.setVisibility(View.INVISIBLE);
				break;

			case HANDLER_EVENTS.SHOW_AD_SCORE_KEYBOARD:
				keyboardAd.setVisibility(View.VISIBLE);
				break;

			case HANDLER_EVENTS.HIDE_AD_SCORE_KEYBOARD:
				keyboardAd.setVisibility(View.INVISIBLE);
				break;

			case HANDLER_EVENTS.ACTIVITY: {
				String url = (String) msg.obj;
				Intent intent_activity = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				// Any failure to start the viewer, for example when no installed app can open the
				// URL, is swallowed and the message is simply dropped.
				try {
					getContext().startActivity(intent_activity);
				} catch (Exception e) {

				}

				break;
			}

			case HANDLER_EVENTS.SHARE_WX_TIMELINE: {
				Intent intent = new Intent();
				intent.setClass(getContext(), WXEntryActivity.class);  
				// Scene 1 is used for the timeline share and 0 for the session share below; the
				// other extras are the static share fields last written by the shareToWX methods.
				intent.putExtra("scene", 1);
				intent.putExtra("songName", songName);
				intent.putExtra("score", score);
				intent.putExtra("level", level);
				intent.putExtra("instrumentSt", instrumentSt);
				intent.putExtra("shareContent", shareContentStr);
				intent.putExtra("sharePicPath", sharePicPathStr);
				getContext().startActivity(intent);
				break;
			}
				
			case HANDLER_EVENTS.SHARE_WX_SESSION: {
				Intent intent = new Intent();
				intent.setClass(getContext(), WXEntryActivity.class);
				intent.putExtra("scene", 0);
				intent.putExtra("songName", songName);
				intent.putExtra("score", score);
				intent.putExtra("level", level);
				intent.putExtra("instrumentSt", instrumentSt);
				intent.putExtra("shareContent", shareContentStr);
				intent.putExtra("sharePicPath", sharePicPathStr);
				getContext().startActivity(intent);
				break;

			}
				
			default:
				break;
			}
		}
	}

	/**
	 * Message codes for mHandler; UIHandler switches on them, and any code it does not list falls
	 * to its default branch and is ignored.
	 */
	public static interface HANDLER_EVENTS {
		public static final int SINA_WEIBO_SHARE = 0;
		public static final int TENCENT_WEIBO_SHARE = 1;
		public static final int SHOW_AD_MAINSCENE = 2;
		public static final int HIDE_AD_MAINSCENE = 3;
		public static final int SHOW_AD_SCORE_KEYBOARD = 4;
		public static final int HIDE_AD_SCORE_KEYBOARD = 5;
		public static final int ACTIVITY = 6;
		public static final int SHARE_WX_TIMELINE = 7;
		public static final int SHARE_WX_SESSION = 8;
	}

	/**
	 * Codes sent to bleHandler by controllBLE; -1, or any other unlisted value, makes bleHandler
	 * report that BLE is unsupported.
	 */
	private static final int BLE_CMD_START = 0;
	private static final int BLE_CMD_PAUSE = 1;
	private static final int BLE_CMD_STOP = 2;

	/**
	 * Routes a start, pause or stop command to bleHandler; when the device lacks BLE it sends -1
	 * instead, so the command becomes a not-supported toast plus a disconnected callback.
	 * bleHandler is created in initBLE, so this must not be called before onCreate.
	 */
	public static void controllBLE(int cmd) {
		Log.i("BLE", "cmd = " + cmd);

		if (isBLEAvailable) {
			bleHandler.sendEmptyMessage(cmd);
		} else {
			bleHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Created in initHandlers at the end of onCreate; the static showToast, share and
	 * savePictureToSDCard methods post messages to them from short-lived worker threads.
	 */
	private static Handler handler_tips;
	private static Handler handler_sina;
	private static Handler handler_tencent;
	private static Handler handler_savePicture;

	public static HttpRequestHelper httpRequestHelper;
	private static SoundEngine soundEngine;
	private static LocationHelper locationHelper;
	private static MyIAPManager myIAPManager;

	/**
	 * Driven directly by showUpdateAppTips rather than through a queued message; its handleMessage
	 * hops to the UI thread to show the update dialog.
	 */
	public static Handler updateHandler;

	PushHelper pushHelper;

	static {
		// Loads the native game library when the class initializes, before any native call. The
		// update-prompt fields are declared further down without initializers, so the empty
		// strings set here stay until showUpdateAppTips replaces them.
		System.loadLibrary("cocos2dcpp");

		mTitle = "";
		mDetails = "";
		mLink = "";
		mBvrs = "";
		mRequired = "";
	}

	private static Handler bleHandler = null;

	/**
	 * Starts true and is cleared only by initBLE when the device reports no BLE feature;
	 * controllBLE reads it to choose between the command and -1.
	 */
	private static boolean isBLEAvailable = true;

	/**
	 * Created only when BLE is supported and stays null otherwise, which is why controllBLE
	 * diverts every command to -1 in that case.
	 */
	BluetoothLeHelper mBluetoothLeHelper;

	/**
	 * The handler is created before the feature check so that -1 messages from controllBLE are
	 * still handled on devices without BLE.
	 */
	private void initBLE() {
		bleHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case BLE_CMD_START:
					mBluetoothLeHelper.start();
					break;
				case BLE_CMD_PAUSE:
					mBluetoothLeHelper.pause();
					break;
				case BLE_CMD_STOP:
					mBluetoothLeHelper.stop();
					break;
				default:
					Toast.makeText(CoolSeries.this, R.string.ble_not_supported,
							Toast.LENGTH_SHORT).show();
					// Reporting onConnecte(false) makes the sensor callback tell native code that
					// the device is disconnected.
					mSensorCallback.onConnecte(false);

					break;

				}
			}

		};

		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			isBLEAvailable = false;
			Toast.makeText(this, R.string.ble_not_supported,
					Toast.LENGTH_SHORT).show();

		} else {

			// On BLE devices the sensor is started first, and the same callback and sensor
			// instance are then shared with the BLE helper.
			sensor = new Sensor(mSensorCallback);
			Toast.makeText(this, R.string.ble_support, Toast.LENGTH_SHORT)
					.show();
			sensor.sensorStart();

			// The null check keeps an existing helper if initBLE runs again on this instance.
			if (mBluetoothLeHelper == null) {
				mBluetoothLeHelper = new BluetoothLeHelper(this,
						mSensorCallback, sensor);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The static references are set before anything below is created, so getContext already
		// returns this activity while helpers, views and handlers are being built.
		STATIC_REF = this;
		initHelpers(savedInstanceState);
		QiniuManager.initInstance(this);
		// initScreen must come before both ad setups because they size their layouts from
		// pixelScale and screenWidth.
		initScreen();
		initAdForMainScene();
		initAdForScoreKeyboard();

		initBLE();

		// Handlers for tips, sharing, picture saving and updates are created last, so the static
		// methods that post to them must not be called before onCreate finishes.
		initHandlers();
	}

	private void initHandlers() {
		handler_sina = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					shareWithWeibo();
				} catch (Exception e) {
				}
			}
		};

		handler_tips = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String text = (String) msg.obj;
					showTips(text);
				} catch (Exception e) {
				}
			}
		};

		handler_tencent = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					shareWithTencent();
				} catch (Exception e) {
				}
			}
		};

		handler_savePicture = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				savePicture();
			}
		};

		updateHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showUpdateDialog(mTitle, mDetails, mLink, mBvrs,
								mRequired);
					}
				});
			}
		};
	}

	private void initHelpers(Bundle savedInstanceState) {
		// The helpers stored in static fields are what the static bridge methods
		// (startHttpGetRequest, getLocationInfo, startPayment) delegate to.
		httpRequestHelper = new HttpRequestHelper(this, this);
		soundEngine = new SoundEngine(this, this);
		soundEngine.loadSoundEffects();
		pushHelper = new PushHelper(this, this);
		pushHelper.setTags("cn");
		locationHelper = new LocationHelper(this, this);
		locationHelper.updateLocation();
		myIAPManager = new MyIAPManager(this, this);

		// 分享

		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);

		// The Tencent instance used for QQ login and session checks in shareWithTencent and for
		// results in onActivityResult.
		mTencent = Tencent.createInstance(mAppid, getApplicationContext());

	}

	/**
	 * Filled by initScreen: whether the screen is narrower than 16:9, the factor that scales
	 * 1280x720 layout values to this screen, and the raw display size in pixels.
	 */
	boolean isLessThan169 = false;
	float pixelScale = 0;
	float screenHeight = 0;
	float screenWidth = 0;

	public void initScreen() {
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();

		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		Log.i("Screen Size", "Width = " + screenWidth + " Height = "
				+ screenHeight);

		// 1.7777778 is 16/9. Example: 1280x800 gives 1.6, so width limits and pixelScale =
		// 1280/1280 = 1.0; 2400x1080 gives about 2.22, so height limits and pixelScale = 1080/720
		// = 1.5.
		if (screenWidth / screenHeight > 1.7777778f) {
			Log.i("Screen Scale", "大于16:9，左右有黑边");
			isLessThan169 = false;
		} else {
			Log.i("Screen Scale", "小于16:9，上下有黑边");
			isLessThan169 = true;
		}

		if (isLessThan169) {
			pixelScale = screenWidth / 1280;
		} else {
			pixelScale = screenHeight / 720;
		}

	}

	public static AdView keyboardAd;

	public void initAdForScoreKeyboard() {
		// Sizes are 1280x720 layout values multiplied by pixelScale; with pixelScale 1.5 the
		// bottom area is 993 px high and the blank spacer is 165x180 px, placed before the banner
		// in the same row.
		float totalHeight = 816 * pixelScale;
		float layoutBottomHeight = 662 * pixelScale;
		float layoutBottomBlankWidth = 110 * pixelScale;
		float layoutBottomBlankHeight = 120 * pixelScale;

		// Each banner gets its own full-screen layout added over the game view with
		// addContentView, so its visibility can change without touching the GL surface.
		LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setGravity(Gravity.CENTER);
		baseLayout.setBackgroundColor(android.R.color.black);
		this.addContentView(baseLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		LinearLayout backgroundLayout = new LinearLayout(this);
		backgroundLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		backgroundLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, (int) layoutBottomHeight));
		baseLayout.addView(backgroundLayout);

		LinearLayout bottomLayout = new LinearLayout(this);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		bottomLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		backgroundLayout.addView(bottomLayout);

		LinearLayout blankLayout = new LinearLayout(this);
		blankLayout.setLayoutParams(new ViewGroup.LayoutParams(
				(int) layoutBottomBlankWidth,
				(int) layoutBottomBlankHeight));
		bottomLayout.addView(blankLayout);

		LinearLayout adLayout = new LinearLayout(this);
		adLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		bottomLayout.addView(adLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				(int) layoutBottomBlankHeight));

		keyboardAd = new AdView(this);
		keyboardAd.setAdUnitId(ADMOB_ID);
		keyboardAd.setAdSize(AdSize.BANNER);
		// Starts hidden while the ad loads; showAdInScoreLayer and hideAdInScoreLayer toggle it
		// later through mHandler.
		keyboardAd.setVisibility(View.INVISIBLE);
		adLayout.addView(keyboardAd);

		AdRequest adRequest = new AdRequest.Builder().build();
		keyboardAd.loadAd(adRequest);

	}

	public static AdView mainSceneAd;

	public void initAdForMainScene() {
		// The width is the raw screen width minus a fixed 305 px and is not scaled, while the
		// height is scaled; on a 2400x1080 screen the box is 2095x1080 and the banner sits at its
		// bottom centre.
		float widthBanner = screenWidth - 305;
		float heightBanner = 720 * pixelScale;

		LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setGravity(Gravity.CENTER);
		this.addContentView(baseLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		LinearLayout backgroundLayout = new LinearLayout(this);
		backgroundLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		backgroundLayout.setLayoutParams(new ViewGroup.LayoutParams(
				(int) widthBanner, (int) heightBanner));
		baseLayout.addView(backgroundLayout);

		mainSceneAd = new AdView(this);
		mainSceneAd.setAdUnitId(ADMOB_ID);
		mainSceneAd.setAdSize(AdSize.BANNER);
		// Starts hidden; showAdInMainScene and hideAdInMainScene toggle it later through mHandler.
		mainSceneAd.setVisibility(View.INVISIBLE);
		backgroundLayout.addView(mainSceneAd);

		AdRequest adRequest = new AdRequest.Builder().build();
		mainSceneAd.loadAd(adRequest);

	}

	/**
	 * Multiplies by the display density and adds 0.5 so that a later int cast rounds to the
	 * nearest pixel; at density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, which casts to 5.
	 */
	public float dip2px(float dpValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB565, 16-bit depth, 8-bit stencil
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Paired with MobclickAgent.onPause below so the analytics library sees each foreground
		// period of the activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	public static Context getContext() {
		return STATIC_REF;
	}

	public void showTips(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public static void requestComplete(String msg, String tag) {

	}

	public static void startHttpGetRequest(String url, String tagStr,
			int extraTag) {
		// Delegates to the helper created in initHelpers; tagStr and extraTag are passed through
		// unchanged.
		httpRequestHelper.startHttpGetRequest(url, tagStr, extraTag);
	}

	public static void startHttpPostRequest(String url, String jsonStr,
			String tag) {

	}

	public static void startUserHttpGetRequest(String url, String tagStr,
			String token_code_str, String token_verified_code_str) {

	}

	public static void startUserHttpPostRequest(String url, String jsonStr,
			String tag, String token_code_str, String token_verified_code_str) {

	}

	public static void startPayment(String content, String sign, String signType) {
		Log.i("Payment", "content = " + content + "\nsign = " + sign
				+ "\nsignType = " + signType);
		// content, sign and signType are handed to MyIAPManager unchanged after being logged.
		myIAPManager.setPaymentInfo(content, sign, signType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tencent receives the result first so that a QQ login started by shareWithTencent can
		// deliver it to its listener.
		mTencent.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/* 广告条和浮层广告 */

	public static void showAdInScoreLayer() {
		// The four ad methods can be called from any thread; they only post a code to mHandler,
		// which changes visibility on its own looper.
		Message message = new Message();
		message.what = HANDLER_EVENTS.SHOW_AD_SCORE_KEYBOARD;
		mHandler.sendMessage(message);
	}

	public static void hideAdInScoreLayer() {
		Message message = new Message();
		message.what = HANDLER_EVENTS.HIDE_AD_SCORE_KEYBOARD;
		mHandler.sendMessage(message);
	}

	public static void showAdInMainScene() {
		Message message = new Message();
		message.what = HANDLER_EVENTS.SHOW_AD_MAINSCENE;
		mHandler.sendMessage(message);
	}

	public static void hideAdInMainScene() {
		Message message = new Message();
		message.what = HANDLER_EVENTS.HIDE_AD_MAINSCENE;
		mHandler.sendMessage(message);
	}

	public static void startActivityUrl(String url) {
		Message message = new Message();
		message.what = HANDLER_EVENTS.ACTIVITY;
		// The URL travels in message.obj and is opened with ACTION_VIEW by UIHandler.
		message.obj = url;
		mHandler.sendMessage(message);
	}

	public static void showToast(String text) {
		// The text is posted from a short-lived thread to handler_tips, which shows the toast on
		// the looper it was created on in initHandlers.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.obj = text;
				handler_tips.sendMessage(message);
			}
		}).start();
	}

	public static String[] getLocationInfo() {

		// Returns country, province and city, in that order, as currently held by LocationHelper.
		String[] locationInfo = { locationHelper.getCountryName(),
				locationHelper.getProvinceName(), locationHelper.getCityName() };
		return locationInfo;
	}

	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// reports whether the active network is available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	private static final String CONSUMER_KEY = AppConstants.WEIBO_ID;
	private static final String REDIRECT_URL = "http://www.studio.example";

	/**
	 * Shared by shareWithWeibo, startToShareWeibo and AuthDialogListener; shareWithWeibo rebuilds
	 * it from the saved preferences on every run.
	 */
	public static Oauth2AccessToken accessToken = null;

	/**
	 * Inputs for the next share, written by the static share methods on the caller's thread and
	 * read later by the handlers and listeners. sinaType selects the Weibo branch: sina_login,
	 * sina_logout or sina_share.
	 */
	private static String songName = "";
	private static String score = "";
	private static String level = "";
	private static String instrumentSt = "";
	private static String sinaType = "";
	private static String shareContentStr = "";
	private static String sharePicPathStr = "";

	private Weibo mWeibo;

	private Intent it = null;

	/**
	 * Toggles sinaType and posts to handler_sina. From a fresh start, "" becomes sina_logout,
	 * shareWithWeibo clears cookies and calls back here, this turns sina_logout into sina_login
	 * and posts again, and that pass opens the authorize dialog. After a login sinaType stays
	 * sina_login, so the next call repeats the same logout-then-login cycle.
	 */
	public static void loginWithSina() {
		Log.i("SelectedSina", "SinaLogin");
		if (sinaType.equals("sina_logout")) {
			sinaType = "sina_login";
		} else {
			sinaType = "sina_logout";
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				handler_sina.sendMessage(message);
			}
		}).start();
	}

	public static void shareWithWeibo(String name, int scoreInt,
			int instrument) {
		Log.i("SelectedSina", "SelectedSina");

		// 把score和level进行重新计算，每2000分升一级，最高十级
		int levelInt = scoreInt / 2000 + 1;
		// Example: 5000 gives 5000/2000 + 1 = 3; 25000 gives 13, capped here to 10; any score from
		// -1999 to 1999 gives 1.
		if (levelInt > 10) {
			levelInt = 10;
		}

		// Content and picture are cleared so a prepared text from an earlier With call is not sent
		// along with this score share.
		sinaType = "sina_share";
		shareContentStr = "";
		sharePicPathStr = "";
		songName = name;
		score = String.valueOf(scoreInt);
		level = String.valueOf(levelInt);
		instrumentSt = String.valueOf(instrument);
		Log.i("Share Weibo", "songName = " + songName + " score = " + score
				+ " level = " + level + "instrument = " + instrumentSt);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				handler_sina.sendMessage(message);
			}
		}).start();
	}

	public static void shareWeiboWith(String shareContent, String PicPath) {

		// A content share is a share, whatever the previous call left in sinaType.
		// shareWithWeibo does not read the "type" entry.
		sinaType = "sina_share";
		shareContentStr = shareContent;
		sharePicPathStr = PicPath;

		Log.i("Share Weibo", "shareContentStr = " + shareContentStr
				+ " PicPath =" + sharePicPathStr);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("type", "shareContent");
				message.setData(bundle);
				handler_sina.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Runs on handler_sina's looper. It first rebuilds accessToken from the saved preferences, or
	 * an empty token when not logged in, then acts on sinaType: login opens the authorize dialog;
	 * logout clears cookies and the token and restarts loginWithSina; anything else shares at once
	 * with a valid token or authorizes first, after which AuthDialogListener.onComplete starts the
	 * share.
	 */
	public void shareWithWeibo() {

		// first init logined status;
		SharedPreferences sp = getSharedPreferences("weibo_accessToken",
				Activity.MODE_PRIVATE);
		boolean logined = sp.getBoolean("weibo_logined", false);
		if (logined) {

			String accessTokenString = sp.getString("weibo_accessToken", "");
			String expiresInString = sp.getString("weibo_expiresIn", "");

			accessToken = new Oauth2AccessToken(accessTokenString,
					expiresInString);
		} else {

			accessToken = new Oauth2AccessToken();
		}

		if (sinaType.equals("sina_login")) {
			mWeibo.authorize(CoolSeries.this, new AuthDialogListener());
			Log.i("sina login", "sina login if end seesion = " + sinaType);
		} else if (sinaType.equals("sina_logout")) {
			Log.i("sina login", "sina login end seesion");

			// End the session if logout
			CookieSyncManager.createInstance(getApplicationContext());
			CookieManager.getInstance().removeAllCookie();

			accessToken = new Oauth2AccessToken();

			// 再次触发
			CoolSeries.loginWithSina();

		} else {
			Log.i("COOL_A_GUITAR", "sina share");
			if (accessToken.isSessionValid()) {
				startToShareWeibo();
			} else {
				mWeibo.authorize(CoolSeries.this, new AuthDialogListener());
			}
		}

	}

	private void startToShareWeibo() {
		it = new Intent(CoolSeries.this, ShareActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ShareActivity receives the token, its expiry time, sinaType and all share fields as
		// extras, so it needs nothing else from this activity.
		it.putExtra("com.weibo.android.accesstoken", accessToken.getToken());
		it.putExtra("com.weibo.android.token.expires", accessToken.getExpiresTime());
		it.putExtra("songName", songName);
		it.putExtra("score", score);
		it.putExtra("level", level);
		it.putExtra("instrumentSt", instrumentSt);
		it.putExtra("sinaType", sinaType);
		it.putExtra("shareContent", shareContentStr);
		it.putExtra("sharePicPath", sharePicPathStr);
		startActivity(it);
	}

	/**
	 * Receives the Weibo authorize result. A valid token is saved to the weibo_accessToken
	 * preferences that shareWithWeibo reads; then a login fetches the user's profile and reports
	 * it to native code, while a share continues with startToShareWeibo.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");

			accessToken = new Oauth2AccessToken(token, expires_in);
			Log.i("Login sina", "enter login sina");

			if (accessToken.isSessionValid()) {

				// first save logined status;
				SharedPreferences sp = getSharedPreferences(
						"weibo_accessToken", Activity.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putBoolean("weibo_logined", true);
				editor.putString("weibo_accessToken", token);
				editor.putString("weibo_expiresIn", expires_in);
				editor.commit();

			}
			// Token and expiry are kept in fields because the profile callback below runs later
			// and hands them to native code together with the uid.
			if (sinaType.equals("sina_login")) {
				sina_login_access_token = token;
				sina_login_expires_in = expires_in;

				if (accessToken.isSessionValid()) {

					sina_login_uid = values.getString("uid");

					UsersAPI usersAPI = new UsersAPI(accessToken);
					// The uid from the auth bundle is parsed as a long for the profile request;
					// success reports status 1 with uid, screen name, avatar URL, token and
					// expiry, and each failure path reports status 0 with empty strings.
					usersAPI.show(Long.parseLong(sina_login_uid), token,
							new RequestListener() {

						@Override
						public void onIOException(IOException e) {
							// Native callbacks are queued on the GL thread instead of running on
							// the listener's thread.
							runOnGLThread(new Runnable() {
								@Override
								public void run() {
									NativeHelper
									.getInstance()
									.onLoginedSina(0, "", "", "", "", "");
								}
							});
						}

						@Override
						public void onError(WeiboException e) {
							runOnGLThread(new Runnable() {
								@Override
								public void run() {
									NativeHelper
									.getInstance()
									.onLoginedSina(0, "", "", "", "", "");
								}
							});
						}

						@Override
						public void onComplete(String response) {
							try {
								Log.i("Login sina",
										"enter login sina OnComplete"
												+ response.toString());
								// A response missing screen_name or profile_image_url throws
								// JSONException, which lands in the catch below and reports status
								// 0.
								JSONObject jsonObject = new JSONObject(
										response);
								final String name = jsonObject
										.getString("screen_name");
								final String portrait = jsonObject
										.getString("profile_image_url");
								runOnGLThread(new Runnable() {
									@Override
									public void run() {
										NativeHelper
										.getInstance()
										.onLoginedSina(
												1,
												sina_login_uid,
												name,
												portrait,
												sina_login_access_token,
												sina_login_expires_in);
									}
								});

							} catch (Exception e) {
								runOnGLThread(new Runnable() {
									@Override
									public void run() {
										NativeHelper
										.getInstance()
										.onLoginedSina(0, "", "", "", "", "");
									}
								});

								e.printStackTrace();
							}

						}
					});
				} else {
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							NativeHelper.getInstance().onLoginedSina(0, "",
									"", "", "", "");
						}
					});

				}
			} else {

				// For a share, an invalid token ends the flow here without opening the share
				// screen.
				if (accessToken.isSessionValid()) {
					startToShareWeibo();
				}
			}

		}

		@Override
		public void onError(WeiboDialogError e) {
			// onError, onCancel and onWeiboException each show a toast, but only a login attempt
			// is reported to native code; a failed share is not signalled there.
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			if (sinaType.equals("sina_login")) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						NativeHelper.getInstance().onLoginedSina(0, "", "", "",
								"", "");
					}
				});

			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
			if (sinaType.equals("sina_login")) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						NativeHelper.getInstance().onLoginedSina(0, "", "", "",
								"", "");
					}
				});

			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			if (sinaType.equals("sina_login")) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						NativeHelper.getInstance().onLoginedSina(0, "", "", "",
								"", "");
					}
				});

			}
		}

	}

	/* 分享到QQ */

	public static void shareWithTencent(String name, int scoreInt,
			int instrument) {
		Log.i("SelectedSina", "SelectedSina");

		// 把score和level进行重新计算，每2000分升一级，最高十级
		int levelInt = scoreInt / 2000 + 1;
		if (levelInt > 10) {
			levelInt = 10;
		}

		// Unlike the Weibo version this leaves sinaType unchanged; the QQ path never reads it.
		shareContentStr = "";
		sharePicPathStr = "";
		songName = name;
		score = String.valueOf(scoreInt);
		level = String.valueOf(levelInt);
		instrumentSt = String.valueOf(instrument);
		Log.i("Share Weibo", "songName = " + songName + " score = " + score
				+ " level = " + level + "instrument = " + instrumentSt);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				handler_tencent.sendMessage(message);
			}
		}).start();
	}

	public static void shareTencentWith(String shareContent, String PicPath) {

		// Only content and picture path are replaced; song name, score, level and instrument keep
		// the values of the last score share, and addShareToQQ uses the content only when both new
		// values are non-empty.
		shareContentStr = shareContent;
		sharePicPathStr = PicPath;

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				handler_tencent.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Runs on handler_tencent's looper. Without a valid session it starts QQ login with scope all
	 * and shares from the listener's doComplete, whose result arrives through onActivityResult;
	 * with a session it shares at once.
	 */
	public void shareWithTencent() {

		Log.i("handler_tencent", "handler_tencent");

		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					addShareToQQ();
				}
			};
			mTencent.login(this, "all", listener);
		} else {
			addShareToQQ();
		}

	}

	private static final String CALLBACK = "auth://tauth.qq.com/";

	public String mOpenId;
	public String mAccessToken;

	private TextView mText;

	public String mAppid = AppConstants.TENCENT_ID;

	private String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";

	/**
	 * Builds the post text and sends it with a picture through the Tencent Weibo API once the
	 * session and openId are present. A random one of three templates is filled in unless both
	 * shareContentStr and sharePicPathStr are set, in which case the prepared content plus a
	 * download link is used.
	 */
	private void addShareToQQ() {

		String shareString;
		Random random = new Random();

		String shareString1 = "看我用#%s#弹了首《%s》,达到了%s级[%s]的水平,谁要来跟我PK呢!立即下载http://a.app.qq.com/o/simple.jsp?pkgname=com.eldetia.coolkeyboard";
		String shareString2 = "#%s#新版超好玩,看我轻松弹奏了一首《%s》,获得了%s级[%s]的称号。立即下载http://a.app.qq.com/o/simple.jsp?pkgname=com.eldetia.coolkeyboard";
		String shareString3 = "看我用#%s#弹的《%s》,苦练成了%s级[%s],好有成就感啊!立即下载http://a.app.qq.com/o/simple.jsp?pkgname=com.eldetia.coolkeyboard";

		// Each template takes four %s values in order: product name, song name, level and the
		// player's title.
		String[] shareStringSource = { shareString1, shareString2, shareString3 };

		shareString = shareStringSource[random.nextInt(shareStringSource.length)];

		String product_name, user_name;

		// instrumentSt holds the decimal instrument code from the share call; codes 1, 2, 4 and 8
		// get their own names, and every other code, including 0, falls to the last branch.
		if (instrumentSt.equals("1")) {
			product_name = "酷键盘";
			user_name = "钢琴师";
		} else if (instrumentSt.equals("2")) {
			product_name = "酷木吉他";
			user_name = "吉他手";
		} else if (instrumentSt.equals("4")) {
			product_name = "酷电吉他";
			user_name = "电吉他手";
		} else if (instrumentSt.equals("8")) {
			product_name = "酷贝斯";
			user_name = "贝斯手";
		} else {
			product_name = "酷架子鼓";
			user_name = "鼓手";
		}

		if (!"".equals(shareContentStr) && !"".equals(sharePicPathStr)) {
			shareString = shareContentStr
					+ "立即下载http://a.app.qq.com/o/simple.jsp?pkgname=com.eldetia.coolkeyboard";
		} else {
			shareString = String.format(shareString, product_name, songName,
					level, user_name);
		}

		Log.i("Share", "Start Share");

		if (mTencent.isSessionValid() && mTencent.getOpenId() != null) {
			if (mTencent.isSessionValid() && mTencent.getOpenId() != null) {
				QQAuth mQQAuth = QQAuth.createInstance(mAppid,
						getApplicationContext());
				com.tencent.t.Weibo mTWeibo = new com.tencent.t.Weibo(this,
						mQQAuth.getQQToken());

				// The bundled icon is copied to the external storage root on every send; copy
				// errors are only logged and the send still goes ahead.
				File mFile = new File(
						Environment.getExternalStorageDirectory()
								.toString() + "/KeyboardIcon.png");
				try (InputStream is = getContext().getAssets().open(
						"icon_keyboard.png");
						FileOutputStream fos = new FileOutputStream(mFile)) {

					int size = is.available();
					byte[] buffer = new byte[size];
					is.read(buffer);
					fos.write(buffer);

				} catch (IOException e) {
					e.printStackTrace();
				}

				String pathString = Environment.getExternalStorageDirectory()
						.toString() + "/KeyboardIcon.png";
				// A non-empty sharePicPathStr replaces the copied icon as the picture to send.
				if (sharePicPathStr != null && sharePicPathStr.length() > 0) {
					pathString = sharePicPathStr;
				}

				// TQQApiListener turns the API answer into a success or failure toast.
				mTWeibo.sendPicText(shareString, pathString,
						new TQQApiListener());
			}
		}
	}

	/**
	 * Base QQ listener that logs errors and cancels; onComplete casts the response to JSONObject
	 * and hands it to doComplete, which subclasses override to act on success.
	 */
	private class BaseUiListener implements IUiListener {

		protected void doComplete(JSONObject values) {
			Log.i("doComplete", values.toString());
		}

		@Override
		public void onError(UiError e) {
			Log.i("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			Log.i("onCancel", "");
		}

		@Override
		public void onComplete(Object response) {
			JSONObject values = (JSONObject) response;
			doComplete(values);
		}
	}

	/**
	 * "Success" is shown only when both ret and errcode are 0. Any other answer shows the failure.
	 */
	private class TQQApiListener extends BaseUiListener {
		@Override
		public void onComplete(Object response) {
			try {
				JSONObject json = (JSONObject) response;

				// A response without ret, or with ret 0 but no errcode, throws JSONException and
				// is shown as a failure by the catch.
				int ret = json.getInt("ret");
				if (ret == 0) {
					int errcode = json.getInt("errcode");
					if (errcode == 0) {
						Toast.makeText(CoolSeries.this, "分享成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CoolSeries.this, "分享失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CoolSeries.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(CoolSeries.this, "分享失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(UiError e) {
			// Errors log code, message and detail, then show the same failure toast as a bad
			// response.
			Log.i("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
			Toast.makeText(CoolSeries.this, "分享失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/* 分享到微信 */

	public static void shareToWXSession(String name, int scoreInt,
			int instrument) {

		// 把score和level进行重新计算，每2000分升一级，最高十级
		int levelInt = scoreInt / 2000 + 1;
		if (levelInt > 10) {
			levelInt = 10;
		}

		// Unlike Weibo and QQ, the WeChat methods post straight to mHandler from the calling
		// thread, and UIHandler passes these fields to WXEntryActivity with scene 0.
		shareContentStr = "";
		sharePicPathStr = "";
		songName = name;
		score = String.valueOf(scoreInt);
		level = String.valueOf(levelInt);
		instrumentSt = String.valueOf(instrument);
		Log.i("Share Weibo", "songName = " + songName + " score = " + score
				+ " level = " + level + "instrument = " + instrumentSt);

		Message message = new Message();
		message.what = HANDLER_EVENTS.SHARE_WX_SESSION;
		mHandler.sendMessage(message);
	}

	public static void shareToWXSessionWith(String shareContent, String PicPath) {

		// The score shares clear these fields, so content and a picture from a *With call
		// never stand in for a later score share on any channel.
		shareContentStr = shareContent;
		sharePicPathStr = PicPath;
		Message message = new Message();
		message.what = HANDLER_EVENTS.SHARE_WX_SESSION;
		mHandler.sendMessage(message);
	}

	public static void shareToWXTimeline(String name, int scoreInt,
			int instrument) {

		// 把score和level进行重新计算，每2000分升一级，最高十级
		int levelInt = scoreInt / 2000 + 1;
		if (levelInt > 10) {
			levelInt = 10;
		}

		// Same as shareToWXSession except that the message code makes UIHandler use scene 1, the
		// timeline.
		shareContentStr = "";
		sharePicPathStr = "";
		songName = name;
		score = String.valueOf(scoreInt);
		level = String.valueOf(levelInt);
		instrumentSt = String.valueOf(instrument);
		Log.i("Share Weibo", "songName = " + songName + " score = " + score
				+ " level = " + level + "instrument = " + instrumentSt);

		Message message = new Message();
		message.what = HANDLER_EVENTS.SHARE_WX_TIMELINE;
		mHandler.sendMessage(message);
	}

	public static void shareToWXTimelineWith(String shareContent, String PicPath) {

		// Song name, score, level and instrument keep their values from the last score share, as
		// in shareToWXSessionWith.
		shareContentStr = shareContent;
		sharePicPathStr = PicPath;

		Message message = new Message();
		message.what = HANDLER_EVENTS.SHARE_WX_TIMELINE;
		mHandler.sendMessage(message);
	}

	/* Save Picture to SDCard */

	private Tencent mTencent;

	public static void savePictureToSDCard() {
		// Posts from a worker thread to handler_savePicture so savePicture, which shows toasts,
		// runs on the looper that handler was created on in initHandlers.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				handler_savePicture.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Copies the bundled btn_i_tu.png asset into meetstudio.png when external storage is mounted,
	 * replacing any existing file, and toasts success, an IO failure or missing storage.
	 */
	public void savePicture() {
		// 检测SD卡是否被挂载
		boolean status = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// The asset is copied to the root of external storage.
		if (status) {
			File mFile = new File(Environment.getExternalStorageDirectory()
					.toString() + "/meetstudio.png");
			try (InputStream is = getContext().getAssets().open("btn_i_tu.png");
					FileOutputStream fos = new FileOutputStream(mFile)) {

				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				fos.write(buffer);
				Toast.makeText(getContext(), "图片保存成功，请到SD卡目录中查看", Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getContext(), "图片保存失败", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getContext(), "未找到SD卡，图片保存失败", Toast.LENGTH_LONG).show();
		}
	}

	/* 升级提示处理 */

	private static String mTitle;
	/**
	 * Update-prompt values last passed to showUpdateAppTips; updateHandler reads them when it
	 * builds the dialog.
	 */
	private static String mDetails;
	private static String mLink;
	private static String mBvrs;
	private static String mRequired;

	/**
	 * Stores the prompt values, then calls updateHandler.handleMessage directly on the caller's
	 * thread; that method moves the dialog work to the UI thread with runOnUiThread. updateHandler
	 * is created in onCreate, so the activity must exist first.
	 */
	public static void showUpdateAppTips(String title, String details,
			String link, String bvrs, String required) {
		mTitle = title;
		mDetails = details;
		mLink = link;
		mBvrs = bvrs;
		mRequired = required;
		updateHandler.handleMessage(null);
	}

	/**
	 * Shows a forced or optional update prompt. required is parsed as an integer and must be
	 * numeric; 1 means forced. Otherwise the prompt appears only when bvrs differs, ignoring case,
	 * from the version AccountInfoManager last saved, so an answered version is not offered again.
	 */
	private static void showUpdateDialog(final String title,
			final String details, final String link, final String bvrs,
			final String required) {
		Integer requiredInt = Integer.valueOf(required);
		String lastBvrs = AccountInfoManager.sharedManager().getUpdateBvrs();
		boolean isRequired = requiredInt.intValue() == 1;

		if (isRequired || (bvrs != null && !lastBvrs.equalsIgnoreCase(bvrs))) {
			if (isRequired) {
				ConfirmDialog.Builder builder = new ConfirmDialog.Builder(
						getContext());
				builder.setTitle(title);
				builder.setContent(details);
				builder.setCancelAble(false);
				builder.setSingleButton("更新", new CustomDialogInterface() {
					@Override
					public void onClick(View v) {
						AccountInfoManager.sharedManager().saveUpdateBrs(bvrs);
						toLink(link);
						// The forced dialog is not cancelable and shows itself again after each
						// click opens the link, so it stays in front.
						showUpdateDialog(title, details, link, bvrs, required);
					}
				});
				ConfirmDialog dialog = builder.create();
				dialog.show();
			} else {
				DialogCreator mDialogCreator = new DialogCreator(getContext(),
						title, details);
				mDialogCreator.setOnEnsureListener(new OnEnsureListener() {
					@Override
					public void ensure(boolean sure) {
						// The version is saved whether the user picks update or ignore, so either
						// answer suppresses the optional prompt for this bvrs; only update opens
						// the link.
						AccountInfoManager.sharedManager().saveUpdateBrs(bvrs);
						if (sure) {
							toLink(link);
						}
					}
				});
				mDialogCreator.setEnsureButtonText("更新");
				mDialogCreator.setCanelButtonText("忽略");
				mDialogCreator.showDialog();
			}
		}
	}

	public static void toLink(String link) {
		// Null or empty links are skipped; otherwise the link opens with ACTION_VIEW from the
		// static context.
		if (!TextUtils.isEmpty(link)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			getContext().startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		{ // 断开连接
			// The Bluetooth connection proxy is disconnected before the activity is torn down by
			// super.onDestroy.
			BluetoothConnectProxy proxy = BluetoothConnectProxy
					.getConnectProxyInstance(CoolSeries.getContext());
			proxy.disconnect();
		}
		super.onDestroy();
	}

	public Boolean tencentShare = false;
	public String sina_login_access_token = "";
	public String sina_login_uid = "";
	public String sina_login_expires_in = "";

	// 传感器相关
	private Sensor sensor;

	/**
	 * Bridges sensor and BLE events to native code, queuing each native call with runOnGLThread.
	 * onVerify and onConnecte report only a disconnect: when first is true nothing is sent.
	 */
	Sensor.SensorCallback mSensorCallback = new Sensor.SensorCallback() {

		@Override
		public void onVerify(boolean first) {
			runOnGLThread(new Runnable() {

				@Override
				public void run() {
					if (!first) {
						NativeHelper.getInstance().onNDisconnected();
					}

				}
			});

		}

		@Override
		public void onResume() {

			runOnGLThread(new Runnable() {

				@Override
				public void run() {
					NativeHelper.getInstance().onNResume();
				}
			});
		}

		@Override
		public void onPause() {

			runOnGLThread(new Runnable() {

				@Override
				public void run() {
					NativeHelper.getInstance().onNPause();
				}
			});

		}

		@Override
		public void onLowVolt() {

			runOnGLThread(new Runnable() {

				@Override
				public void run() {

					NativeHelper.getInstance().onNLowVolt();
				}
			});

		}

		@Override
		public void onConnecte(boolean first) {

			runOnGLThread(new Runnable() {

				@Override
				public void run() {

					if (!first) {
						NativeHelper.getInstance().onNDisconnected();
					}
				}
			});

		}

		@Override
		public void OnCommand(final int gesture) {
			Log.i("mygesture", "gesture = " + gesture);
			// The gesture passes through the UI thread before being queued on the GL thread; -1 is
			// filtered out and never reaches native code.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					runOnGLThread(new Runnable() {

						@Override
						public void run() {
							if (gesture != -1) {
								NativeHelper.getInstance().onNGesture(gesture);
							}
						}
					});

				}
			});
		}

	};
}
