/*
 * Checks CoolSeries.startPayment and SignUtils. Each payment appends the URL-encoded sign and the
 * sign type to the order, records it in PayTask.orders, and shows a toast that depends on the
 * result status set for the next pay call. Only a successful payment tells the game. setUp clears
 * the static order list and restarts the activity. The signing test verifies SignUtils.sign with a
 * freshly generated RSA key pair.
 */
package com.eldetia.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.eldetia.alipay.SignUtils;
import com.eldetia.coolseries.CoolSeries;
import com.eldetia.coolseries.Game;
import com.eldetia.jni.ShadowNativeHelper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The order string that sign and sign_type should be appended to, each as key="value" after an
     * ampersand.
     */
    static final String ORDER = "partner=\"YOUR_PARTNER_ID\"&out_trade_no=\"T1\"&total_fee=\"6.00\"";

    @Before
    public void setUp() {
        PayTask.orders.clear();
        Game.start();
    }

    private void pay(String sign, String signType, String toast) {
        // Toasts are reset so showedToast only sees this payment's toast and not one from an
        // earlier pay call.
        ShadowToast.reset();
        CoolSeries.startPayment(ORDER, sign, signType);
        Game.await(toast, () -> ShadowToast.showedToast(toast));
    }

    private static long payCalls() {
        return ShadowNativeHelper.calls.stream().filter(c -> c.startsWith("onPayCompleted")).count();
    }

    @Test
    public void unpaidFailsPaidTellsTheGameAndPendingWaits() {
        pay("a+b/c=", "RSA", "支付失败");
        // The sign is URL-encoded before it is appended, so "a+b/c=" becomes "a%2Bb%2Fc%3D".
        assertEquals(ORDER + "&sign=\"a%2Bb%2Fc%3D\"&sign_type=\"RSA\"", PayTask.orders.get(0));
        // With no status set the payment fails, and a failure tells the game nothing.
        assertEquals(0, payCalls());

        // Status "9000" gives the success toast and exactly one onPayCompleted(success) call.
        PayTask.setNextResultStatus("9000");
        pay("a+b/c=", "RSA", "支付成功");
        assertEquals("onPayCompleted(success)", Game.awaitCall("onPayCompleted"));

        // Status "8000" gives the pending toast. The count stays at 1, so a pending payment adds
        // no call.
        PayTask.setNextResultStatus("8000");
        pay("a+b/c=", "RSA", "支付结果确认中");
        assertEquals(1, payCalls());
    }

    @Test
    public void anOrderWithoutASignTypeIsSignedRsa() {
        // An empty sign type is written as RSA.
        pay("sig", "", "支付失败");
        assertTrue(PayTask.orders.get(0), PayTask.orders.get(0).endsWith("&sign=\"sig\"&sign_type=\"RSA\""));
    }

    @Test
    public void signUtilsSignsSha1WithRsaWithAPkcs8KeyInBase64() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // getEncoded gives the private key as PKCS#8, and Base64.DEFAULT includes line breaks,
        // which sign must accept.
        String sign = SignUtils.sign(ORDER, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));

        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(ORDER.getBytes("UTF-8"));
        // Verifies with SHA1withRSA over the order's UTF-8 bytes, the scheme sign is expected to
        // use.
        assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
        // A key sign cannot use gives null rather than throwing.
        assertNull(SignUtils.sign(ORDER, MyIAPManager.RSA_PRIVATE));
    }
}
