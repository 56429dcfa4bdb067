/*
 * Stand-in for the Yixin share SDK (im.yixin.sdk, not served by any registry). Requests go to the
 * Yixin app (package im.yixin) by intent; the app answers by starting the caller's
 * .yxapi.YXEntryActivity with the response in the intent.
 */
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {

	public static IYXAPI createYXAPI(Context context, String appId) {
		return new IYXAPI(context, appId);
	}
}
