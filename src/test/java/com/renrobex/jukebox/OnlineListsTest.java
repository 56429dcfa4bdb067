/*
 * Walks each online list from a freshly started MainActivity and compares the rows shown with what
 * the server answers. The lists covered are the ranking boards, singers by type, categories with
 * their filters, search by hot word or typed text, the 点歌 folders and the radio stations.
 * Host.shown polls the main looper until a list is visible and has rows, so network loads finish
 * before anything is read. One test calls SearchService and SingersCategoryService directly to
 * check how results are parsed.
 */
package com.renrobex.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.model.ShareModel;
import com.renrobex.jukebox.service.SearchService;
import com.renrobex.jukebox.service.SingersCategoryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The online lists, each run from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineListsTest {
	private MainActivity app;

	@Before
	public void start() throws Exception {
		Host.freshProcess();
		app = Host.start();
	}

	/**
	 * The title bar's text, which names the list now shown.
	 */
	private String title() {
		return Host.text(app, R.id.title_bar_name);
	}

	@Test
	public void leaderboardsListTheBoardsAndABoardItsSongs() {
		Host.click(Host.shown(app, R.id.main_music_share_lv), "排行榜");
		AdapterView<?> boards = Host.shown(app, R.id.paihangbang);
		assertEquals(Arrays.asList("新歌榜", "热歌榜", "网络歌曲榜"), Host.rows(boards));

		Host.click(boards, "网络歌曲榜");
		// Song rows read position, title, singer and a 更多 label.
		assertEquals(Arrays.asList("1 十年 陈奕迅 更多", "2 泡沫 邓紫棋 更多", "3 老男孩 筷子兄弟 更多", "4 成都 赵雷 更多"),
				Host.rows(Host.shown(app, R.id.layout_share_lv)));
		assertEquals("网络歌曲榜", title());
	}

	@Test
	public void singersGoFromTypeToSingerToSongs() {
		Host.click(Host.shown(app, R.id.main_music_share_lv), "歌手");
		AdapterView<?> types = Host.shown(app, R.id.gridview);
		assertEquals(Arrays.asList("华人男歌手", "华人女歌手", "欧美男歌手", "欧美女歌手", "韩日男歌手", "韩日女歌手", "热门组合"),
				Host.rows(types));
		// The fourth tile, 欧美女歌手, is checked by the resource its image was created from.
		ImageView img = (ImageView) types.getChildAt(3).findViewById(R.id.singer_gv_item_img);
		assertEquals(R.drawable.europefemalesinger, shadowOf(img.getDrawable()).getCreatedFromResId());

		Host.click(types, "华人女歌手");
		AdapterView<?> singers = Host.shown(app, R.id.share_text_list_lv);
		assertEquals(Arrays.asList("王菲", "邓紫棋", "孙燕姿"), Host.rows(singers));

		Host.click(singers, "邓紫棋");
		assertEquals(Arrays.asList("1 泡沫 邓紫棋 更多", "2 光年之外 邓紫棋 更多"), Host.rows(Host.shown(app, R.id.layout_share_lv)));
		assertEquals("邓紫棋", title());
	}

	@Test
	public void categoriesNarrowByTheFourFiltersAndATileListsItsSongs() {
		Host.click(Host.shown(app, R.id.main_music_share_lv), "分类");
		AdapterView<?> grid = Host.shown(app, R.id.fenleigridview);
		// Unfiltered, the grid holds 22 tiles, more than are laid out at once, so the count comes
		// from the adapter rather than from the rows.
		assertEquals(22, grid.getAdapter().getCount());

		// Each filter button narrows the grid to one group of tiles.
		app.findViewById(R.id.musicfenlei_subtotals_tag).performClick();
		assertEquals(Arrays.asList("热门对唱", "网络流行", "情歌精选", "校园歌曲", "偶像剧场", "四季歌"), shownTiles());
		app.findViewById(R.id.musicfenlei_subtotals_classification).performClick();
		assertEquals(Arrays.asList("流行", "中国风", "古典乐", "民谣", "乡村", "爵士", "跨界音乐", "世界音乐"), shownTiles());
		app.findViewById(R.id.musicfenlei_subtotals_minority).performClick();
		assertEquals(Arrays.asList("网络歌曲", "新歌速递"), shownTiles());
		// musicfenlei_subtotals brings back the full set, so the count is checked through the
		// adapter again.
		app.findViewById(R.id.musicfenlei_subtotals).performClick();
		Host.idle();
		assertEquals(22, ((AdapterView<?>) app.findViewById(R.id.fenleigridview)).getAdapter().getCount());
		app.findViewById(R.id.musicfenlei_subtotals_language).performClick();
		assertEquals(Arrays.asList("日韩金曲", "韩语精选", "英语精选"), shownTiles());

		Host.click(Host.shown(app, R.id.fenleigridview), "英语精选");
		assertEquals(Arrays.asList("1 Shape of You Ed Sheeran 更多", "2 Perfect Ed Sheeran 更多",
				"3 Just the Way You Are Bruno Mars 更多", "4 Hello Adele 更多", "5 Love Story Taylor Swift 更多"),
				Host.rows(Host.shown(app, R.id.layout_share_lv)));
	}

	/**
	 * Idles first so the grid shows the result of the last filter tap before its visible tiles are
	 * read.
	 */
	private List<String> shownTiles() {
		Host.idle();
		return Host.rows(app.findViewById(R.id.fenleigridview));
	}

	@Test
	public void searchShowsHotWordsAndListsMatchesForATappedOrTypedWord() {
		// Host.menu waits until the search screen has replaced the current content and is resumed.
		Host.menu(app, "搜索");
		AdapterView<?> hot = Host.shown(app, R.id.search_main_lv);
		assertEquals(Arrays.asList("周杰伦", "泡沫", "十年", "Adele", "江南", "五月天"), Host.rows(hot));

		Host.click(hot, "江南");
		assertEquals(Arrays.asList("1 江南 林俊杰 更多"), Host.rows(Host.shown(app, R.id.layout_share_lv)));

		// Back leaves the results; the hot-word list must show again before a word is typed.
		app.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		Host.shown(app, R.id.search_main_lv);
		((EditText) app.findViewById(R.id.search_title_text)).setText("  ");
		app.findViewById(R.id.search_title_btn).performClick();
		assertEquals("请输入搜索关键字！", ShadowToast.getTextOfLatestToast());

		((EditText) app.findViewById(R.id.search_title_text)).setText("五月天");
		app.findViewById(R.id.search_title_btn).performClick();
		assertEquals(Arrays.asList("1 倔强 五月天 更多"), Host.rows(Host.shown(app, R.id.layout_share_lv)));
	}

	@Test
	public void searchAndCategoryServicesReadOneHitAsAnObjectAndSeveralAsAnArray() throws Exception {
		SearchService search = new SearchService();
		// One match for Adele, two for 邓紫棋, and null rather than an empty list when nothing
		// matches.
		assertEquals(1, search.getSearchResult("Adele").size());
		List<ShareModel> two = search.getSearchResult("邓紫棋");
		assertEquals(Arrays.asList("泡沫", "光年之外"), Arrays.asList(two.get(0).getTitle(), two.get(1).getTitle()));
		assertNull(search.getSearchResult("没有这首歌"));

		Application context = RuntimeEnvironment.getApplication();
		// The category lookups are static and take the application context.
		assertEquals("Fly Me to the Moon", SingersCategoryService.getMusicArray(context, "4216").get(0).getTitle());
		assertEquals(5, SingersCategoryService.getMusicArray(context, "4313").size());
	}

	@Test
	public void diangeListsFoldersWithIntrosAndAFolderItsSongs() {
		Host.menu(app, "点歌");
		AdapterView<?> folders = Host.shown(app, R.id.main_music_share_lv);
		assertEquals(Arrays.asList("经典老歌 那些年传唱不衰的老歌", "流行金曲 当下最流行的华语歌曲", "影视金曲 影视剧里的难忘旋律"),
				Host.rows(folders));
		// The title bar shows the menu row's name.
		assertEquals("点歌", title());
		ImageView cover = (ImageView) Host.row(folders, "流行金曲").findViewById(R.id.share_img);
		// The cover shows the loading placeholder until the image loader replaces it; after that
		// the drawable has no resource id (-1), so it was not made from a resource.
		Host.until("the folder's cover", () -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.loading);
		assertEquals(-1, shadowOf(cover.getDrawable()).getCreatedFromResId());

		Host.click(folders, "影视金曲");
		// Folder songs appear in a different list whose rows have no 更多 label; the folder's name
		// shows in item_title_name.
		assertEquals(Arrays.asList("1 好汉歌 刘欢", "2 小幸运 佚名"), Host.rows(Host.shown(app, R.id.item_music_share_lv)));
		assertEquals("影视金曲", Host.text(app, R.id.item_title_name));
	}

	@Test
	public void radioListsStationsAndLoadsAStationsPlaylistIntoThePlayer() throws Exception {
		Host.menu(app, "电台");
		AdapterView<?> stations = Host.shown(app, R.id.main_music_share_lv);
		assertEquals("华语 每天发现一首好听的歌", Host.rows(stations).get(0));

		// Without network the station fails; once it is back, the same station loads.
		String port = System.getProperty("http.proxyPort");
		// Port 0 picks a free port, which is closed again when the try ends, so a proxy pointed at
		// it refuses every connection.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		Host.click(stations, "华语");
		Host.settle();
		// The failed load leaves MainActivity's playlist null.
		assertNull(MainActivity.getData());
		// Restoring the saved port lets the second tap reach the server.
		System.setProperty("http.proxyPort", port);
		Host.click(stations, "华语");
		// The wait ends when MainActivity's static playlist is set.
		Host.until("the station's playlist", () -> MainActivity.getData() != null);
		List<String> names = new ArrayList<String>();
		for (Music m : MainActivity.getData()) {
			names.add(m.getName() + "-" + m.getSinger());
		}
		assertEquals(Arrays.asList("七里香-周杰伦", "晴天-周杰伦", "红豆-王菲", "成都-赵雷"), names);
		// Each song keeps the play URL the server gave, checked here for the first song.
		assertEquals("http://tracks.jukebox.example/10001_64.mp3", MainActivity.getData().get(0).getPlayUrl());
	}
}
