/*
 * Runs an Alipay payment for the game. setPaymentInfo stores the order string, signature and sign
 * type in static fields and posts startPayment to the UI thread. startPayment fills in a missing
 * sign type or signature locally, URL-encodes the signature, appends both to the order and calls
 * PayTask.pay on a new thread. The result returns through mHandler, which shows a toast and, only
 * on status 9000, tells native code on the GL thread that the payment succeeded.
 */
package com.eldetia.shop;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.eldetia.alipay.BaseHelper;
import com.eldetia.alipay.PayResult;
import com.eldetia.alipay.SignUtils;
import com.eldetia.coolacousticguitar.R;
import com.eldetia.coolseries.CoolSeries;
import com.eldetia.jni.NativeHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class MyIAPManager {
    // 商户PID
    public static final String PARTNER = "YOUR_PARTNER_ID";
    // 商户收款账号
    public static final String SELLER = "YOUR_PARTNER_ID";
    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPr+IKWPUnPY8fxy04+IgK6mXCwqDxrr0yF65pc09eyqQrxXbQK2zwgbEcHZBl83vNJ752Lc/px2o3b5lhoFWiKUPuB+2bUFuoIhdmdLxe/xxPLKg2IdIwxS9HkaVfWVaIkyt6xvX9CoHGuZgUDJKt9rBctyazlszkNCNOlPkoZQIDAQAB";
    private static final String TAG = "IAPManager";
    private CoolSeries mActivity;
    private Context mContext;
    private static int iapTypeChosed = -1;
    private static String IAP_Type = null;
    private static String IAP_Tag = null;
    private static String IAP_Product_Name = null;
    private static String IAP_Price = null;
    private ProgressDialog mProgress = null;
    /**
     * These order fields are static, so they are shared by every instance and overwritten by each
     * setPaymentInfo call.
     */
    private static String transactionId;
    private static String orderPrice;
    private static String content;
    private static String sign;
    private static String signType;

    public MyIAPManager(CoolSeries activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    public void setPaymentInfo(String orderInfo, String inputedSign, String inputedSignType) {
        content = orderInfo;
        sign = inputedSign;
        signType = inputedSignType;

        // startPayment may show a dialog, so it is posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPayment();
            }
        });
    }

    public void startPayment() {
        // checkInfo only tests that PARTNER and SELLER are non-empty; the order content itself is
        // not checked.
        if (!checkInfo()) {// 空的检查
            BaseHelper.showDialog(mActivity, "提示", "配置错误，请联系开发者", R.drawable.infoicon);
            return;
        }

        // 订单
        String orderInfo = content; // 完整的支付信息

        // 对订单做RSA 签名
        if (signType == null || signType.equals("")) {
            // A null or empty sign type falls back to RSA.
            signType = getSignType();
        }
        if (sign == null || sign.equals("")) {
            // A missing signature is computed locally over the raw order string with RSA_PRIVATE.
            sign = sign(content);
        }
        try {
            // The encoded value is stored back into the static field; if encoding throws, the
            // unencoded signature is used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 完整的符合支付宝参数规范的订单信息
        final String info = orderInfo + "&sign=\"" + sign + "\"&sign_type=\""
                + signType + "\"";

        // The request is the order followed by the quoted sign and sign_type, e.g. order a="1"
        // with signature s gives a="1"&sign="s"&sign_type="RSA"; pay blocks until Alipay returns,
        // hence the separate thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(info);

                // The raw result string travels in msg.obj for mHandler to parse.
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // check info
    private boolean checkInfo() {
        String partner = PARTNER;
        String seller = SELLER;
        if (partner != null && partner.length() > 0
                && seller != null && seller.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a fixed prefix plus the current millisecond count, then appends 15 characters each
     * drawn at random from the digits and uppercase letters.
     */
    static String getOutTradeNo() {
        // 自己的商品订单id
        String strKey = "MEETStudioAndroid" + String.valueOf(System.currentTimeMillis());
        String sourceString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int N = 15;
        for (int i = 0; i < N; i++) {
            Random r = new Random();
            strKey += sourceString.charAt(r.nextInt(sourceString.length()));
        }
        return strKey;
    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that constructs the
     * manager.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { // Alipay返回
            PayResult payResult = new PayResult((String) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 9000 is the only status that reaches native code; 8000 shows a pending toast, and
            // any other status shows a failure toast without a native call.
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                callNativeFunction("success");
            } else if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "RSA";
    }

    /**
     * Does nothing when no dialog is held; any dismiss error is printed and swallowed.
     */
    void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callNativeFunction(final String successOrFailed)
    {
        // Posts to the GL thread so the native callback runs there, not on the UI thread.
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeHelper.getInstance().onPayCompleted(successOrFailed);
            }
        });
    }
}
