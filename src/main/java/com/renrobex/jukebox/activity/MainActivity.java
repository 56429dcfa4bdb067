/*
 * Hosts the app's main screen: a sliding left menu (MenuFragment) over a swappable content
 * fragment, plus a mini player bar with cover image, play and next buttons, seek bar, title and
 * time. Playback state (the request list, current index and track, and the isPause/isPlaying
 * flags) lives in static fields, so it outlives any one activity instance and can be read and set
 * through the public static accessors. Button presses and receiver callbacks drive play(), next(),
 * stop() and initBuffer(), which send numbered commands to _MusicService through toIntent().
 * Progress comes back on the SERVICE broadcast, which SeekBarReceiver uses to refresh the bar and
 * advance to the next track.
 */
package com.renrobex.jukebox.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.renrobex.jukebox.fragment.MenuFragment;
import com.renrobex.jukebox.fragment.ShareFragment;
import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.interfaces.IPlayOrder;
import com.renrobex.jukebox.interfaces.impl.ListPlayOrder;
import com.renrobex.jukebox.mediaplayer._MusicService;
import com.renrobex.jukebox.model.MenuType;
import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.utils.DateUtil;
import com.renrobex.jukebox.utils.ImageManager;
import com.renrobex.jukebox.utils.LogManager;
import com.renrobex.jukebox.utils.SharedPrefsUtil;

import java.util.List;

/**
 * 应用主界面
 */
public class MainActivity extends SlidingFragmentActivity implements IConstants {

	private SlidingMenu sm;
	private SeekBarReceiver receiver;
	private PlayReceiver playReceiver;
	private NetWorkStatusChangeReveiver netWork;
	private ImageView img, playBtn, nextBtn;
	private SeekBar bar;
	private TextView title, time;
	/**
	 * Built fresh for each progress text and set back to null once the text is shown.
	 */
	private StringBuffer sb = null;
	/**
	 * Fragment currently in content_frame; onCreate fills it with a ShareFragment, and
	 * switchContent and setContent replace it.
	 */
	private Fragment content;

	private InputMethodManager imm = null;

	/** 应用当前的背景风格 */
	private static MenuType currentMenuType = MenuType.TINGGE;
	/** 默认的播放模式 */
	private static IPlayOrder model = new ListPlayOrder();
	/** 点播的歌曲列表 */
	private static List<Music> data = null;
	/** 当前正在播放的音乐 */
	private static Music currentMusic = null;
	/** 当前正在播放的音乐在点播列表中的索引值 */
	private static int currentIndex = -1;
	/** 播放模式 */
	private static IPlayOrder iPlayOrder = new ListPlayOrder();
	/** 当前点播的音乐类型 */
	private static String currentDiangeMusicType = null;

	/** 当前手机的屏幕密度与尺寸 */
	public static int currPhoneDpi;
	public static int currPhoneWidth;
	public static int currPhoneHeight;

	/** 是否为异常退出 */
	public static boolean isExceptionExit = true;
	/**
	 * 是否为播放中的暂停
	 */
	private static boolean isPause = false;
	/**
	 * 是否正在播放
	 */
	private static boolean isPlaying = false;

	/**
	 * True while the user drags the seek bar; SeekBarReceiver skips its progress update meanwhile,
	 * so the thumb is not pulled back under the finger.
	 */
	boolean seekbarTrackTouch = false;

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private static long exitTime;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		// ImageManager needs the image loader initialised once; the loader ignores later calls.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		if (content == null)
			content = this.getFragment();

		// Each layout must be set before the transaction that fills a frame inside it:
		// content_frame for the content, menu_frame for the menu.
		setContentView(R.layout.layout_share);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, content).commit();

		setBehindContentView(R.layout.sm_fragment_menu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();

		// 侧边栏
		sm = getSlidingMenu();
		// 滑出菜单的渐入效果
		sm.setFadeDegree(1.0f);
		// 左边弹出菜单
		sm.setMode(SlidingMenu.LEFT);
		// 设置左菜单宽度
		sm.setBehindWidth(getWidth());
		// 全屏均可滑出菜单
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		initView();

		// Each of the three receivers registered here is unregistered in onDestroy, so
		// registration and removal stay paired.
		receiver = new SeekBarReceiver();
		registerReceiver(receiver, new IntentFilter(SERVICE));

		playReceiver = new PlayReceiver();
		registerReceiver(playReceiver, new IntentFilter(BROADCAST_ITEM_PLAY));

		netWork = new NetWorkStatusChangeReveiver();
		registerReceiver(netWork, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Redraws the player bar from the static currentMusic each time the screen returns. It resets
	 * the button to the play icon, and the next SeekBarReceiver broadcast puts back the real
	 * playing state.
	 */
	@Override
	protected void onResume() {
		// 初始化播放组件
		initPlay(false);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Marks a normal exit; the flag stays true if the process ends without reaching this
		// method.
		isExceptionExit = false;
		this.unregisterReceiver(receiver);
		this.unregisterReceiver(playReceiver);
		this.unregisterReceiver(netWork);
		// Sends command 5 to the service after the receivers are removed.
		toIntent(5, null);
		super.onDestroy();
	}

	private void initView() {
		img = (ImageView) this.findViewById(R.id.medialpalyer_img);
		playBtn = (ImageView) this.findViewById(R.id.medialpalyer_play);
		nextBtn = (ImageView) this.findViewById(R.id.medialpalyer_next);

		bar = (SeekBar) this.findViewById(R.id.medialpalyer_progressBar);

		title = (TextView) this.findViewById(R.id.medialpalyer_title);
		time = (TextView) this.findViewById(R.id.medialpalyer_time);

		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});

		bar.setOnSeekBarChangeListener(new SeekBarListener());
	}

	/**
	 * Opens the left menu and hides the soft keyboard. getCurrentFocus() can return null when no
	 * view has focus, and the resulting exception is swallowed by the empty catch.
	 */
	public void showLeftBtn(View v) {
		sm.showMenu();

		// 主动做隐藏键盘
		try {
			if (imm != null && imm.isActive()) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the display's width, height and density in the public static fields as a side effect,
	 * then returns 80% of the width for the menu; a 1080 px wide screen gives 864.
	 */
	private int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		currPhoneWidth = dm.widthPixels;
		currPhoneHeight = dm.heightPixels;

		currPhoneDpi = dm.densityDpi;
		LogManager.show(TAG, "密度：" + currPhoneDpi + "，宽：" + currPhoneWidth + ", 高：" + currPhoneHeight, LogManager.INFO);
		// 侧边栏占屏幕宽80%
		return (int) (0.8f * dm.widthPixels);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops a fragment added by switchContent(..., true); only with an empty back
		// stack does it count toward exit. super is not called for back, so a single press never
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else {
				// 3秒内连按两次返回键才退出
				long now = System.currentTimeMillis();
				// Example: a press at 10 000 ms after one at 8 000 ms gives 2 000, not over 3 000,
				// so the app closes; a press at 14 000 ms gives 6 000, so only the toast shows and
				// the timer restarts.
				if ((now - exitTime) > 3000) {
					showToast("再按一次返回键退出应用");
					exitTime = now;
				} else {
					closeAllActivity();
				}
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Finishes every activity in BaseActivity.activityList, then finishes this activity
	 * separately.
	 */
	private void closeAllActivity() {
		List<Activity> activityList = BaseActivity.activityList;

		if (activityList.size() > 0) {
			for (Activity a : activityList) {
				a.finish();
			}
		}
		this.finish();
	}

	/**
	 * Replaces the content frame and slides the menu closed; with isAddToBackStack true, the back
	 * key brings the previous fragment back.
	 */
	public void switchContent(Fragment fragment, boolean isAddToBackStack) {
		content = fragment;
		if (isAddToBackStack) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).addToBackStack(null)
					.commit();
		} else {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
		}
		getSlidingMenu().showContent();
	}

	private Fragment getFragment() {
		return new ShareFragment();
	}

	private void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Sends stop command 4 and clears the list, index and track. While currentIndex is -1, play()
	 * does nothing and next() shows the finished toast again, until a caller sets a new list and
	 * index through the setters.
	 */
	private void stop() {
		toIntent(4, null);

		currentMusic = null;
		data = null;
		currentIndex = -1;
		isPause = false;
		isPlaying = false;

		bar.setProgress(0);
		time.setText("00:00 | 00:00");
		title.setText("已停止播放");
		playBtn.setBackgroundResource(R.drawable.player);

		ImageManager.Load(LOADDEFAULTIMGURL, img);

	}

	/**
	 * Changes the bar only when a track is set; isBuffer chooses between the buffering text and a
	 * zeroed clock. It clears isPlaying and shows the play icon, and the next SeekBarReceiver
	 * broadcast replaces both.
	 */
	private void initPlay(boolean isBuffer) {
		// 当播放的音乐不为空时，设置相应组件的数据
		if (currentMusic != null) {
			title.setText(currentMusic.getName());

			bar.setProgress(0);
			this.isPlaying = false;
			time.setText(isBuffer ? "正在缓冲..." : "00:00 | 00:00");

			if (currentMusic.getImgUrl() != null) {
				ImageManager.Load(currentMusic.getImgUrl(), img);
			}
			playBtn.setBackgroundResource(R.drawable.player);
		}
	}

	/**
	 * Runs on MP_PREPARE. If something was playing, it is stopped with command 4 and isPause is
	 * cleared, so the next play() starts the track from its URL instead of resuming.
	 */
	private void initBuffer() {
		if (isPlaying) {
			toIntent(4, null);
			isPause = false;
		}
		title.setText("");
		bar.setProgress(0);
		time.setText("正在缓冲...");
		playBtn.setBackgroundResource(R.drawable.player);
	}

	/**
	 * Asks the current play order for the index after currentIndex among data.size() items; a
	 * result of -1 ends playback through stop(). An index at or past the end of the list leaves
	 * everything unchanged. Starting a track sets isPause and isPlaying to true, so the play
	 * button then pauses instead of restarting.
	 */
	private void next() {
		if (currentIndex != -1) {
			currentIndex = getiPlayOrder().getIndex(1, currentIndex, data.size());// 得到下一首播放音乐在点播列表中的位置（按照当前的播放策略）
		}

		if (currentIndex == -1) {
			showToast("播放完毕");
			stop();
		} else {
			if (currentIndex < data.size()) {
				currentMusic = data.get(currentIndex);
				initPlay(true);
				toIntent(1, currentMusic.getPlayUrl());

				isPause = true;
				isPlaying = true;

				playBtn.setBackgroundResource(R.drawable.pause);

				LogManager.show(TAG, "next()  ---- 当前索引：" + currentIndex, LogManager.INFO);
			}
		}
	}

	/**
	 * Needs both a list position and a track. When isPause is true a track was already started, so
	 * the button toggles: command 2 while isPlaying, command 3 otherwise. When isPause is false,
	 * the track starts from its URL with command 1.
	 */
	private void play() {
		if (currentIndex != -1 && currentMusic != null) {
			if (isPause) {// 如果暂停
				if (isPlaying) {
					playBtn.setBackgroundResource(R.drawable.player);
					toIntent(2, null);
					isPlaying = false;
				} else {
					playBtn.setBackgroundResource(R.drawable.pause);
					toIntent(3, null);
					isPlaying = true;
				}
				LogManager.show(TAG, "// 如果暂停", LogManager.INFO);
			} else {// 如果播放
				initPlay(true);
				toIntent(1, currentMusic.getPlayUrl());

				isPause = true;
				isPlaying = true;

				playBtn.setBackgroundResource(R.drawable.pause);

				LogManager.show(TAG, "// 如果播放,url:" + currentMusic.getPlayUrl(), LogManager.INFO);
			}
			LogManager.show(TAG, "play()  ---- 当前索引：" + currentIndex, LogManager.INFO);
		}
	}

	/**
	 * Every player command goes through startService with the int extra "flag" and the track URL
	 * in "path"; the only caller that passes a URL uses flag 1, and all others pass null.
	 */
	private void toIntent(int flag, String path) {
		Intent intent = new Intent(this, _MusicService.class);
		intent.putExtra("flag", flag);
		intent.putExtra("path", path);
		this.startService(intent);
	}

	public static MenuType getCurrentMenuType() {
		return currentMenuType;
	}

	public Fragment getContent() {
		return content;
	}

	public void setContent(Fragment content) {
		this.content = content;
	}

	public static void setCurrentMenuType(MenuType currentMenuType) {
		MainActivity.currentMenuType = currentMenuType;
	}

	public static IPlayOrder getModel() {
		return model;
	}

	public static void setModel(IPlayOrder model) {
		MainActivity.model = model;
	}

	public static Music getCurrentMusic() {
		return currentMusic;
	}

	public static void setCurrentMusic(Music currentMusic) {
		MainActivity.currentMusic = currentMusic;
	}

	public static IPlayOrder getiPlayOrder() {
		return iPlayOrder;
	}

	public static void setiPlayOrder(IPlayOrder iPlayOrder) {
		MainActivity.iPlayOrder = iPlayOrder;
	}

	public static int getCurrentIndex() {
		return currentIndex;
	}

	public static void setCurrentIndex(int currentIndex) {
		MainActivity.currentIndex = currentIndex;
	}

	public static List<Music> getData() {
		return data;
	}

	public static void setData(List<Music> data) {
		MainActivity.data = data;
	}

	public static boolean isPause() {
		return isPause;
	}

	public static void setPause(boolean isPause) {
		MainActivity.isPause = isPause;
	}

	public static String getCurrentDiangeMusicType() {
		return currentDiangeMusicType;
	}

	public static void setCurrentDiangeMusicType(String currentDiangeMusicType) {
		MainActivity.currentDiangeMusicType = currentDiangeMusicType;
	}

	public static boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * Handles BROADCAST_ITEM_PLAY messages keyed by the int extra "play_flag"; an intent without
	 * that extra, or with any other value, is ignored.
	 */
	class PlayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent && intent.hasExtra("play_flag")) {
				int flag = intent.getIntExtra("play_flag", -1);
				switch (flag) {
					case MP_PREPARE:
						initBuffer();
						break;
					case MP_PLAYING:
						play();
						break;
					case MP_PAUSE:
						stop();
						break;
					// Timed exit acts only while the "isTimedout" preference is still true. It
					// clears the preference and sets "time" to -1 before closing, so a timer that
					// was switched off leaves the app running.
					case -100:
						boolean isTimedout = SharedPrefsUtil.getBooleanValue(
								getApplicationContext(), "isTimedout", false);
						if (isTimedout) {
							SharedPrefsUtil.putBooleanValue(getApplicationContext(),
									"isTimedout", false);
							SharedPrefsUtil.putIntValue(getApplicationContext(),
									"time", -1);
							LogManager.show(TAG,
									"开始退出应用！", LogManager.INFO);
							closeAllActivity();
						} else {
							LogManager.show(TAG,
									"定时退出控制器已关闭，本次任务取消！", LogManager.INFO);
						}
						break;
					// Closes all activities directly, with no preference check.
					case -10:
						closeAllActivity();
						break;
				}
			}
		}
	}

	// seekbar监听
	class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seekbarTrackTouch = true;
		}

		/**
		 * On release, shows the buffering text, clears isPlaying and broadcasts the chosen
		 * progress as "currentPosition". The value uses the same unit as the max that
		 * SeekBarReceiver sets from the service's duration.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			time.setText("正在缓冲...");
			isPlaying = false;
			seekbarTrackTouch = false;
			int currentPosition = seekBar.getProgress();
			// The service's seek action, not the item-play action that PlayReceiver listens for.
			Intent intent = new Intent(BROADCAST_SEEKTO);
			intent.putExtra("currentPosition", currentPosition);
			sendBroadcast(intent);
		}
	}

	// 广播接收器,接收音乐信息的广播
	class SeekBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 取播放的时间
			int currentPosition = intent.getIntExtra("currentPosition", 0);
			int duration = intent.getIntExtra("duration", 0);
			// The service's isPlaying replaces the local flag; while playing, isPause is also set,
			// so the play button then toggles instead of restarting.
			isPlaying = intent.getBooleanExtra("isPlaying", false);

			if (isPlaying) {
				isPause = true;
				playBtn.setBackgroundResource(R.drawable.pause);
			} else {
				playBtn.setBackgroundResource(R.drawable.player);
			}

			// The max is reset from duration on every report, so the progress and the max stay in
			// the service's units.
			if (seekbarTrackTouch == false) {
				sb = new StringBuffer();
				sb.append(DateUtil.toTime(currentPosition)).append(" | ").append(DateUtil.toTime(duration));
				bar.setMax(duration);
				time.setText(sb.toString());
				bar.setProgress(currentPosition);
				bar.invalidate();
				sb = null;
			}

			// 剩余不足1秒时切到下一首
			if (currentPosition > 0 && (duration - currentPosition) < 1 * 1000) {
				// The position must be above 0, so a first report where both values are 0 does not
				// skip. Example: duration 180 000 and position 179 400 leave 600, under 1 000, so
				// next() runs; at 178 000 the gap is 2 000 and nothing happens.
				next();
			}
		}
	}

	/**
	 * Returns a fixed name for codes 1, 2 and 5 to 9; codes 3 and 4, and any other value, give
	 * "UNKNOWN".
	 */
	public static String actionToString(int action) {
		String actionString = "UNKNOWN";
		switch (action) {
			case 1:
				actionString = "ACTION_AUTHORIZING";
				break;
			case 2:
				actionString = "ACTION_GETTING_FRIEND_LIST";
				break;
			case 6:
				actionString = "ACTION_FOLLOWING_USER";
				break;
			case 5:
				actionString = "ACTION_SENDING_DIRECT_MESSAGE";
				break;
			case 7:
				actionString = "ACTION_TIMELINE";
				break;
			case 8:
				actionString = "ACTION_USER_INFOR";
				break;
			case 9:
				actionString = "ACTION_SHARE";
				break;
		}

		return actionString;
	}
}
