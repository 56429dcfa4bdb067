/*
 * Stand-in for the Yixin SDK's IYXAPI (not served): talks to the Yixin app, package im.yixin, by
 * intents whose extras carry the request or the response.
 */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class IYXAPI {
	public static final String YIXIN_PACKAGE = "im.yixin";
	public static final String ACTION_SEND = "im.yixin.sdk.api.SEND";

	private final Context context;
	private final String appId;

	IYXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public boolean registerApp() {
		Log.i("YXAPI", "registerApp " + appId);
		return isYXAppInstalled();
	}

	public void unRegisterApp() {
		Log.i("YXAPI", "unRegisterApp " + appId);
	}

	public boolean isYXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(YIXIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Hands the request to the Yixin app; false when it is not installed. */
	public boolean sendRequest(BaseReq req) {
		if (!isYXAppInstalled()) {
			return false;
		}
		Intent intent = new Intent(ACTION_SEND).setPackage(YIXIN_PACKAGE);
		intent.putExtra("appId", appId);
		intent.putExtra("callerPackage", context.getPackageName());
		req.toIntent(intent);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		Log.i("YXAPI", "request " + req.transaction + " sent to " + YIXIN_PACKAGE);
		return true;
	}

	/** Reads the request or response the intent carries and hands it to the activity. */
	public boolean handleIntent(Intent intent, BaseYXEntryActivity handler) {
		if (intent == null || !intent.hasExtra("type")) {
			return false;
		}
		if (intent.hasExtra("errCode")) {
			handler.onResp(SendMessageToYX.Resp.fromIntent(intent));
		} else {
			handler.onReq(SendMessageToYX.Req.fromIntent(intent));
		}
		return true;
	}
}
