/*
 * Stand-in for the Yixin SDK's BaseReq (not served).
 */
package im.yixin.sdk.api;

import android.content.Intent;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();

	void toIntent(Intent intent) {
		intent.putExtra("type", getType());
		intent.putExtra("transaction", transaction);
	}
}
