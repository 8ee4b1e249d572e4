/*
 * Subclasses WeChatPayActivity without adding anything, so all behavior is inherited.
 */
package com.midelia.suianju.wxapi;

import com.liefeng.lib.pay.wechat.WeChatPayActivity;

public class WXPayEntryActivity extends WeChatPayActivity {
}
