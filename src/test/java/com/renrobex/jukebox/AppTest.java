/*
 * Drives MainActivity through Host in a simulated Android runtime. One test checks the side menu,
 * the 听歌 entries and the player bar at launch. The other taps menu rows and checks the dialog,
 * started activity, log line or screen each one leads to.
 */
package com.renrobex.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;

import com.renrobex.jukebox.activity.DownloadActivity;
import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.activity.SettingActivity;
import com.renrobex.jukebox.fragment.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Opening the app and moving through its menu. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Before
	public void freshProcess() throws Exception {
		// Resets the app's static fields and starts the server before each test, so a menu type or
		// screen left by an earlier test cannot change what start shows.
		Host.freshProcess();
	}

	@Test
	public void openingTheAppShowsTheMenuTheTinggeEntriesAndThePlayerBar() {
		MainActivity activity = Host.start();

		// Texts are read from the parent of the left title layout, so section labels come in order
		// among the rows; Host.texts skips invisible views and empty TextViews.
		assertEquals(Arrays.asList("点击登录", "我的音乐", "下载", "在线音乐", "搜索", "听歌", "点歌", "电台", "设置", "系统设置", "应用",
				"推荐应用"), Host.texts(activity.findViewById(R.id.frag_left_title_layout).getParent()));
		assertEquals(Arrays.asList("排行榜 最新最热的歌曲排行", "歌手 按歌手找歌", "分类 按标签、风格、语种找歌", "收藏 我收藏的歌曲"),
				Host.rows(activity.findViewById(R.id.main_music_share_lv)));
		assertTrue(activity.findViewById(R.id.medialpalyer_play).isShown());
	}

	@Test
	public void eachMenuRowOpensItsScreen() {
		MainActivity activity = Host.start();
		AdapterView<?> menu = (AdapterView<?>) activity.findViewById(R.id.menu_lv);

		Host.click(menu, "我的音乐");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Host.click(menu, "下载");
		// getNextStartedActivity consumes the recorded intent, so the next check sees only what
		// 系统设置 starts.
		assertEquals(DownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Host.click(menu, "系统设置");
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Host.click(menu, "推荐应用");
		assertEquals("ads view 7 requested by MainActivity", ShadowLog.getLogsForTag("ExchangeViewManager").get(0).msg);

		Host.click(menu, "搜索");
		// The screen switch is posted, so the looper is run until the content is a resumed
		// SearchFragment.
		Host.until("the search screen", () -> activity.getContent() instanceof SearchFragment
				&& activity.getContent().isResumed());
		for (String row : new String[] { "点歌", "电台", "听歌" }) {
			Host.click(menu, row);
			// The null check covers the moment between screens when no title bar exists yet.
			Host.until("the " + row + " screen", () -> activity.findViewById(R.id.title_bar_name) != null
					&& row.equals(Host.text(activity, R.id.title_bar_name)));
		}
		assertFalse(activity.findViewById(R.id.menu_frame).isShown());
	}
}
