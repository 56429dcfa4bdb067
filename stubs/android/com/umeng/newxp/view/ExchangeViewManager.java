/*
 * Stand-in for the ad SDK's ExchangeViewManager (not served): ads are not shown, the request is
 * only logged.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {
	private final Context context;

	public ExchangeViewManager(Context context, ExchangeDataService service) {
		this.context = context;
	}

	public void addView(int type, View parent, Drawable... drawables) {
		Log.i("ExchangeViewManager", "ads view " + type + " requested by " + context.getClass().getSimpleName());
	}
}
