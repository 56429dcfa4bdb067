/*
 * Stand-in for the Yixin SDK's YXMessage (not served).
 */
package im.yixin.sdk.api;

public class YXMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public YXMusicMessageData messageData;
}
