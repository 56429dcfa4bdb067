/*
 * On each connectivity change, shows a long "disconnected" toast when NetCheckUtil reports status
 * 0; any other status does nothing.
 */
package com.renrobex.jukebox.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renrobex.jukebox.utils.NetCheckUtil;

/**
 * 网络状态变化监听器
 */
public class NetWorkStatusChangeReveiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int netWorkStatus = NetCheckUtil.getNetWorkStatus(context);
		switch (netWorkStatus) {
			case 0:
				Toast.makeText(context, "网络已断开", Toast.LENGTH_LONG).show();
				break;
		}
	}

}
