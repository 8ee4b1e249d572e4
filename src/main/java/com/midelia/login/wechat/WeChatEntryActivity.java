/*
 * Receives callbacks from the WeChat Open SDK. The activity registers itself with the
 * WeChatManager singleton on create and hands each launching or new intent to the manager, with
 * itself as the event handler. It unregisters on destroy. Responses are logged, wrapped in a
 * WeChatResponse and posted on the default EventBus for other code to handle, and then the screen
 * finishes; requests are only logged. The class is abstract, so only a concrete subclass can be
 * launched.
 */
package com.midelia.login.wechat;

import android.content.Intent;
import android.os.Bundle;

import com.midelia.lib.base.mvp.AbstractBaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.eventbus.EventBus;
import com.midelia.suianju.R;

import androidx.annotation.Nullable;

import wechat.WeChatManager;
import wechat.WeChatResponse;

import app.util.Logger;

public abstract class WeChatEntryActivity extends AbstractBaseActivity implements IWXAPIEventHandler {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_entry);
        WeChatManager.getInstance().register(this);
        WeChatManager.getInstance().handleIntent(getIntent(),this);
    }

    @Override
    public void onDestroy() {
        WeChatManager.getInstance().unregister();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, so later reads see this one
        // rather than the intent that first launched the activity.
        setIntent(intent);
        WeChatManager.getInstance().handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.debug("baseReq:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.error("baseResp: type==" + baseResp.getType() + " code==" + baseResp.errCode + " str==" + baseResp.errStr + " openId==" + baseResp.openId + " transaction==" + baseResp.transaction + " checkArgs==" + baseResp.checkArgs());
        EventBus.getDefault().post(new WeChatResponse(baseResp));
        // Finishing right after the post means each response closes this screen; the result
        // reaches the rest of the app only through the event bus.
        finish();
    }
}
