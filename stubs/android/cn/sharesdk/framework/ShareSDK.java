/*
 * Stand-in for the ShareSDK share service (cn.sharesdk, not served by any registry). Platforms are
 * plain objects: a share is logged and reported to the platform's listener as complete.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static void initSDK(Context context) {
		Log.i("ShareSDK", "initSDK");
	}

	public static void stopSDK(Context context) {
		Log.i("ShareSDK", "stopSDK");
	}

	public static Platform getPlatform(Context context, String name) {
		if ("Wechat".equals(name)) {
			return new Wechat(context);
		}
		if ("WechatMoments".equals(name)) {
			return new WechatMoments(context);
		}
		return new Platform(context, name);
	}
}
