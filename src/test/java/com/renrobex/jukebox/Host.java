package com.renrobex.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrobex.jukebox.activity.BaseActivity;
import com.renrobex.jukebox.activity.DownloadActivity;
import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.activity.SendMusicActivity;
import com.renrobex.jukebox.activity.UserActivity;
import com.renrobex.jukebox.db.DBHelper;
import com.renrobex.jukebox.fragment.LeaderboardFragment;
import com.renrobex.jukebox.fragment.MenuFragment;
import com.renrobex.jukebox.fragment.SearchFragment;
import com.renrobex.jukebox.fragment.SingerFragment;
import com.renrobex.jukebox.fragment.SingerListFragment;
import com.renrobex.jukebox.fragment.SingersCategoryFragment;
import com.renrobex.jukebox.interfaces.impl.DiangeUIShare;
import com.renrobex.jukebox.interfaces.impl.DiantaiUIShare;
import com.renrobex.jukebox.interfaces.impl.ListPlayOrder;
import com.renrobex.jukebox.interfaces.impl.TingeUIShare;
import com.renrobex.jukebox.mediaplayer.MusicControl;
import com.renrobex.jukebox.mediaplayer._MusicService;
import com.renrobex.jukebox.model.MenuType;
import com.renrobex.jukebox.service.ContactService;
import com.renrobex.jukebox.service.MusicService;
import com.renrobex.jukebox.utils.download.Downloader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StandInServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** What the tests need of the host: starting the app, running its looper, reading its lists. */
public final class Host {

	private Host() {
	}

	/**
	 * A new process: the app's static state as it is when the process starts, and the stand-in
	 * server answering through the proxy setting.
	 */
	public static void freshProcess() throws Exception {
		StandInServer.start();
		set(MainActivity.class, "currentMenuType", MenuType.TINGGE);
		set(MainActivity.class, "model", new ListPlayOrder());
		set(MainActivity.class, "iPlayOrder", new ListPlayOrder());
		set(MainActivity.class, "data", null);
		set(MainActivity.class, "currentMusic", null);
		set(MainActivity.class, "currentIndex", -1);
		set(MainActivity.class, "currentDiangeMusicType", null);
		set(MainActivity.class, "isPause", false);
		set(MainActivity.class, "isPlaying", false);
		set(MainActivity.class, "exitTime", 0L);
		MainActivity.isExceptionExit = true;
		BaseActivity.activityList.clear();
		set(MenuFragment.class, "uiShare", null);
		set(SearchFragment.class, "myHOTList", null);
		set(LeaderboardFragment.class, "bangdanMsg", null);
		set(SingerFragment.class, "tagMsg", null);
		clear(SingerListFragment.class, "geShouName");
		clear(SingersCategoryFragment.class, "data");
		set(TingeUIShare.class, "data", null);
		set(DiangeUIShare.class, "list", null);
		set(DiantaiUIShare.class, "list", null);
		set(DiantaiUIShare.class, "success", true);
		clear(MusicService.class, "data");
		set(DBHelper.class, "helper", null);
		set(DownloadActivity.class, "isPause", true);
		DownloadActivity.setCurrentFile(null);
		clear(Downloader.class, "tasks");
		UserActivity.setUser(null);
		set(ContactService.class, "contactList", null);
		SendMusicActivity.names = new String[2];
		SendMusicActivity.setSendNumberStr(null);
		MusicControl.destroy();
		if (serviceStarted) {
			// The last process's service polls every 900 ms until isExit; let its thread end.
			_MusicService.isExit = true;
			Thread.sleep(1000);
			serviceStarted = false;
		}
		_MusicService.isExit = false;
		_MusicService.setSourceId(-1);
		service = null;
		// The device's part: every audio source plays for 200 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	private static void set(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static void clear(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
	}

	/** Starts the app as the launcher would. */
	public static MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return main.get();
	}

	/** The started app's lifecycle, for the host's part of closing it. */
	public static ActivityController<MainActivity> main;

	private static ServiceController<_MusicService> service;
	private static boolean serviceStarted;
	private static int startId;

	/**
	 * The host's part of startService: hands each recorded intent to the one running
	 * _MusicService, creating it first, and destroys it once it stops itself.
	 */
	public static _MusicService runService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(_MusicService.class, intent).create();
				serviceStarted = true;
			}
			service.withIntent(intent).startCommand(0, ++startId);
			if (shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				_MusicService stopped = service.get();
				service = null;
				return stopped;
			}
		}
		return service == null ? null : service.get();
	}

	/** The player MusicControl drives. */
	public static MediaPlayer player() throws Exception {
		Field f = MusicControl.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while background work goes on, until the condition holds. */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Waits until the AsyncTasks started so far have run, then runs what they posted. The app's
	 * services share one database, so tests read it only once the app's tasks are done.
	 */
	public static void settle() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		until("the app's background tasks", () -> done.getCount() == 0);
		idle();
	}

	/** Taps a menu row that opens a screen in MainActivity, and waits until that screen is up. */
	public static void menu(MainActivity app, String row) {
		Object before = app.getContent();
		click((AdapterView<?>) app.findViewById(R.id.menu_lv), row);
		until("the screen for " + row, () -> app.getContent() != before && app.getContent().isResumed());
	}

	/** The host's part of startActivity: starts the activity the app asked for last, of this type. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Whether the view shows this drawable as the image loader decoded it, before any scaling. */
	public static boolean showsImage(ImageView view, int drawable) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		while (shadowOf(shown).getCreatedFromBitmap() != null) {
			shown = shadowOf(shown).getCreatedFromBitmap();
		}
		return shown.sameAs(BitmapFactory.decodeResource(view.getResources(), drawable));
	}

	/** Opens 排行榜 and one of its boards from the start screen; the board's song list. */
	public static AdapterView<?> board(MainActivity app, String name) {
		click(shown(app, R.id.main_music_share_lv), "排行榜");
		click(shown(app, R.id.paihangbang), name);
		return shown(app, R.id.layout_share_lv);
	}

	/** The text a TextView of the activity shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The list or grid with this id once it shows rows. */
	public static AdapterView<?> shown(Activity activity, int id) {
		until("rows in " + activity.getResources().getResourceEntryName(id), () -> {
			View v = activity.findViewById(id);
			return v != null && v.isShown() && ((AdapterView<?>) v).getChildCount() > 0;
		});
		return (AdapterView<?>) activity.findViewById(id);
	}

	/** Taps the row that shows this text, as a user would. */
	public static void click(AdapterView<?> list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The row that shows this text. */
	public static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text + ": " + rows(list));
	}

	/** Taps a view inside the row that shows this text. */
	public static void click(AdapterView<?> list, String text, int viewId) {
		row(list, text).findViewById(viewId).performClick();
		idle();
	}

	/** The visible texts of each row a list shows, joined by spaces. */
	public static List<String> rows(View list) {
		AdapterView<?> lv = (AdapterView<?>) list;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			rows.add(String.join(" ", texts(lv.getChildAt(i))));
		}
		return rows;
	}

	/** The visible texts inside a view, in order. */
	public static List<String> texts(Object view) {
		List<String> out = new ArrayList<String>();
		texts((View) view, out);
		return out;
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			if (((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}
}
