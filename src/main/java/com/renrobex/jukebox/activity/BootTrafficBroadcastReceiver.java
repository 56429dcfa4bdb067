/*
 * On each broadcast it receives, builds a TrafficService for the context, reads its current counts
 * and passes them back to update.
 */
package com.renrobex.jukebox.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.service.TrafficService;
import com.renrobex.jukebox.utils.LogManager;

public class BootTrafficBroadcastReceiver extends BroadcastReceiver implements
		IConstants {
	
	private TrafficService ts;

	@Override
	public void onReceive(Context context, Intent intent) {
		ts=new TrafficService(context);
		LogManager.show(TAG, "关机广播...", LogManager.INFO);
		float[]data=ts.getCount();
		// getCount must return at least two values; index 0 and index 1 are passed in that order.
		ts.update(data[0], data[1]);
	}

}
