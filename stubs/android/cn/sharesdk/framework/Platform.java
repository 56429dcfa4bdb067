/*
 * Stand-in for ShareSDK's Platform (not served): share() logs what is shared and reports it to the
 * listener as complete, with action ACTION_SHARE.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", "share to " + name + ": " + params.title + " | " + params.text + " | " + params.url
				+ " | " + params.musicUrl + " | " + params.imagePath);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		public int shareType;
		public String musicUrl;
		public String title;
		public String text;
		public String url;
		public String imagePath;
	}
}
