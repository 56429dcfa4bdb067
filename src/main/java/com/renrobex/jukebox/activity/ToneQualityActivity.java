/*
 * Shows and saves the tone quality setting, stored under "toneQuality" as 16, 64 or 128 and shown
 * as one of three radio buttons.
 */
package com.renrobex.jukebox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.renrobex.jukebox.utils.SharedPrefsUtil;

public class ToneQualityActivity extends BaseActivity {

	private RadioGroup group;
	private int result = 64;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tone_quality);
		int type = SharedPrefsUtil.getIntValue(this, "toneQuality", 64);
		group = (RadioGroup) findViewById(R.id.tone_quality_radiogroup);
		int checkedId = -1;
		switch (type) {
		case 16:
			checkedId = R.id.tone_quality_1;
			break;
		case 64:
			checkedId = R.id.tone_quality_2;
			break;
		case 128:
			checkedId = R.id.tone_quality_3;
			break;
		default:
			break;
		}
		// A stored value other than 16, 64 or 128 leaves checkedId at -1, which clears the
		// selection; if submit then finds nothing checked, result keeps its initial 64.
		group.check(checkedId);
	}
	
	public void submit(View v){
		switch (group.getCheckedRadioButtonId()) {
		case R.id.tone_quality_1:
			result = 16;
			break;
		case R.id.tone_quality_2:
			result = 64;
			break;
		case R.id.tone_quality_3:
			result = 128;
			break;
		default:
			break;
		}
		SharedPrefsUtil.putIntValue(this, "toneQuality", result);
		showToast("设置成功");
		this.finish();
	}
	
	public void cancel(View v){
		this.finish();
	}
}
