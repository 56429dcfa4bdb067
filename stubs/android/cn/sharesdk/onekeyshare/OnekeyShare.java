/*
 * Stand-in for ShareSDK's OnekeyShare (not served): show() shares the set title, text and image to
 * the set platform, which reports the result to the callback.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private boolean silent;
	private PlatformActionListener callback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		params.title = title;
	}

	public void setText(String text) {
		params.text = text;
	}

	public void setImagePath(String imagePath) {
		params.imagePath = imagePath;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (platform == null) {
			Log.i("ShareSDK", "no platform chosen, nothing shared");
			return;
		}
		Platform p = ShareSDK.getPlatform(context, platform);
		p.setPlatformActionListener(callback);
		p.share(params);
	}
}
