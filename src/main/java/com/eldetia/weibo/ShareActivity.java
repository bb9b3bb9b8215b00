/*
 * Posts a Weibo status with an image as soon as it is created, then closes. onCreate reads the
 * song, level, instrument code and optional custom text and picture from the Intent. It fills a
 * randomly chosen template and copies the instrument's icon from assets to a file. It then uploads
 * either the template with that icon or the custom text with the custom picture. The activity is
 * the SDK's RequestListener, so the upload result comes back through onComplete, onError or
 * onIOException, each of which shows a toast on the UI thread. takePicture and onActivityResult
 * fetch a camera photo for the preview.
 */
package com.eldetia.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetia.coolacousticguitar.R;
import com.eldetia.coolseries.CoolSeries;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * 分享微博
 */
public class ShareActivity extends Activity implements RequestListener {

	private EditText mEdit;

	private TextView mTextNum;

	private Button mSend;

	private Button mPhoto;

	private FrameLayout mPiclayout;

	private ImageView mImage;

	/**
	 * Static so that onActivityResult can still find the camera output file when the result Intent
	 * is null.
	 */
	static Uri imageUri;

	/**
	 * Each template takes four values in this order: product name, song name, level, instrument
	 * title.
	 */
	private String[] content = new String[] {
			"看我用#%s#弹了首《%s》,达到了%s级[%s]的水平,谁要来跟我PK呢!立即下载",
			"#%s#新版超好玩,看我轻松弹奏了一首《%s》,获得了%s级[%s]的称号。立即下载",
			"看我用#%s#弹的《%s》,苦练成了%s级[%s],好有成就感啊!立即下载", };

	private Random random = new Random();

	private String mPicPath = "";

	/**
	 * Chosen when the object is constructed; nextInt(3) yields 0 to 2, so any of the three
	 * templates can be used.
	 */
	private String mContent = content[random.nextInt(3)];

	private String mAccessToken = "";

	private String songNameString = "";
	private String scoreString = "";
	private String levelString = "";
	private String shareContent = "";
	private String instrumentSt = "";
	public static final int WEIBO_MAX_LENGTH = 140;
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";
	public static final String EXTRA_EXPIRES_IN = "com.weibo.android.token.expires";
	public native int replaceScene(int ResID);
	public native int sinaShare(int nMode);



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibosdk_share_mblog_view);
		mPiclayout = findViewById(R.id.weibosdk_flPic);
		mImage = findViewById(R.id.weibosdk_ivImage);
		String weiboIconPath;
		String weiboIconName;
		Intent in = getIntent();
		mAccessToken = in.getStringExtra(EXTRA_ACCESS_TOKEN);
		songNameString = in.getStringExtra("songName");
		scoreString = in.getStringExtra("score");
		levelString = in.getStringExtra("level");
		instrumentSt = in.getStringExtra("instrumentSt");
		String productName = "";
		String instrumentName = "";
		String packageName = "";
		String shareContentStr = in.getStringExtra("shareContent");
		String sharePicPathStr = in.getStringExtra("sharePicPath");

		// Codes "1", "2", "4" and "8" select an instrument, and any other value falls through to
		// drums. The extra must be present, because equals is called on it.
		if (instrumentSt.equals("1")) {
			productName = "酷键盘";
			instrumentName = "钢琴师";
			packageName = "com.eldetia.coolkeyboard";
			weiboIconName = "icon_keyboard.png";
			weiboIconPath = "/data/data/com.eldetia.coolkeyboard/icon_keyboard.png";
		} else if (instrumentSt.equals("2")) {
			productName = "酷木吉他";
			instrumentName = "吉他手";
			packageName = "com.eldetia.coolacousticguitar";
			weiboIconName = "icon_aguitar.png";
			weiboIconPath = "/data/data/com.eldetia.coolacousticguitar/icon_aguitar.png";
		} else if (instrumentSt.equals("4")) {
			productName = "酷电吉他";
			instrumentName = "电吉他手";
			packageName = "com.eldetia.coolelectricguitar";
			weiboIconName = "icon_eguitar.png";
			weiboIconPath = "/data/data/com.eldetia.coolelectricguitar/icon_eguitar.png";
		} else if (instrumentSt.equals("8")) {
			productName = "酷贝斯";
			instrumentName = "贝斯手";
			packageName = "com.eldetia.coolbass";
			weiboIconName = "icon_bass.png";
			weiboIconPath = "/data/data/com.eldetia.coolbass/icon_bass.png";
		} else {
			productName = "酷架子鼓";
			instrumentName = "鼓手";
			packageName = "com.eldetia.cooldrum";
			weiboIconName = "icon_drum.png";
			weiboIconPath = "/data/data/com.eldetia.cooldrum/icon_drum.png";
		}
		Log.i("ShareActivity", "songName = "+songNameString+" score = "+scoreString+" level = "+levelString+"instrumentSt = "+instrumentSt);

		// For example, code "2" with song S and level 5 fills the chosen template as product, S, 5
		// and the guitarist title, in that order.
		mContent = String.format(mContent,productName,songNameString,levelString,instrumentName);
		// Appends a download link built from the selected package name.
		mContent = mContent + "http://a.app.qq.com/o/simple.jsp?pkgname="+packageName;
		StatusesAPI api = new StatusesAPI(CoolSeries.accessToken);
		/** 得到InputStream 对象 **/
		/** 建立一个FileOutputStream对象,并指向要存放的路径 **/
		try(InputStream is = this.getAssets().open(weiboIconName);
			FileOutputStream fileOutputStream = new FileOutputStream(new File(weiboIconPath))){
			/** 读取InputStream中数据 **/
			int length = is.available();            // 返回此输入流下一个方法调用可以不受阻塞地从此输入流读取（或跳过）的估计字节数
			byte  buffer [] = new byte[length];
			is.read(buffer);
			/** 写入所指向的路径 **/
			fileOutputStream.write(buffer);
		}catch(IOException e){
			e.printStackTrace();
		}
		// Custom text and picture are used only when both are non-empty; otherwise the filled
		// template and the copied icon are sent.
		if(sharePicPathStr == null || sharePicPathStr.length() <= 0 || shareContentStr == null || shareContentStr.length() <= 0)
			api.upload(mContent, weiboIconPath, "90.0", "90.0", this);
		else
			api.upload(shareContentStr + "http://a.app.qq.com/o/simple.jsp?pkgname=" + packageName, sharePicPathStr, "90.0", "90.0", this);
		Toast.makeText(ShareActivity.this, "正在发布，请稍后...", Toast.LENGTH_LONG).show();
		// Closes straight after the upload is queued. The result reaches the callbacks below
		// later, on whatever thread the SDK uses.
		finish();
	}


	//得到InputStream 早byte数组
	private byte[] InputStreamToByte(InputStream is) throws IOException {
		// Reads one byte at a time until read returns -1 at end of stream. The caller keeps
		// ownership of is and must close it.
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}


	/**
	 * Posts the toast to the UI thread because the SDK may call back on a worker thread.
	 */
	public void onComplete(String response) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ShareActivity.this, R.string.weibosdk_send_sucess,
						Toast.LENGTH_LONG).show();
			}
		});
		finish();
	}

	/**
	 * I/O failures show the same message as errors.
	 */
	public void onIOException(IOException e) {
		onError(null);
	}

	/**
	 * Shows the failure toast but, unlike onComplete, does not call finish.
	 */
	public void onError(WeiboException e) {
		System.out.println(e);
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ShareActivity.this, "分享失败，您可以继续玩音乐",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Asks the camera to write the full-size photo to pic1.jpg on external storage, using request
	 * code 33.
	 */
	public void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory(),
				"pic1.jpg");
		Uri uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		imageUri = uri;
		startActivityForResult(intent, 33);
	}

	/**
	 * Neither requestCode nor resultCode is checked. A returned URI is decoded as a file path;
	 * failing that, the thumbnail bitmap under "data" is used. With no Intent at all, the file
	 * from takePicture is decoded at half size, so inSampleSize 2 turns 4000x3000 into 2000x1500.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap photo = null;
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				photo = BitmapFactory.decodeFile(uri.getPath());
				System.out.println(mPicPath);
			}

			if (photo == null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					photo = (Bitmap) bundle.get("data");
					mImage.setImageBitmap(photo);
				}
			}
		} else {
			Uri uri = imageUri;
			// Needs imageUri to have been set by an earlier takePicture call.
			mPicPath = uri.getPath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			options.inDither = true;
			photo = BitmapFactory.decodeFile(mPicPath, options);
			mPiclayout.setVisibility(View.VISIBLE);
			mImage = findViewById(R.id.weibosdk_ivImage);
			mImage.setImageBitmap(photo);
			Util.showToast(ShareActivity.this, mPicPath);
		}
	}

}
