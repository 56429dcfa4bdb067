/*
 * Drives MainActivity under Robolectric, checking both the player and the player bar. Tapping a
 * song in a list, or choosing a radio station, queues a start command for _MusicService. The test
 * runs that command, then checks the MediaPlayer's data source and play state. On the bar it
 * checks the title, time, progress, play button and cover. Playback time moves forward by idling
 * the main looper, so the service's progress reports reach the bar. Later tests cover pause,
 * resume and seek, next at the end of a list, phone calls, and the back-press exit that stops the
 * service.
 */
package com.renrobex.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renrobex.jukebox.activity.DownloadActivity;
import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.mediaplayer._MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Playing from the lists through MainActivity's player bar and _MusicService. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private MainActivity app;

	@Before
	public void start() throws Exception {
		Host.freshProcess();
		app = Host.start();
	}

	/** Waits for the player bar's play command and hands it to the service, as the host would. */
	private MediaPlayer played(String url) throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// The click only queues the command, so the test waits for a started-service intent before
		// running the service.
		Host.until("the play command", () -> shadowOf(context).peekNextStartedService() != null);
		Host.runService();
		MediaPlayer player = Host.player();
		// The player must hold exactly this URL; toDataSource wraps the string the way the shadow
		// records it.
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		return player;
	}

	private int background(int id) {
		// Returns the drawable resource a view's background was created from, which tells the play
		// button's two states apart.
		return shadowOf(app.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Lets playback run for this long; the service reports progress to the bar. */
	private void playFor(int seconds, String time) {
		// Idling the main looper's clock advances playback. The bar's time reads position |
		// duration, e.g. 00:05 | 03:20 after five seconds of a 200-second song.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Host.until("the time " + time, () -> Host.text(app, R.id.medialpalyer_time).equals(time));
	}

	@Test
	public void aSongTappedInARankingListPlaysAndTheBarShowsItsProgress() throws Exception {
		ImageView cover = (ImageView) app.findViewById(R.id.medialpalyer_img);
		// Before anything plays, the cover is the jueshi drawable.
		assertEquals(R.drawable.jueshi, shadowOf(cover.getDrawable()).getCreatedFromResId());
		Host.click(Host.board(app, "新歌榜"), "江南");

		// The ranking URL ends in _64; once tone quality 128 is chosen, the same song plays from
		// _128, as SettingsTest checks.
		played("http://tracks.jukebox.example/10003_64.mp3");
		playFor(5, "00:05 | 03:20");
		assertEquals("江南", Host.text(app, R.id.medialpalyer_title));
		SeekBar bar = (SeekBar) app.findViewById(R.id.medialpalyer_progressBar);
		// The bar's maximum is the duration in milliseconds: 03:20 is 200 s, so 200000. Five
		// seconds in, the progress is 5000 within 100 ms.
		assertEquals(200000, bar.getMax());
		assertEquals(5000, bar.getProgress(), 100);
		assertEquals(R.drawable.pause, background(R.id.medialpalyer_play));
		// The singer's picture replaces the cover only once it has loaded, so the test waits for
		// it instead of asserting at once.
		Host.until("the singer's picture as the cover",
				() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.jueshi);
	}

	@Test
	public void playPauseResumeAndSeekActOnThePlayer() throws Exception {
		Host.menu(app, "点歌");
		Host.click(Host.shown(app, R.id.main_music_share_lv), "流行金曲");
		Host.click(Host.shown(app, R.id.item_music_share_lv), "泡沫");
		MediaPlayer player = played("http://www.jukebox.example/music/%C1%F7%D0%D0%BD%F0%C7%FA/%C5%DD%C4%AD-%B5%CB%D7%CF%C6%E5.mp3");

		// Just after a progress report, so that no report sent while playing arrives after the pause.
		playFor(1, "00:01 | 03:20");
		app.findViewById(R.id.medialpalyer_play).performClick();
		// The pause command is run by the service before the player's state is read.
		Host.runService();
		assertFalse(player.isPlaying());
		// The button shows the player drawable while paused and pause while playing.
		assertEquals(R.drawable.player, background(R.id.medialpalyer_play));

		app.findViewById(R.id.medialpalyer_play).performClick();
		Host.runService();
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.pause, background(R.id.medialpalyer_play));

		SeekBar bar = (SeekBar) app.findViewById(R.id.medialpalyer_progressBar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// A drag is made through the bar's own listener: start tracking, set the progress, stop
		// tracking; the player then seeks to 60000 ms.
		drag.onStartTrackingTouch(bar);
		bar.setProgress(60000);
		drag.onStopTrackingTouch(bar);
		Host.idle();
		assertEquals(60000, player.getCurrentPosition(), 100);
		// Seeking leaves playback running.
		assertTrue(player.isPlaying());
	}

	@Test
	public void aPausedSongStaysPausedWhileATappedSongIsLookedUp() throws Exception {
		AdapterView<?> songs = Host.board(app, "新歌榜");
		Host.click(songs, "江南");
		MediaPlayer player = played("http://tracks.jukebox.example/10003_64.mp3");
		playFor(1, "00:01 | 03:20");
		app.findViewById(R.id.medialpalyer_play).performClick();
		Host.runService();

		// Tapping 未上线 ends in the toast 播放路径未找到; throughout that lookup the paused player must not
		// start again.
		Host.click(songs, "未上线");
		Host.until("the lookup", () -> "播放路径未找到".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(player.isPlaying());
	}

	@Test
	public void nextPlaysTheFollowingSongAndTheEndOfTheListStops() throws Exception {
		Host.menu(app, "点歌");
		Host.click(Host.shown(app, R.id.main_music_share_lv), "经典老歌");
		Host.click(Host.shown(app, R.id.item_music_share_lv), "月亮代表我的心");
		MediaPlayer player = played("http://www.jukebox.example/music/%BE%AD%B5%E4%C0%CF%B8%E8/"
				+ "%D4%C2%C1%C1%B4%FA%B1%ED%CE%D2%B5%C4%D0%C4-%B5%CB%C0%F6%BE%FD.mp3");

		// Next sends a new start command for the following song in this list, 甜蜜蜜.
		app.findViewById(R.id.medialpalyer_next).performClick();
		played("http://www.jukebox.example/music/%BE%AD%B5%E4%C0%CF%B8%E8/%CC%F0%C3%DB%C3%DB-%B5%CB%C0%F6%BE%FD.mp3");
		assertEquals("甜蜜蜜", Host.text(app, R.id.medialpalyer_title));

		// 甜蜜蜜 is the last song here, so next stops playback under list order instead of wrapping.
		app.findViewById(R.id.medialpalyer_next).performClick();
		Host.runService();
		assertEquals("播放完毕", ShadowToast.getTextOfLatestToast());
		assertEquals("已停止播放", Host.text(app, R.id.medialpalyer_title));
		assertFalse(player.isPlaying());
		ImageView cover = (ImageView) app.findViewById(R.id.medialpalyer_img);
		// After the stop, the cover falls back to the record drawable.
		Host.until("the record as the cover", () -> Host.showsImage(cover, R.drawable.record));
	}

	@Test
	public void aRadioStationPlaysItsFirstSongAndItsListCycles() throws Exception {
		Host.menu(app, "电台");
		Host.click(Host.shown(app, R.id.main_music_share_lv), "粤语");
		// Choosing a station plays its first song at once, with no song tapped.
		played("http://tracks.jukebox.example/10005_64.mp3");
		assertEquals("富士山下", Host.text(app, R.id.medialpalyer_title));

		app.findViewById(R.id.medialpalyer_next).performClick();
		// The station's list cycles, so next lands on a song with this same URL.
		played("http://tracks.jukebox.example/10005_64.mp3");
	}

	@Test
	public void aCallStopsPlaybackAndHangingUpResumesWhereItWas() throws Exception {
		Host.menu(app, "电台");
		Host.click(Host.shown(app, R.id.main_music_share_lv), "华语");
		MediaPlayer player = played("http://tracks.jukebox.example/10001_64.mp3");
		// Thirty seconds of playback give a position to check after the call.
		playFor(30, "00:30 | 03:20");

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Activity.TELEPHONY_SERVICE);
		// Ringing pauses the player.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
		Host.idle();
		assertFalse(player.isPlaying());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		Host.idle();
		assertTrue(player.isPlaying());
		// Hanging up resumes from where the call stopped it: 30000 ms, within 100.
		assertEquals(30000, player.getCurrentPosition(), 100);

		// A call while the user has paused leaves the song paused.
		app.findViewById(R.id.medialpalyer_play).performClick();
		Host.runService();
		// Ringing then idle on a song the user paused must leave it paused.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		Host.idle();
		assertFalse(player.isPlaying());
	}

	private void back() {
		// Calls the activity's key handler directly with a back key-down event, then runs the
		// queued work.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle();
	}

	@Test
	public void twoBackPressesWithinThreeSecondsCloseEveryActivityAndTheService() throws Exception {
		// Downloads is opened first so the exit can be seen to finish other activities too.
		Host.click((AdapterView<?>) app.findViewById(R.id.menu_lv), "下载");
		Activity downloads = Host.next(DownloadActivity.class);
		Host.menu(app, "电台");
		Host.click(Host.shown(app, R.id.main_music_share_lv), "华语");
		played("http://tracks.jukebox.example/10001_64.mp3");

		// The first press only pops the screen the menu opened.
		back();
		assertEquals(0, app.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		back();
		// The second press only shows the press-again toast; a third press within three seconds
		// finishes the app.
		assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isFinishing());

		back();
		assertTrue(app.isFinishing());
		assertTrue(downloads.isFinishing());

		// Once the main activity is destroyed, running the service must show that it stopped
		// itself and set isExit.
		Host.main.pause().stop().destroy();
		_MusicService service = Host.runService();
		assertNotNull(service);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(_MusicService.isExit);

		// The closed service no longer listens for calls.
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Activity.TELEPHONY_SERVICE);
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}
}
