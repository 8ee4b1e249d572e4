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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.PayResult;
import pay.PayTask2;
import pay.alipay.AliPayAction;
import pay.alipay.AliPayResult;
import pay.wechat.WeChatPayRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatAppShadow.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
public class PayTest {
    private final List<PayResult> results = new CopyOnWriteArrayList<>();

    @Test
    public void weChatPayAnswersReachTheCallerAsPayResults() {
        Application app = RuntimeEnvironment.getApplication();
        WeChatAppShadow.installWeChat(app);
        new PayTask2(new WeChatPayRequest(app, results::add, "wx_app", "partner-1", "prepay-1", "nonce-1",
                "1700000000", "sign-1")).start();
        Intent sent = shadowOf(app).getNextStartedActivity();
        PayReq req = new PayReq();
        req.fromBundle(sent.getExtras());
        assertEquals("prepay-1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);

        for (int code : new int[]{0, -2, -1}) {
            PayResp resp = new PayResp();
            resp.errCode = code;
            resp.prepayId = req.prepayId;
            Robolectric.buildActivity(WXPayEntryActivity.class, WeChatAppShadow.answer(app, WXPayEntryActivity.class, resp)).setup();
        }
        assertEquals(3, results.size());
        assertEquals("success", results.get(0).getResultData());
        assertEquals("cancel", results.get(1).getResultData());
        assertEquals("fail", results.get(2).getResultData());
    }

    @Test
    public void alipayWithoutAlipayReportsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PayTask2(new AliPayAction(activity, "app_id=2021&biz_content={}", results::add)).start();
        WeChatAppShadow.waitFor(() -> !results.isEmpty());
        AliPayResult result = (AliPayResult) results.get(0);
        assertEquals("fail", result.getResultData());
        assertEquals("订单支付失败", result.getMessage());
    }
}
