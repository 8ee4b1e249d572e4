/*
 * Routes the speech actions "synthesizer" and "recognizer" to one cached strategy per name. Each
 * callback the base feature invokes is forwarded to that strategy, with this plugin passed along
 * where the strategy needs it. On success the strategy sets up its engine and requests
 * permissions. On failure at progress 50 it starts or stops. handleCallback sends the final
 * result, and sendError frees the engine before the base class reports the error.
 */
package com.midelia.h5plus.plugin.speech;

import com.midelia.h5plus.plugin.AbstractBaseFeature2;
import com.midelia.h5plus.plugin.IPluginStrategy2;
import com.midelia.h5plus.plugin.speech.strategy.SpeechRecognizerPluginStrategy;
import com.midelia.h5plus.plugin.speech.strategy.SpeechSynthesizerPluginStrategy;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import java.util.HashMap;
import java.util.Map;

public class SpeechPlugin extends AbstractBaseFeature2<SpeechJsVo> {

    /**
     * Instances are reused across calls, so state a strategy holds, such as the recognizer's last
     * text, lasts from one call to the next.
     */
    private final Map<String, IPluginStrategy2<SpeechJsVo>> strategies = new HashMap<>();

    /**
     * An action that is neither name throws a RuntimeException and is not cached. A null action
     * throws a NullPointerException from the switch.
     */
    private IPluginStrategy2<SpeechJsVo> getStrategy(String action) {
        IPluginStrategy2<SpeechJsVo> strategy = strategies.get(action);
        if (strategy == null) {
            switch (action) {
                case Action.recognizerAction:
                    strategy = new SpeechRecognizerPluginStrategy();
                    break;
                case Action.synthesizerAction:
                    strategy = new SpeechSynthesizerPluginStrategy();
                    break;
            }
            if (strategy != null) {
                strategies.put(action, strategy);
            } else {
                throw new RuntimeException("未配置对应策略！！！");
            }
        }
        return strategy;
    }

    @Override
    public void handleCallback(IWebview pWebview, String action, JsVo<SpeechJsVo> jsVo) {
        getStrategy(action).handleAction(pWebview, jsVo);

    }

    @Override
    public void sendError(IWebview pWebview, String action, String callBackId, String error) {
        // The strategy releases the speech module first, and only then does the base class report
        // the error.
        getStrategy(action).handleError(pWebview, callBackId, error);
        super.sendError(pWebview, action, callBackId, error);
    }

    @Override
    public void onSuccess(IWebview pWebview, String action, JsVo<SpeechJsVo> jsVo, NativeResponseVo<String> nativeResponseVo) {
        getStrategy(action).onSuccess(pWebview, jsVo, nativeResponseVo, this);
    }

    @Override
    public void onFailure(IWebview pWebview, String action, JsVo<SpeechJsVo> jsVo, NativeResponseVo<String> nativeResponseVo) {
        getStrategy(action).onFailure(pWebview, jsVo, nativeResponseVo, this);
    }

    @Override
    public boolean isSync() {
        // The plugin reports false here no matter what the strategies' own isSync returns.
        return false;
    }


    public interface Action {
        String synthesizerAction = "synthesizer";
        String recognizerAction = "recognizer";
    }
}
