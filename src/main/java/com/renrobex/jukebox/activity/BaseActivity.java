/*
 * Base for the app's activities. It hides the title, fixes the orientation, applies slide
 * transitions and reports resume/pause to MobclickAgent. For its whole lifetime it listens for
 * connectivity changes and may show a no-network or mobile-data dialog; dialogIsShow ensures only
 * one such dialog is open at a time. Background work runs as numbered tasks: startTask starts a
 * BaseThread named after the id, runTask runs on that thread, and its return value travels through
 * the handler to notifyTaskCompleted on the thread that created the activity.
 */
package com.renrobex.jukebox.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.utils.DialogByQY;
import com.renrobex.jukebox.utils.NetCheckUtil;
import com.renrobex.jukebox.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity implements IConstants {

	
	/**
	 * Static and shared by every instance; onCreate adds each one, and this class removes none.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	private DialogByQY dialog = null;
	private boolean dialogIsShow = false;
	
	/**
	 * Builds one DialogByQY lazily and reuses it until closeDialog drops it.
	 */
	protected void showDialog(String message){
		if(dialog == null){
			dialog = DialogByQY.createDialog(this);
		}
		dialog.show();
	}
	
	protected void closeDialog(){
		// Only a visible dialog is dismissed and cleared, so the next showDialog after that builds
		// a new one.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before any content is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); 
		activityList.add(this);
		
		netWork = new NetWorkStatusChangeReveiver();
		// Registered per instance and paired with the unregister in onDestroy. Each connectivity
		// broadcast triggers checkNetWork.
		registerReceiver(netWork, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}
	@Override
	protected void onDestroy() {
		// Unregistering a receiver that is not registered throws, so this relies on onCreate
		// having run.
		unregisterReceiver(netWork);
		super.onDestroy();
	}
	@Override
	public void finish() {
		super.finish();
		// Together with startActivity's transition: a new screen slides in from the right, and
		// finishing slides it out to the right.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
	}
	
	private NetWorkStatusChangeReveiver netWork ;
	class NetWorkStatusChangeReveiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
				checkNetWork();
		}
		
	}
	
	private AlertDialog.Builder dialogBuilder ;
	/**
	 * Back closes a network dialog without its buttons; this resets the flag for that case.
	 */
	private final DialogInterface.OnCancelListener dialogCancel = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			dialogIsShow = false;
		}
	};
	/**
	 * Status 0 means no network and 2 means mobile data; any other status shows nothing. The
	 * mobile warning appears only while the "isWiFi" preference is true.
	 */
	protected void checkNetWork() {
		boolean wifiValue = SharedPrefsUtil.getBooleanValue(this, "isWiFi", false);
		switch (NetCheckUtil.getNetWorkStatus(this)) {
		case 0:
			// no network available
			dialogBuilder = new AlertDialog.Builder(this)
			.setTitle("没有可用的网络").setMessage("是否对网络进行设置？") ;
			dialogBuilder.setPositiveButton("是", 

					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent in = new Intent(Settings.ACTION_SETTINGS);
							startActivity(in);
							// Opens the system settings and leaves this activity running.
							dialogIsShow = false;
						}

					}).setNeutralButton("否", 

							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
							dialogIsShow = false;
							// Declining closes the current activity.
							BaseActivity.this.finish();
						}

					});
			// Keeps repeated broadcasts from stacking dialogs; each button and Back reset the flag.
			dialogBuilder.setOnCancelListener(dialogCancel);
			if(!dialogIsShow){
				dialogIsShow = true;
				dialogBuilder.show();
			}
			break;

		case 2:
			// mobile network: warn about possible charges if the user asked for it
			if(wifiValue){
				dialogBuilder = new AlertDialog.Builder(this)
				.setTitle("当前为非WiFi网络，继续访问可能产生费用").setMessage("是否继续？") ;
				dialogBuilder.setPositiveButton("是", 

						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Accepting stores false, so later mobile-network checks skip this
								// warning.
								SharedPrefsUtil.putBooleanValue(BaseActivity.this, "isWiFi", false);
								dialogIsShow = false;
							}

						}).setNeutralButton("否", 

								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
								dialogIsShow = false;
								BaseActivity.this.finish();
							}

						});
				dialogBuilder.setOnCancelListener(dialogCancel);
				if(!dialogIsShow){
					dialogIsShow = true;
					dialogBuilder.show();
				}
			}
			
			break;

		}
	}

	@Override
	protected void onResume() {
		// MobclickAgent expects each onResume to be matched by onPause for its session tracking.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
	}
	
	public void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void showToast(int msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	

	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity,
	 * normally the UI thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			notifyTaskCompleted(msg.what);
		}

	};
	
	protected void startTask(int taskId) {
		startTask(taskId, getResources().getString(R.string.loading));
	}
	protected void startTask(int taskId, String message, DialogInterface.OnCancelListener listener) {
		Thread thread = new BaseThread();
		// The id travels as the thread name, so taskId 7 becomes "7" and run parses it back to 7.
		thread.setName(taskId + "");
		thread.start();
	}
	
	protected void startTask(int taskId, String message) {
		startTask(taskId, message, null);
	}
	
	/**
	 * Default does nothing and reports 0. Subclasses override it; it runs off the UI thread.
	 */
	protected int runTask(int taskId) {
		return 0;
	}
	
	/**
	 * Receives runTask's return value, not the original task id. The default does nothing.
	 */
	protected void notifyTaskCompleted(int taskId) {
		synchronized (this) {
		}
	}
	
	// Runs the task in the background and reports its result to the UI thread
	class BaseThread extends Thread {

		@Override
		public void run() {
			int taskId = Integer.parseInt(this.getName());
			int event = runTask(taskId);
			
			// The result is carried as msg.what of an empty message.
			handler.sendEmptyMessage(event);
		}
	}
}
