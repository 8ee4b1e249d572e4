/*
 * Runs the payment callback: onCreate and onNewIntent pass the incoming intent to
 * WeChatPayHelper.handleIntent with this activity as handler. onResp then sends the code to the
 * ResultBroadcaster listeners, unregisters the helper and closes the screen.
 */
package com.liefeng.lib.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import callback.ResultBroadcaster;
import pay.wechat.PayResult;
import pay.wechat.WeChatPayHelper;

/**
 * The WeChat Pay callback screen: WeChat starts it with the pay answer, whose errCode goes out as a PayResult.
 */
public class WeChatPayActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatPayHelper.getInstance().registerWithCachedAppId(this);
        WeChatPayHelper.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent, not the one the activity
        // started with.
        setIntent(intent);
        WeChatPayHelper.getInstance().handleIntent(intent, this);
    }

    /**
     * Requests from the pay app are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The code goes out as its decimal text, e.g. errCode -2 becomes "-2". The helper is
        // unregistered and the screen finished only after the listeners have run.
        ResultBroadcaster.getInstance().dispatch(new PayResult(String.valueOf(resp.errCode)));
        WeChatPayHelper.getInstance().unregister();
        finish();
    }
}
