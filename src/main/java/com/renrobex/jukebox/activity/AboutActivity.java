/*
 * Shows an about screen whose title is the app name and whose body is the app name, a space and
 * the installed package's version name. The title bar's left button closes the screen.
 */
package com.renrobex.jukebox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于：应用名称与版本.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.item_title_name)).setText(R.string.app_name);
		findViewById(R.id.item_title_leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the package lookup throws, this stays empty, so the body shows the app name followed
		// by a trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_txt)).setText(getString(R.string.app_name) + " " + version);
	}
}
