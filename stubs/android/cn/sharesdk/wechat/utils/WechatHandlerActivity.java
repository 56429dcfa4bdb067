/*
 * Stand-in for ShareSDK's WechatHandlerActivity (not served): the activity WeChat starts; the
 * intent's "title" and "description" extras become the WXMediaMessage handed to
 * onGetMessageFromWXReq, then the activity closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = getIntent().getStringExtra("title");
		msg.description = getIntent().getStringExtra("description");
		onGetMessageFromWXReq(msg);
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}
}
