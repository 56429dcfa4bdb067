/*
 * Exercises favourites and downloads end to end. Row actions on a ranking board add favourites or
 * queue downloads, the 听歌 收藏 list plays and deletes favourites, and DownloadActivity runs the
 * queue and lists finished files. Results are checked through toasts, the player behind the
 * started service, and the download table read by status through FileModelService. Host.settle
 * waits for the app's AsyncTasks before the database is read. The last test drives Downloader
 * directly to check that a paused transfer resumes from the bytes already written.
 */
package com.renrobex.jukebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrobex.jukebox.activity.DownloadActivity;
import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.model.FileModel;
import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.service.CollectService;
import com.renrobex.jukebox.service.FileModelService;
import com.renrobex.jukebox.utils.SharedPrefsUtil;
import com.renrobex.jukebox.utils.download.Downloader;
import com.renrobex.jukebox.utils.download.LoadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** Favourites and downloads, from the ranking list's row actions and the menu. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesDownloadsTest {
	/**
	 * Started fresh for each test; the helpers read their views from it.
	 */
	private MainActivity app;
	private Application context;

	@Before
	public void start() throws Exception {
		Host.freshProcess();
		app = Host.start();
		context = RuntimeEnvironment.getApplication();
	}

	/** Opens the row's actions and taps one; waits for what it shows. */
	private void action(AdapterView<?> songs, String song, int action, String toast) {
		// Clearing first means the wait below only accepts a toast shown by this action, not one
		// left from an earlier tap.
		ShadowToast.reset();
		// The row's toggle is tapped before the action view inside the same row; each click idles
		// the main looper.
		Host.click(songs, song, R.id.expandable_toggle_button);
		Host.click(songs, song, action);
		Host.until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Reads the whole response into memory in 8 KB reads, so a saved file can be compared byte for
	 * byte with what the server sends; like any URL connection it follows the http.proxyPort
	 * system property.
	 */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 only at end of stream, which ends the loop.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** Opens 听歌 and its 收藏 entry from the menu; the favourites' list. */
	private AdapterView<?> favourites() {
		Host.click((AdapterView<?>) app.findViewById(R.id.menu_lv), "听歌");
		// Waits for the 听歌 screen to replace the board before its entries are searched.
		Host.until("the 听歌 screen", () -> "听歌".equals(Host.text(app, R.id.title_bar_name)));
		Host.click(Host.shown(app, R.id.main_music_share_lv), "收藏");
		return Host.shown(app, R.id.item_music_share_lv);
	}

	/**
	 * Names of the download records with a given status; a null result from the service gives an
	 * empty list, so tests can compare against Arrays.asList().
	 */
	private List<String> names(int status) {
		List<String> names = new ArrayList<String>();
		List<FileModel> files = new FileModelService(context).getDataByStatus(status);
		for (int i = 0; files != null && i < files.size(); i++) {
			names.add(files.get(i).getName());
		}
		return names;
	}

	@Test
	public void aSongIsCollectedOnceAndTheCollectListPlaysAndDeletesIt() throws Exception {
		AdapterView<?> songs = Host.board(app, "热歌榜");
		action(songs, "晴天", R.id.item_add, "收藏成功");
		// The second add of 晴天 is refused, so the favourites end up holding only two songs.
		action(songs, "晴天", R.id.item_add, "不能重复收藏");
		action(songs, "十年", R.id.item_add, "收藏成功");

		AdapterView<?> collected = favourites();
		// Rows show position, name and singer, numbered from 1 in the order the songs were added.
		assertEquals(Arrays.asList("1 晴天 周杰伦", "2 十年 陈奕迅"), Host.rows(collected));

		Host.click(collected, "十年");
		// The tap only records a startService intent; once it appears, Host.runService delivers it
		// to _MusicService, which sets the player's source.
		Host.until("the play command", () -> shadowOf(context).peekNextStartedService() != null);
		Host.runService();
		assertEquals(DataSource.toDataSource("http://tracks.jukebox.example/10004_64.mp3"),
				shadowOf(Host.player()).getDataSource());

		// noimg_right_img is the row's delete icon; the list is reloaded afterwards, so the wait
		// is for the row count to drop to one.
		Host.click(collected, "十年", R.id.noimg_right_img);
		Host.until("the reloaded list", () -> Host.rows(app.findViewById(R.id.item_music_share_lv)).size() == 1);
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1 晴天 周杰伦"), Host.rows(app.findViewById(R.id.item_music_share_lv)));
	}

	@Test
	public void theDeleteIconOfAScrolledRowRemovesTheFavouriteItShows() throws Exception {
		// Twenty favourites are added directly so the list is longer than the screen and row views
		// get reused.
		CollectService collect = new CollectService(context);
		for (int i = 1; i <= 20; i++) {
			// Ids run "31" to "320", one per song; all share one play URL.
			collect.add(new Music("3" + i, "歌" + i, null, "http://tracks.jukebox.example/10001_64.mp3", "歌手", null));
		}
		ListView collected = (ListView) favourites();
		View row = Host.row(collected, "歌1");
		Host.click(collected, "歌1");
		// Waits for any AsyncTasks the tap started before scrolling.
		Host.settle();

		// Scrolled off the top, the row's view is reused further down for another favourite.
		collected.scrollListBy(row.getHeight() * 2);
		// Lets the list lay out after the scroll so the reused view is bound to its new song.
		Host.idle();
		// Index 1 of a row's texts is the song name, after the position number, as in "1 晴天 周杰伦".
		String shown = Host.texts(row).get(1);
		assertNotEquals("歌1", shown);
		// The click goes to the held view, so the favourite it now shows is the one expected to
		// go, while 歌1 stays.
		row.findViewById(R.id.noimg_right_img).performClick();
		Host.settle();
		List<String> left = new ArrayList<String>();
		for (Music m : collect.getData()) {
			left.add(m.getName());
		}
		assertTrue(left.contains("歌1"));
		assertFalse(left.contains(shown));
	}

	@Test
	public void aSongWithoutPlayUrlIsNeitherCollectedNorQueued() {
		AdapterView<?> songs = Host.board(app, "新歌榜");
		action(songs, "未上线", R.id.item_add, "播放地址未找到，收藏失败");
		// The refusal's text is the down_url_error string resource, so it is read through the
		// context.
		action(songs, "未上线", R.id.item_down, context.getString(R.string.down_url_error));
		Host.settle();
		// No record has status 1, so nothing was queued.
		assertEquals(Arrays.asList(), names(1));
	}

	@Test
	public void downloadsQueueInOrderAndDownloadActivitySavesTheServersBytes() throws Exception {
		AdapterView<?> songs = Host.board(app, "热歌榜");
		Host.click(songs, "晴天", R.id.expandable_toggle_button);
		Host.click(songs, "晴天", R.id.item_down);
		// Lets the queueing task write its record before names reads the database.
		Host.settle();
		// The first download also records an intent for DownloadActivity; it is kept to start that
		// screen further down.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Arrays.asList("晴天"), names(1));

		Host.click(songs, "十年", R.id.expandable_toggle_button);
		Host.click(songs, "十年", R.id.item_down);
		Host.settle();
		// A second song queued while the first is pending gets status 2.
		assertEquals(Arrays.asList("十年"), names(2));
		// Queuing 晴天 again is refused with a toast, adding no record.
		action(songs, "晴天", R.id.item_down, "下载任务已存在");

		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
		// Once the screen is up, the test polls until both records reach status 0, the finished
		// state.
		Host.until("both downloads done", () -> names(0).size() == 2);
		AdapterView<?> list = Host.shown(screen, R.id.download_home_lv);
		// Two header rows, 等待下载 and 下载完成, plus one row per finished song make four.
		Host.until("the finished rows", () -> Host.rows(list).size() == 4);
		assertEquals(Arrays.asList("等待下载", "下载完成", "晴天", "十年"), Host.rows(list));

		FileModel first = new FileModelService(context).getDataByStatus(0).get(0);
		// A finished record's url holds the local path: a file in a music folder named after the
		// song.
		assertTrue(first.getUrl().endsWith("/music/晴天.mp3"));
		// The saved file must match exactly the bytes fetched again from the server.
		assertArrayEquals(fetch("http://tracks.jukebox.example/10002_64.mp3"), Files.readAllBytes(new File(first.getUrl()).toPath()));
	}

	@Test
	public void finishedDownloadsPlayFromTheirFileAndCanBeDeleted() throws Exception {
		// 晴天's file exists with three bytes; 十年's record points at a path never written, so it
		// behaves as a deleted file.
		File dir = new File(context.getFilesDir(), "music");
		dir.mkdirs();
		File kept = new File(dir, "晴天.mp3");
		Files.write(kept.toPath(), new byte[] { 1, 2, 3 });
		FileModelService files = new FileModelService(context);
		files.add(new FileModel(0, "10002", "晴天", "周杰伦", kept.getPath(), null, 0));
		files.add(new FileModel(0, "10004", "十年", "陈奕迅", new File(dir, "十年.mp3").getPath(), null, 0));

		// The radio left its list cycling as the play order; a downloaded song plays once.
		Host.menu(app, "电台");
		// The 下载 row records an intent for DownloadActivity, which Host.next builds and sets up.
		Host.click((AdapterView<?>) app.findViewById(R.id.menu_lv), "下载");
		DownloadActivity screen = Host.next(DownloadActivity.class);
		AdapterView<?> list = Host.shown(screen, R.id.download_home_lv);
		assertEquals(Arrays.asList("等待下载", "下载完成", "晴天", "十年"), Host.rows(list));

		Host.click(list, "晴天");
		// Hands the play intent to _MusicService so the player's source can be checked.
		Host.runService();
		assertEquals(DataSource.toDataSource(kept.getPath()), shadowOf(Host.player()).getDataSource());
		// Next finds no further song and reports 播放完毕 instead of starting one.
		app.findViewById(R.id.medialpalyer_next).performClick();
		assertEquals("播放完毕", ShadowToast.getTextOfLatestToast());

		Host.click(list, "十年");
		// The missing file makes the tap show only a warning toast.
		assertEquals("文件已删除或被修改！", ShadowToast.getTextOfLatestToast());
		Host.click(list, "十年", R.id.download_item_delete_img);
		// The list is looked up again after the delete icon removes 十年's record.
		assertEquals(Arrays.asList("等待下载", "下载完成", "晴天"), Host.rows(screen.findViewById(R.id.download_home_lv)));
	}

	@Test
	public void withTheCacheSettingOnASongTappedToPlayIsQueued() {
		// Written before the board opens, so the app finds caching on when the song is tapped.
		SharedPrefsUtil.putBooleanValue(context, "isCache", true);
		AdapterView<?> songs = Host.board(app, "热歌榜");
		// The app's tasks wait behind a slow one, so the download is asked for before the caching runs.
		CountDownLatch slow = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one after another, so this blocking task holds back every
		// AsyncTask the app starts until the latch is released.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag that catching the exception cleared.
				Thread.currentThread().interrupt();
			}
		});
		Host.click(songs, "遇见");
		Host.click(songs, "晴天", R.id.expandable_toggle_button);
		Host.click(songs, "晴天", R.id.item_down);
		// Releasing the latch lets the held tasks run in order; settle then waits for all of them.
		slow.countDown();
		Host.settle();
		// 遇见, requested first, has status 1 and 晴天 status 2, the order of the requests and not of
		// the tasks.
		assertEquals(Arrays.asList("遇见"), names(1));
		assertEquals(Arrays.asList("晴天"), names(2));
		// Neither request showed a toast.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPausedDownloadResumesFromWhatWasDone() throws Exception {
		String url = "http://tracks.jukebox.example/10001_16.mp3";
		File file = new File(context.getFilesDir(), "七里香.mp3");
		// Sums the byte counts the progress messages carry in arg1.
		AtomicInteger written = new AtomicInteger();
		// A one-element array lets the handler reach the Downloader, which is created after the
		// handler and replaced for the resume.
		Downloader[] current = new Downloader[1];
		// Pauses when the first block is reported, from the downloading thread itself.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				// getAndAdd returns the total before this message, so only the first report, while
				// it is still 0, pauses the transfer.
				if (written.getAndAdd(msg.arg1) == 0) {
					current[0].pause();
				}
				// The message is still sent, so the main looper delivers it as usual.
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
		};
		current[0] = new Downloader(url, file.getPath(), 1, context, handler);
		LoadInfo info = current[0].getDownloaderInfors();
		// A new download starts with no completed bytes recorded.
		assertEquals(0, info.getComplete());
		current[0].download();
		Host.until("the pause", () -> !current[0].isdownloading() && written.get() > 0);
		int done = written.get();
		// Pausing after the first block leaves less than the whole file written.
		assertTrue(done < info.getFileSize());

		current[0] = new Downloader(url, file.getPath(), 1, context, handler);
		// A new Downloader for the same url and path must pick up the saved progress, equal to the
		// bytes counted before the pause.
		assertEquals(done, current[0].getDownloaderInfors().getComplete());
		current[0].download();
		// written keeps counting across both runs, so it only reaches the file size exactly if the
		// second run fetched just the remainder; restarting from zero would overshoot and the wait
		// would time out.
		Host.until("the rest", () -> written.get() == info.getFileSize());
		assertArrayEquals(fetch(url), Files.readAllBytes(file.toPath()));
	}
}
