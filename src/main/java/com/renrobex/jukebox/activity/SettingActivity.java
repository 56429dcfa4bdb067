/*
 * Shows the settings screen: two switches saved to shared preferences under "isWiFi" and
 * "isCache", and rows that open sub-screens. update reads both preferences into the static fields
 * and sets the switches; it runs in onCreate and again in onResume. Each switch listener writes
 * its new state straight back to the same key.
 */
package com.renrobex.jukebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrobex.jukebox.utils.SharedPrefsUtil;
import com.renrobex.jukebox.view.SwitchButton;

public class SettingActivity extends BaseActivity {

	private ImageView backBtn;
	private TextView title;

	private RelativeLayout layout1_2;
	private RelativeLayout layout2_1;
	private RelativeLayout layout3_1;
	private RelativeLayout layout3_2;
	private RelativeLayout layout4_1;
	private RelativeLayout layout4_2;
	private RelativeLayout layout4_3;

	private SwitchButton wifiBtn;
	private SwitchButton cacheBtn;

	/**
	 * Static copies of the last values read from preferences; update overwrites them each time it
	 * runs.
	 */
	private static boolean wifiValue = false;
	private static boolean cacheValue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_home);
		initView();
		update();
	}

	@Override
	protected void onResume() {
		// Reads the preferences again on each resume, so values saved while this screen was hidden
		// show up when it returns.
		update();
		super.onResume();
	}

	private void update() {
		// A missing key reads as false, so both switches start off.
		wifiValue = SharedPrefsUtil.getBooleanValue(this, "isWiFi", false);
		wifiBtn.setChecked(wifiValue);
		cacheValue = SharedPrefsUtil.getBooleanValue(this, "isCache", false);
		cacheBtn.setChecked(cacheValue);
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.item_title_leftBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.item_title_name);
		title.setText(R.string.setting_title);

		layout1_2 = (RelativeLayout) findViewById(R.id.setting_item1_2_layout);
		layout1_2.setOnClickListener(new MyOnClickListener(
				R.id.setting_item1_2_layout));

		layout2_1 = (RelativeLayout) findViewById(R.id.setting_item2_1_layout);
		layout2_1.setOnClickListener(new MyOnClickListener(
				R.id.setting_item2_1_layout));

		layout3_1 = (RelativeLayout) findViewById(R.id.setting_item3_1_layout);
		layout3_1.setOnClickListener(new MyOnClickListener(
				R.id.setting_item3_1_layout));

		layout3_2 = (RelativeLayout) findViewById(R.id.setting_item3_2_layout);
		layout3_2.setOnClickListener(new MyOnClickListener(
				R.id.setting_item3_2_layout));

		layout4_3 = (RelativeLayout) findViewById(R.id.setting_item4_3_layout);
		layout4_3.setOnClickListener(new MyOnClickListener(
				R.id.setting_item4_3_layout));

		wifiBtn = (SwitchButton) findViewById(R.id.item_wifi_switch);
		wifiBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void checkedChange(boolean isChecked) {
				SharedPrefsUtil.putBooleanValue(SettingActivity.this, "isWiFi",
						isChecked);
			}
		});

		cacheBtn = (SwitchButton) findViewById(R.id.item_cache_switch);
		cacheBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void checkedChange(boolean isChecked) {
				SharedPrefsUtil.putBooleanValue(SettingActivity.this,
						"isCache", isChecked);
			}
		});
	}

	/**
	 * One listener class serves all five rows. It picks the screen to open from the clicked view's
	 * id, so each row must be registered with the listener under its own layout id.
	 */
	private final class MyOnClickListener implements View.OnClickListener {

		private int _id;

		public MyOnClickListener(int id) {
			this._id = id;
		}

		@Override
		public void onClick(View v) {
			// An id not listed here does nothing.
			switch (v.getId()) {
			case R.id.setting_item1_2_layout:
				Intent intent = new Intent(SettingActivity.this,
						TrafficActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_item2_1_layout:
				Intent intent2 = new Intent(SettingActivity.this,
						ToneQualityActivity.class);
				startActivity(intent2);
				break;
			case R.id.setting_item3_1_layout:
				Intent intent3 = new Intent(SettingActivity.this,
						ShareSwitchActivity.class);
				startActivity(intent3);
				break;
			case R.id.setting_item3_2_layout:
				Intent intent4 = new Intent(SettingActivity.this,
						TimedOutActivity.class);
				startActivity(intent4);
				break;
			case R.id.setting_item4_3_layout:
				Intent intent5 = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(intent5);
				break;
			}

		}
	}
}
