/*
 * Checks payment results through PaymentTask. For WeChat, each request's prepay id is read back
 * from the intent the SDK starts, and an answer with a chosen error code is delivered through
 * WXPayEntryActivity. For Alipay, a payment started on a plain activity is expected to end unpaid.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.midelia.suianju.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.PayResult;
import pay.PaymentTask;
import pay.alipay.AliPayAction;
import pay.alipay.AliPayResult;
import pay.wechat.WeChatPayRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatAppShadow.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
public class PayTest {
    /**
     * Collects the Alipay result; copy-on-write, as it may be added from another thread while
     * waitFor polls.
     */
    private final List<PayResult> results = new CopyOnWriteArrayList<>();

    @Test
    public void eachWeChatPaymentHearsItsOwnAnswerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        WeChatAppShadow.installWeChat(app);
        // The error codes sent back, one per payment. Each maps to the expected text at the same
        // index below: 0 to success, -2 to cancel, -1 to fail.
        int[] codes = {0, -2, -1};
        List<List<PayResult>> heard = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            // A separate list per payment catches an answer that reaches the wrong listener or
            // arrives twice.
            List<PayResult> payment = new CopyOnWriteArrayList<>();
            heard.add(payment);
            new PaymentTask(new WeChatPayRequest(app, payment::add, "wx_app", "partner-1", "prepay-" + i, "nonce-1",
                    "1700000000", "sign-1")).start();
            Intent sent = shadowOf(app).getNextStartedActivity();
            PayReq req = new PayReq();
            req.fromBundle(sent.getExtras());
            assertEquals("prepay-" + i, req.prepayId);
            assertEquals("Sign=WXPay", req.packageValue);

            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            // The answer carries the request's prepay id, tying it to that payment.
            resp.prepayId = req.prepayId;
            Robolectric.buildActivity(WXPayEntryActivity.class, WeChatAppShadow.answer(app, WXPayEntryActivity.class, resp)).setup();
        }
        String[] expected = {"success", "cancel", "fail"};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(1, heard.get(i).size());
            assertEquals(expected[i], heard.get(i).get(0).getResultData());
        }
    }

    @Test
    public void alipayWithoutAlipayReportsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No Alipay app is installed in the test, so the result is expected to be fail, with the
        // failure message.
        new PaymentTask(new AliPayAction(activity, "app_id=2021&biz_content={}", results::add)).start();
        WeChatAppShadow.waitFor(() -> !results.isEmpty());
        AliPayResult result = (AliPayResult) results.get(0);
        assertEquals("fail", result.getResultData());
        assertEquals("订单支付失败", result.getMessage());
    }
}
