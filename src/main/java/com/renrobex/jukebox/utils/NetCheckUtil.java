/*
 * Reads the active network from ConnectivityManager and turns it into the status code listed
 * below.
 */
package com.renrobex.jukebox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetCheckUtil {

	/* 0：没有网络   1：WIFI网络    2：移动网络 */

	public static int getNetWorkStatus(Context con) {
		ConnectivityManager conn = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		int net_num = 0;
		if (info != null && info.isConnected()) {
			int type = info.getType();
			// A connected network of any other type, such as Ethernet, leaves the result at 0, the
			// same as no connection.
			if (type == ConnectivityManager.TYPE_MOBILE) {
				net_num = 2;
			} else if (type == ConnectivityManager.TYPE_WIFI) {
				net_num = 1;
			}
		}
		
		return net_num;
	}

}
