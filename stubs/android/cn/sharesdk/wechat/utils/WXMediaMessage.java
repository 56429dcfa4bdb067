/*
 * Stand-in for WeChat's WXMediaMessage as ShareSDK hands it on (not served): the message WeChat
 * sends to the app.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public String title;
	public String description;
}
