/*
 * Subclasses WeChatEntryActivity with an empty initContent, so it adds no content of its own.
 */
package com.midelia.suianju.wxapi;

import android.os.Bundle;

import com.midelia.login.wechat.WeChatEntryActivity;

import androidx.annotation.Nullable;

public class WXEntryActivity extends WeChatEntryActivity {

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
    }
}
