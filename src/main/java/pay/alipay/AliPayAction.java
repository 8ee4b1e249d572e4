/*
 * Runs an Alipay payment. pay registers the listener with ResultBroadcaster, then calls
 * PayTask.payV2 on a one-off background thread. The resultStatus entry of the reply becomes an
 * AliPayResult, and a Handler posts it to the main thread, where ResultBroadcaster dispatches it.
 * The handler is a field initializer, so it exists as soon as the object is built.
 */
package pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pay.PayAction;

import callback.ResultBroadcaster;
import callback.ResultListener;

import app.util.Logger;

public class AliPayAction implements PayAction {
    private final static String TAG = "AliPay";
    /**
     * Tags the only message kind this handler acts on.
     */
    private final int MSG_PAY_RESULT = 1230;
    //订单信息
    private String orderInfo;
    //当前支付的界面
    private Activity activity;
    private ResultListener listener;

    public AliPayAction(Activity activity, String orderInfo, ResultListener listener) {
        this.orderInfo = orderInfo;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void pay() {
        // Registering before the thread starts means the listener is already in place when the
        // result is dispatched.
        ResultBroadcaster.getInstance().add(listener);
        //付款流程所运行的线程，产生的结果由handler进行分发
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //初始化付款器
                PayTask alipay = new PayTask(activity);
                //获取支付结果，这个方法调用时是一个耗时的操作，所以你应当在子线程里面进行这一个步骤
                Map<String, String> result = alipay.payV2(orderInfo, true);
                AliPayResult payResult = null;
                //在log里面打印结果的内容，主要部分为键值对集合
                //寻找所有的集合中“resultStatus”并以此状态构造App的结果
                for (String key : result.keySet()) {
                    Logger.debugWithTag(TAG, "key==" + key + " value==" + result.get(key));
                    if ("resultStatus".equals(key)) {
                        payResult = new AliPayResult(result.get(key));
                        break;
                    }
                }
                //如果为没有获取到结果
                if (payResult == null) {
                    // A reply with no resultStatus is given code "-1", which AliPayResult reports
                    // as "fail".
                    payResult = new AliPayResult("-1");
                }
                //配置消息直接传回当前的Ali结果
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = payResult;
                // payV2 runs on a worker thread, so the result is passed to the main looper and
                // dispatched there.
                handler.sendMessage(msg);
            }
        };
        //创建一个单线程执行付款任务
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(payRunnable);
        // shutdown lets the task already submitted finish, and then the thread ends.
        executorService.shutdown();
    }

    //负责分发结果。
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    AliPayResult payResult = (AliPayResult) msg.obj;
                    ResultBroadcaster.getInstance().dispatch(payResult);
            }
        }
    };
}
