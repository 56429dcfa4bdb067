/*
 * Runs user setup off the main thread. When the first parameter is "1", it reads the user number,
 * adds that user, and passes the fetched user info to UserActivity.setUser.
 */
package com.renrobex.jukebox.service;

import android.content.Context;
import android.os.AsyncTask;

import com.renrobex.jukebox.activity.UserActivity;

public class ShareAsyncTask extends AsyncTask<String, String, String> {

	private Context context;
	private UserService us;
	public ShareAsyncTask(Context context){
		this.context = context;
		us = new UserService(context);
	}
	@Override
	protected String doInBackground(String... params) {
		// params[0] must parse as an integer, otherwise NumberFormatException is thrown. It is
		// also returned unchanged as the task result.
		int num = Integer.valueOf(params[0]);
		switch(num){
		case 1:{
			try {
				// If any step throws, the remaining steps are skipped and the error is silently
				// ignored.
				String user = us.getUserNumber();
				us.addUser(user);
				UserActivity.setUser(us.getUserInfo(user));
			} catch (Exception e) {
			}
			break;
		}
		default:
			break;
		}
		return params[0];
	}
}
