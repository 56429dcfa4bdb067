/*
 * Stand-in for ShareSDK's WeChat platform (not served).
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public Wechat(Context context) {
		super(context, "Wechat");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
