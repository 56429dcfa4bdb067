/*
 * Receives messages that WeChat hands back through the share library's handler activity and
 * answers each one with a long toast saying the call succeeded.
 */
package com.renrobex.jukebox.activity.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信调用类WXEntryActivity需要放到微信的包下：wxapi  包名必须是主包名（package） + .wxapi
 */

public class WXEntryActivity extends WechatHandlerActivity {
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Toast.makeText(getApplicationContext(), "调用成功", Toast.LENGTH_LONG).show();
	}
}
