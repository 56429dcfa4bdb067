/*
 * Shows the current user's level, usage count, share count, number and mood, and loads them
 * through UserService in a background task on each start. The loaded user is kept in the static
 * currentUser, which any code can read through getCurrentUser. onPostExecute fills the views only
 * when that value is non-null and shows a busy message otherwise. The progress dialog opened in
 * onStart is closed when the task finishes or when the activity stops. The exit button clears the
 * shared user, calls UserService.exit and opens MainActivity.
 */
package com.renrobex.jukebox.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrobex.jukebox.model.User;
import com.renrobex.jukebox.service.UserService;

public class UserActivity extends BaseActivity {

	private TextView levelText, sendText, shareText, numberText, moodText,title;
	private ProgressBar levelBar, sendBar, shareBar;
	private ImageView leftBtn;
	private RelativeLayout levelLayout, sendLayout, shareLayout;
	private Button exitBtn;
	private UserService us=null;
	
	/**
	 * Static, so every screen shares the same user through getCurrentUser and setUser. Null means
	 * logged out or not yet loaded.
	 */
	private static User currentUser=null;
	
	private AlertDialog.Builder builder =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_home);
		
		checkNetWork();
		// us is created here, in onCreate, so it exists before onStart uses it to start the task.
		initView();
	}

	@Override
	protected void onStart() {
		showDialog("");
		try {
			// The first argument "1" is the operation code that both doInBackground and
			// onPostExecute switch on; the second is the user number to add and load.
			new MyAsyncTask().execute("1",us.getUserNumber());
		} catch (Exception e) {
			showToast("网络连接超时");
			e.printStackTrace();
		}
		super.onStart();
	}

	private void initView() {
		us=new UserService(this);
		
		levelLayout = (RelativeLayout) findViewById(R.id.user_home_level_layout);
		sendLayout = (RelativeLayout) findViewById(R.id.user_home_sendcount_layout);
		shareLayout = (RelativeLayout) findViewById(R.id.user_home_share_layout);

		levelBar = (ProgressBar) findViewById(R.id.user_home_level_bar);
		sendBar = (ProgressBar) findViewById(R.id.user_home_sendcount_bar);
		shareBar = (ProgressBar) findViewById(R.id.user_home_share_bar);

		levelText = (TextView) findViewById(R.id.user_home_level_text);
		sendText = (TextView) findViewById(R.id.user_home_sendcount_text);
		shareText = (TextView) findViewById(R.id.user_home_share_text);
		numberText = (TextView) findViewById(R.id.user_home_usernumber);
		moodText = (TextView) findViewById(R.id.user_home_usermood);

		exitBtn = (Button) findViewById(R.id.user_home_exit);

		title = (TextView) findViewById(R.id.item_title_name);
		title.setText(R.string.user_home_title);
		leftBtn = (ImageView) findViewById(R.id.item_title_leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserActivity.this.finish();
			}
		});
		
		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the shared user first means getCurrentUser returns null from here on;
				// this activity is not finished here.
				setUser(null);
				us.exit();
				Intent intent=new Intent(UserActivity.this,MainActivity.class);
				UserActivity.this.startActivity(intent);
			}
		});
	}
	
	private void showAlertDialog(String msg){
		builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	public static User getCurrentUser() {
		return currentUser;
	}

	public static void setUser(User user) {
		UserActivity.currentUser = user;
	}

	@Override
	protected void onStop() {
		closeDialog();
		super.onStop();
	}

	private void setUserInfo() {
		// Assumes currentUser is non-null. It is only called after the null check in onPostExecute.
		levelText.setText("Lv" + UserActivity.getCurrentUser().getLevel());
		levelBar.setProgress(UserActivity.getCurrentUser().getLevel());
		sendText.setText(UserActivity.getCurrentUser().getUsedCount()+"");
		// The usage count is shown only as text and its bar is always set to 0, while the level
		// and share count drive their bars directly.
		sendBar.setProgress(0);
		shareText.setText(""+UserActivity.getCurrentUser().getShareCount());
		shareBar.setProgress(UserActivity.getCurrentUser().getShareCount());
		numberText.setText(UserActivity.getCurrentUser().getNumber());
		// An empty or null mood leaves whatever text the layout already shows.
		if(!TextUtils.isEmpty(UserActivity.getCurrentUser().getMood())){
			moodText.setText(UserActivity.getCurrentUser().getMood());
		}
	}
	
	private final class MyAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Only code 1 does any work, and other codes pass through unchanged. Returning
			// params[0] hands the same code to onPostExecute.
			switch (Integer.valueOf(params[0])) {
			case 1:
				try {
					us.addUser(params[1]);
					// Runs off the UI thread. If addUser or getUserInfo throws, currentUser keeps its
					// previous value.
					setUser(us.getUserInfo(us.getUserNumber()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			switch (Integer.valueOf(result)) {
			case 1:
				if (UserActivity.getCurrentUser() != null) {
					setUserInfo();
				} else {
					showToast("服务器繁忙！请稍后再试");
				}
				break;
			default:
				break;
			}
			// The dialog is closed whether or not the user loaded, so a failed load does not leave
			// it showing.
			closeDialog();
			super.onPostExecute(result);
		}
	}
}
