/*
 * Stand-in for the Yixin SDK's BaseResp (not served): 0 is success, -1 failed, -2 cancelled by the
 * user, -3 not sent.
 */
package im.yixin.sdk.api;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
