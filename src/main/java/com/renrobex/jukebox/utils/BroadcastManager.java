/*
 * Sends a broadcast with the BROADCAST_ITEM_PLAY action and the caller's play_flag as an extra; a
 * null context makes the call do nothing.
 */
package com.renrobex.jukebox.utils;

import android.content.Context;
import android.content.Intent;

import com.renrobex.jukebox.interfaces.IConstants;

public class BroadcastManager implements IConstants{
	
	public static void send(Context context,int play_flag) {
		if (context != null) {
			Intent intent = new Intent(BROADCAST_ITEM_PLAY);
			intent.putExtra("play_flag", play_flag);
			context.sendBroadcast(intent);
		}
	}
}
