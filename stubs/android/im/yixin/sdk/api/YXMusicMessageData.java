/*
 * Stand-in for the Yixin SDK's YXMusicMessageData (not served): the music a message carries.
 */
package im.yixin.sdk.api;

public class YXMusicMessageData {
	public String musicDataUrl;
	public String musicLowBandUrl;
}
