/*
 * Shows traffic figures from TrafficService as five lines in megabytes and lets the user reset
 * them; the figures are reloaded on each resume and after each reset.
 */
package com.renrobex.jukebox.activity;

import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.service.TrafficService;

/**
 * 列出当次应用、接收、发送总的流量
 * 
 */
public class TrafficActivity extends BaseActivity implements IConstants {

	private TrafficService ts = null;
	private TextView rxText, txText, historyRxText, historyTxText, countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic);
		initView();
	}

	@Override
	protected void onResume() {
		update();
		super.onResume();
	}

	private void initView() {
		ts = new TrafficService(this);
		rxText = (TextView) findViewById(R.id.traffic_rx_txt);
		txText = (TextView) findViewById(R.id.traffic_tx_txt);
		historyRxText = (TextView) findViewById(R.id.traffic_rx_history_txt);
		historyTxText = (TextView) findViewById(R.id.traffic_tx_history_txt);
		countText = (TextView) findViewById(R.id.traffic_count_txt);
	}

	private void update() {
		// TrafficStats returns UNSUPPORTED when the device keeps no counters; in that case the
		// screen closes instead of showing figures.
		if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
			showToast("您的系统不支持流量统计！");
			finish();
		} else {
			float[] data = ts.query();
			// Slots 0 to 4 of the array fill the five text views in order; a null result leaves
			// the views with their previous text.
			if (data != null) {
				rxText.setText("总接收量：  " + data[0] + " M");
				txText.setText("总发送量：  " + data[1] + " M");
				historyRxText.setText("总接收量：  " + data[2] + " M");
				historyTxText.setText("总发送量：  " + data[3] + " M");
				countText.setText("合         计：  " + data[4] + " M");
			}
		}
	}

	public void resetTraffic(View v) {
		ts.reset();
		update();
	}

	public void cancel(View v) {
		finish();
	}

}
