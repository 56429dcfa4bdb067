/*
 * Lets the user pick a delay of 10 to 120 minutes after which the app is told to shut down, and
 * keeps that choice in shared preferences under "isTimedout" and "time" so the screen can restore
 * it. Submitting saves the choice and calls exit. exit starts one static background thread that
 * waits the delay and then sends a broadcast. A new exit, or turning the switch off, stops the
 * earlier thread through cancelTimer. The thread outlives this activity, so the countdown keeps
 * running after the screen closes.
 */
package com.renrobex.jukebox.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.renrobex.jukebox.utils.BroadcastManager;
import com.renrobex.jukebox.utils.LogManager;
import com.renrobex.jukebox.utils.SharedPrefsUtil;
import com.renrobex.jukebox.view.SwitchButton;

public class TimedOutActivity extends BaseActivity {

	private RadioGroup group;
	private Button submit;
	private SwitchButton switchBtn;
	private boolean isTimedout = false;
	/**
	 * The timer exit started last; switching off or a new exit stops it.
	 */
	private static volatile Thread timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timedout);
		initView();
	}

	@Override
	protected void onResume() {
		// The stored state is restored on every resume, before the base class runs, so the switch,
		// list and button match it each time the screen is shown.
		initData();
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		group = (RadioGroup) findViewById(R.id.timedout_radiogroup);
		group.check(R.id.timedout_10);
		submit = (Button) findViewById(R.id.timedout_submit);

		switchBtn = (SwitchButton) findViewById(R.id.timedout_switch);
		switchBtn
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

					@Override
					public void checkedChange(boolean isChecked) {
						if (isChecked) {
							// 打开开关
							group.setVisibility(View.VISIBLE);
							submit.setVisibility(View.VISIBLE);
						} else {
							// 关闭开关
							group.setVisibility(View.GONE);
							submit.setVisibility(View.GONE);
							// Turning the switch off clears the stored state and stops a
							// timer already started by exit.
							cancelTimer();
							SharedPrefsUtil.putBooleanValue(
									TimedOutActivity.this, "isTimedout", false);
							SharedPrefsUtil.putIntValue(TimedOutActivity.this,
									"time", -1);
						}
					}
				});
	}

	/**
	 * 将之前设置的定时退出信息恢复
	 */
	private void initData() {
		isTimedout = SharedPrefsUtil.getBooleanValue(this, "isTimedout", false);
		if (isTimedout) {
			group.setVisibility(View.VISIBLE);
			submit.setVisibility(View.VISIBLE);
			switchBtn.setChecked(true);
			// "time" holds a radio button id, not minutes; -1 means none was stored, which leaves
			// the 10-minute choice checked in initView.
			int checkedId = SharedPrefsUtil.getIntValue(this, "time", -1);
			if (checkedId != -1) {
				group.check(checkedId);
			}
		} else {
			group.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
			switchBtn.setChecked(false);
		}
	}

	/**
	 * 点击设置按钮后的事件
	 * 
	 * @param v
	 */
	public void submit(View v) {
		long number = 0;
		switch (group.getCheckedRadioButtonId()) {
		case R.id.timedout_10:
			number = 10;
			break;
		case R.id.timedout_20:
			number = 20;
			break;
		case R.id.timedout_30:
			number = 30;
			break;
		case R.id.timedout_60:
			number = 60;
			break;
		case R.id.timedout_120:
			number = 120;
			break;
		default:
			break;
		}
		// For example, choosing 30 stores the id of timedout_30 and passes 30 * 60 * 1000 =
		// 1,800,000 ms to exit, which logs 1,800,000 / 60,000 = 30.
		SharedPrefsUtil.putBooleanValue(this, "isTimedout", true);
		SharedPrefsUtil.putIntValue(this, "time", group.getCheckedRadioButtonId());
		showToast(number + "分钟后退出应用");
		// The application context is passed so the waiting thread holds no reference to this
		// activity, which finishes right after.
		exit(getApplicationContext(), number * 60 * 1000);
		this.finish();
	}

	/**
	 * 取消按钮关闭该Activity
	 * 
	 * @param v
	 */
	public void cancel(View v) {
		this.finish();
	}

	/**
	 * 在一定时间后退出应用的方法
	 * 
	 * @param context
	 * @param number
	 *            单位：毫秒
	 */
	public static void exit(final Context context, final long number) {
		LogManager.show(TAG, "定时退出方法启动："
				+ number / (1000 * 60), LogManager.INFO);
		cancelTimer();
		timer = new Thread() {
			@Override
			public void run() {
				synchronized (this) {
					try {
						// 线程等待number毫秒
						this.wait(number);
					} catch (Exception e) {
						LogManager.show(TAG, "定时退出异常："+e.toString(), LogManager.ERROR);
					} finally {
						// 执行关闭服务、关闭程序广播, unless this timer was stopped
						if (timer == this) {
							BroadcastManager.send(context,
									-100);
						}
					}
				}
			}
		};
		timer.start();
	}

	private static void cancelTimer() {
		// The field is cleared before the interrupt so the woken thread finds that timer is no
		// longer itself and sends nothing; interrupting first could let it still see itself as
		// current and send.
		Thread stopped = timer;
		timer = null;
		if (stopped != null) {
			stopped.interrupt();
		}
	}
}
