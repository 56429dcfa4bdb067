/*
 * Tests the settings screens and what they store. Switches and choices are saved through
 * SharedPrefsUtil and read back by newly built activities. The traffic screen reads a shadowed
 * TrafficStats, and tone quality shows up in play URLs. Other tests cover the timed exit's timer
 * threads, dialogs when the network is gone or mobile, billing callbacks from IAPListener to
 * IAPHandler, and the common library's helpers. settings() starts MainActivity, stores it in app
 * and opens SettingActivity from the menu, so app is set only in tests that call it or Host.start.
 */
package com.renrobex.jukebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Message;
import android.provider.Settings;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.evrovo.common.db.DB4OHelper;
import com.evrovo.common.utils.StreamUtils;
import com.renrobex.jukebox.activity.AboutActivity;
import com.renrobex.jukebox.activity.DownloadActivity;
import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.activity.SendMusicActivity;
import com.renrobex.jukebox.activity.SettingActivity;
import com.renrobex.jukebox.activity.ShareSwitchActivity;
import com.renrobex.jukebox.activity.TimedOutActivity;
import com.renrobex.jukebox.activity.ToneQualityActivity;
import com.renrobex.jukebox.activity.TrafficActivity;
import com.renrobex.jukebox.interfaces.pay.IAPHandler;
import com.renrobex.jukebox.interfaces.pay.IAPListener;
import com.renrobex.jukebox.utils.SharedPrefsUtil;
import com.renrobex.jukebox.view.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/** Settings and their screens, network dialogs, billing callbacks, the common library. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private MainActivity app;
	private Application context;

	@Before
	public void start() throws Exception {
		Host.freshProcess();
		context = RuntimeEnvironment.getApplication();
	}

	private SettingActivity settings() {
		app = Host.start();
		Host.click((AdapterView<?>) app.findViewById(R.id.menu_lv), "系统设置");
		// The menu row 系统设置 starts SettingActivity, which is returned for the test to click
		// through.
		return Host.next(SettingActivity.class);
	}

	@Test
	public void settingsSaveTheirSwitchesAndEachRowOpensItsScreen() {
		SettingActivity settings = settings();
		// One click on each switch turns it on from its default off, which saves isWiFi and
		// isCache.
		settings.findViewById(R.id.item_wifi_switch).performClick();
		settings.findViewById(R.id.item_cache_switch).performClick();
		assertTrue(SharedPrefsUtil.getBooleanValue(context, "isWiFi", false));
		assertTrue(SharedPrefsUtil.getBooleanValue(context, "isCache", false));
		// A newly built SettingActivity reads the saved value, so its switch shows checked.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((SwitchButton) again.findViewById(R.id.item_wifi_switch)).isChecked());

		// Each row layout opens its own screen; the last one's about text is checked as well.
		settings.findViewById(R.id.setting_item1_2_layout).performClick();
		Host.next(TrafficActivity.class);
		settings.findViewById(R.id.setting_item2_1_layout).performClick();
		Host.next(ToneQualityActivity.class);
		settings.findViewById(R.id.setting_item3_1_layout).performClick();
		Host.next(ShareSwitchActivity.class);
		settings.findViewById(R.id.setting_item3_2_layout).performClick();
		Host.next(TimedOutActivity.class);
		settings.findViewById(R.id.setting_item4_3_layout).performClick();
		assertEquals("点唱机 1.0", Host.text(Host.next(AboutActivity.class), R.id.about_txt));
	}

	/** The device's traffic counters: this boot's bytes for the app. */
	@Implements(TrafficStats.class)
	public static class DeviceTraffic {
		/**
		 * This app received 2 MiB and sent 512 KiB, and the device received 8 MiB in total; a test
		 * sets total to UNSUPPORTED and back.
		 */
		static long rx = 2 * 1024 * 1024;
		static long tx = 512 * 1024;
		static long total = 8 * 1024 * 1024;

		@Implementation
		protected static long getTotalRxBytes() {
			return total;
		}

		@Implementation
		protected static long getUidRxBytes(int uid) {
			// Only the app's own uid gets these counts; any other uid reads 0.
			return uid == RuntimeEnvironment.getApplication().getApplicationInfo().uid ? rx : 0;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return uid == RuntimeEnvironment.getApplication().getApplicationInfo().uid ? tx : 0;
		}
	}

	@Test
	@Config(shadows = DeviceTraffic.class)
	public void trafficAddsThisBootAtShutdownShowsTheTotalAndResetsTheStored() {
		// The shutdown broadcast adds this boot's counts to the stored history before the screen
		// reads them.
		context.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		Host.idle();

		SettingActivity settings = settings();
		settings.findViewById(R.id.setting_item1_2_layout).performClick();
		TrafficActivity traffic = Host.next(TrafficActivity.class);
		// Counts show in megabytes with one decimal: 2 MiB gives 2.0 M and 512 KiB gives 0.5 M.
		// The total adds this boot's 2.5 M to the history's 2.5 M, giving 5.0 M.
		assertEquals("总接收量：  2.0 M", Host.text(traffic, R.id.traffic_rx_txt));
		assertEquals("总发送量：  0.5 M", Host.text(traffic, R.id.traffic_tx_txt));
		assertEquals("总接收量：  2.0 M", Host.text(traffic, R.id.traffic_rx_history_txt));
		assertEquals("总发送量：  0.5 M", Host.text(traffic, R.id.traffic_tx_history_txt));
		assertEquals("合         计：  5.0 M", Host.text(traffic, R.id.traffic_count_txt));

		// Reset clears only the stored history, so the total drops to this boot's 2.5 M.
		traffic.findViewById(R.id.traffic_reset).performClick();
		assertEquals("总接收量：  0.0 M", Host.text(traffic, R.id.traffic_rx_history_txt));
		assertEquals("合         计：  2.5 M", Host.text(traffic, R.id.traffic_count_txt));

		// With the device total unsupported, the screen toasts and finishes; the finally block
		// restores the static value so later tests see the normal counts.
		DeviceTraffic.total = TrafficStats.UNSUPPORTED;
		try {
			TrafficActivity unsupported = Robolectric.buildActivity(TrafficActivity.class).setup().get();
			assertEquals("您的系统不支持流量统计！", ShadowToast.getTextOfLatestToast());
			assertTrue(unsupported.isFinishing());
		} finally {
			DeviceTraffic.total = 8 * 1024 * 1024;
		}
	}

	@Test
	public void theChosenToneQualityIsSavedAndPlayUrlsFollowIt() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.setting_item2_1_layout).performClick();
		ToneQualityActivity tone = Host.next(ToneQualityActivity.class);
		RadioGroup group = (RadioGroup) tone.findViewById(R.id.tone_quality_radiogroup);
		// The second option is preselected while nothing is stored; choosing the third stores 128,
		// and submit closes the screen.
		assertEquals(R.id.tone_quality_2, group.getCheckedRadioButtonId());
		group.check(R.id.tone_quality_3);
		tone.findViewById(R.id.tone_quality_submit).performClick();
		assertEquals(128, SharedPrefsUtil.getIntValue(context, "toneQuality", 0));
		assertTrue(tone.isFinishing());

		// app was set by settings(); the ranking song now plays from the _128 URL instead of _64.
		Host.click(Host.board(app, "新歌榜"), "江南");
		Host.until("the play command", () -> shadowOf(context).peekNextStartedService() != null);
		Host.runService();
		assertEquals(DataSource.toDataSource("http://tracks.jukebox.example/10003_128.mp3"),
				shadowOf(Host.player()).getDataSource());
	}

	/** The timed exit's running timer threads. */
	private static List<Thread> timers() {
		// Finds live threads whose class is nested in TimedOutActivity, by the name prefix
		// followed by $.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().startsWith(TimedOutActivity.class.getName() + "$"))
				.collect(Collectors.toList());
	}

	/** Lets the timed exit's wait end, as if its minutes had passed. */
	private static void minutesPass() {
		for (Thread t : timers()) {
			// Notifying before the timer has begun its timed wait would be lost, so each thread
			// must be waiting, or have ended, before notifyAll on its monitor.
			Host.until("the timer to wait", () -> t.getState() == Thread.State.TIMED_WAITING || !t.isAlive());
			synchronized (t) {
				t.notifyAll();
			}
		}
	}

	@Test
	public void theTimedExitClosesTheAppAfterItsTimeUnlessSwitchedOff() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.setting_item3_2_layout).performClick();
		TimedOutActivity timed = Host.next(TimedOutActivity.class);
		// The stored time is the chosen RadioButton's view id, not a count of minutes; submit also
		// toasts when the app will exit.
		timed.findViewById(R.id.timedout_switch).performClick();
		((RadioGroup) timed.findViewById(R.id.timedout_radiogroup)).check(R.id.timedout_20);
		timed.findViewById(R.id.timedout_submit).performClick();
		assertEquals("20分钟后退出应用", ShadowToast.getTextOfLatestToast());
		assertEquals(R.id.timedout_20, SharedPrefsUtil.getIntValue(context, "time", -1));

		settings.findViewById(R.id.setting_item3_2_layout).performClick();
		timed = Host.next(TimedOutActivity.class);
		// Reopening restores both the switch and the choice from storage.
		assertTrue(((SwitchButton) timed.findViewById(R.id.timedout_switch)).isChecked());
		assertEquals(R.id.timedout_20, ((RadioGroup) timed.findViewById(R.id.timedout_radiogroup)).getCheckedRadioButtonId());
		// Switching off must end the running timer thread, and the app stays open.
		timed.findViewById(R.id.timedout_switch).performClick();
		Host.until("the switched-off timer to end", () -> timers().isEmpty());
		Host.idle();
		assertFalse(app.isFinishing());

		settings.findViewById(R.id.setting_item3_2_layout).performClick();
		timed = Host.next(TimedOutActivity.class);
		// This submit starts a timer with the stored 20-minute choice; choosing 60 in a new screen
		// must leave exactly one timer thread.
		timed.findViewById(R.id.timedout_switch).performClick();
		timed.findViewById(R.id.timedout_submit).performClick();
		// A second choice replaces the first timer.
		settings.findViewById(R.id.setting_item3_2_layout).performClick();
		timed = Host.next(TimedOutActivity.class);
		((RadioGroup) timed.findViewById(R.id.timedout_radiogroup)).check(R.id.timedout_60);
		timed.findViewById(R.id.timedout_submit).performClick();
		Host.until("only the last timer", () -> timers().size() == 1);
		// Waking the remaining timer closes both MainActivity and SettingActivity.
		minutesPass();
		Host.until("the app to close", () -> app.isFinishing());
		assertTrue(settings.isFinishing());
	}

	/** Answers the latest dialog, which must have this title. */
	private static void answer(String title, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title check makes an answer fail if a different dialog is on top.
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		Host.idle();
	}

	@Test
	public void withoutNetworkScreensOfferTheSettingsAndMobileDataAsksFirst() {
		app = Host.start();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// No active network plus a connectivity broadcast gives the disconnected toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());

		Host.click((AdapterView<?>) app.findViewById(R.id.menu_lv), "下载");
		DownloadActivity downloads = Host.next(DownloadActivity.class);
		// Downloads without a network shows this dialog; its positive button opens the system
		// settings.
		answer("没有可用的网络", DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(downloads).getNextStartedActivity().getAction());
		downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// Back closes the dialog; the next change of network asks again.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		// Clearing the recorded dialogs makes the next answer use only a dialog shown after this
		// broadcast.
		ShadowAlertDialog.reset();
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		// The neutral button finishes the downloads screen.
		answer("没有可用的网络", DialogInterface.BUTTON_NEUTRAL);
		assertTrue(downloads.isFinishing());

		// On a connected mobile network with isWiFi on, opening 排行榜 asks first; accepting turns
		// isWiFi off.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		SharedPrefsUtil.putBooleanValue(context, "isWiFi", true);
		Host.click(Host.shown(app, R.id.main_music_share_lv), "排行榜");
		Host.shown(app, R.id.paihangbang);
		answer("当前为非WiFi网络，继续访问可能产生费用", DialogInterface.BUTTON_POSITIVE);
		assertFalse(SharedPrefsUtil.getBooleanValue(context, "isWiFi", true));
	}

	@Test
	public void billingCallbacksReachTheHandlerAndTheStandInBillsNothing() {
		SendMusicActivity send = Robolectric.buildActivity(SendMusicActivity.class).setup().get();
		List<String> got = new ArrayList<String>();
		// Records each message as what and obj, then lets the handler process it as usual.
		IAPHandler handler = new IAPHandler(send) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what + " " + msg.obj);
				super.handleMessage(msg);
			}
		};
		IAPListener listener = new IAPListener(send, handler);
		// Codes 100 and 401 come back as unpaid results naming their code; 102 with an order map
		// is reported as success, and both billing results use what 123.
		listener.onInitFinish(100);
		listener.onBillingFinish(401, null);
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("OrderId", "1");
		listener.onBillingFinish(102, order);
		// Idling lets the handler receive what the listener sent before the list is read.
		Host.idle();
		assertEquals(IAPHandler.INIT_FINISH + " 初始化结果：未付费（计费服务不可用，代码100）", got.get(0));
		assertEquals("123 fail:未付费（计费服务不可用，代码401）", got.get(1));
		assertEquals("123 success", got.get(2));
	}

	@Test
	public void theCommonLibraryOpensOneContainerAndConvertsStreams() throws Exception {
		// The container's file is made in the app's files directory; a second call with another
		// name returns the same object.
		Object db = DB4OHelper.getObjectContainer(context, "jukebox.db4o");
		assertTrue(new File(context.getFilesDir(), "jukebox.db4o").exists());
		assertSame(db, DB4OHelper.getObjectContainer(context, "other.db4o"));

		// A string-to-stream-to-string round trip turns \r\n into \n and ends every line with \n;
		// an empty string gives a null stream, and a null stream gives a null string.
		assertEquals("点唱机\n第二行\n", StreamUtils.inputStreamToString(StreamUtils.stringToInputStream("点唱机\r\n第二行")));
		assertArrayEquals(new byte[] { 1, 2, 3 }, StreamUtils.inputStreamToBytes(new ByteArrayInputStream(new byte[] { 1, 2, 3 })));
		assertNull(StreamUtils.stringToInputStream(""));
		assertNull(StreamUtils.inputStreamToString(null));
	}
}
