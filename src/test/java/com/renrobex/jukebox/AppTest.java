package com.renrobex.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Opening the app, moving through its menu and leaving it (jobs 1, 2, 25). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Before
	public void freshProcess() throws Exception {
		Host.freshProcess();
	}

	@Test
	public void openingTheAppShowsTheMenuTheTinggeEntriesAndThePlayerBar() {
		MainActivity activity = Host.start();

		assertEquals(Arrays.asList("点击登录", "我的音乐", "下载", "在线音乐", "搜索", "听歌", "点歌", "电台", "设置", "系统设置", "应用",
				"推荐应用"), Host.texts(activity.findViewById(R.id.frag_left_title_layout).getParent()));
		assertEquals(Arrays.asList("排行榜 最新最热的歌曲排行", "歌手 按歌手找歌", "分类 按标签、风格、语种找歌", "收藏 我收藏的歌曲"),
				Host.rows(activity.findViewById(R.id.main_music_share_lv)));
		assertTrue(activity.findViewById(R.id.medialpalyer_play).isShown());
	}
}
