/*
 * Tests sharing from the song lists. The share switches stored in SharedPrefsUtil enable the share
 * page's buttons. Weibo and WeChat shares are checked through ShareSDK log lines, and Yixin shares
 * through the intent sent to its app. The callback activities of both share apps are tested too. A
 * share by the user whose number is stored under usernumber raises that user's share count in
 * UserService. actionOnSong starts MainActivity and taps an action under a song; shareHome uses it
 * to open the share page of 晴天.
 */
package com.renrobex.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.activity.ShareHomeActivity;
import com.renrobex.jukebox.activity.ShareSwitchActivity;
import com.renrobex.jukebox.activity.wxapi.WXEntryActivity;
import com.renrobex.jukebox.activity.yxapi.YXEntryActivity;
import com.renrobex.jukebox.service.UserService;
import com.renrobex.jukebox.utils.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Sharing a song, the share switches and the share apps' callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Play URL of 晴天, which each share must carry.
	 */
	private static final String PLAY_URL = "http://tracks.jukebox.example/10002_64.mp3";
	private MainActivity app;
	private Application context;

	@Before
	public void start() throws Exception {
		Host.freshProcess();
		context = RuntimeEnvironment.getApplication();
	}

	/** Opens the board and taps an action under the song. */
	private void actionOnSong(String board, String song, int action) {
		app = Host.start();
		AdapterView<?> songs = Host.board(app, board);
		// The toggle expands the song's row so its action buttons can be clicked.
		Host.click(songs, song, R.id.expandable_toggle_button);
		Host.click(songs, song, action);
	}

	/** The share page of 晴天 in 热歌榜. */
	private ShareHomeActivity shareHome() {
		actionOnSong("热歌榜", "晴天", R.id.item_share);
		ShareHomeActivity share = Host.next(ShareHomeActivity.class);
		Host.settle();
		return share;
	}

	private void allSwitchesOn() {
		// Turns on all five share switches, one for each share button.
		for (String key : new String[] { "sinaShareValue", "weixinShareValue", "friendShareValue", "yxShareValue",
				"yxfriendShareValue" }) {
			SharedPrefsUtil.putBooleanValue(context, key, true);
		}
	}

	private static boolean logged(String text) {
		// Searches only the ShareSDK tag's messages, matching the text anywhere in a message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void toast(String text, Activity finishing) {
		// The toast and the finishing page are checked in one condition, so the wait lasts until
		// both hold.
		Host.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()) && finishing.isFinishing());
	}

	@Test
	public void recommendingASongToastsThatItIsRecommended() {
		actionOnSong("热歌榜", "晴天", R.id.item_love);
		assertEquals("已成功推荐", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSwitchesAreSavedAndEnableTheShareButtons() {
		ShareSwitchActivity switches = Robolectric.buildActivity(ShareSwitchActivity.class).setup().get();
		switches.findViewById(R.id.shareswitch_sina_switch).performClick();
		switches.findViewById(R.id.shareswitch_yixin_friend_switch).performClick();
		assertTrue(SharedPrefsUtil.getBooleanValue(context, "sinaShareValue", false));
		assertTrue(SharedPrefsUtil.getBooleanValue(context, "yxfriendShareValue", false));

		ShareHomeActivity share = shareHome();
		// Only the two switched-on targets enable their buttons; the other three stay disabled.
		assertTrue(share.findViewById(R.id.share_home_sina).isEnabled());
		assertFalse(share.findViewById(R.id.share_home_weixin).isEnabled());
		assertFalse(share.findViewById(R.id.share_home_friend).isEnabled());
		assertFalse(share.findViewById(R.id.share_home_yx).isEnabled());
		assertTrue(share.findViewById(R.id.share_home_yxfriend).isEnabled());
	}

	@Test
	public void aWeiboShareCarriesThePlayUrlAndCountsForTheSignedInUser() throws Exception {
		allSwitchesOn();
		UserService users = new UserService(context);
		users.addUser("13800000010");
		SharedPrefsUtil.putStringValue(context, "usernumber", "13800000010");

		ShareHomeActivity share = shareHome();
		assertEquals("晴天", Host.text(share, R.id.share_home_name));
		assertEquals("周杰伦", Host.text(share, R.id.share_home_intro));
		ImageView img = (ImageView) share.findViewById(R.id.share_home_img);
		Host.until("the singer's picture", () -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.jueshi);

		share.findViewById(R.id.share_home_sina).performClick();
		toast("分享成功", share);
		// The Weibo share wraps the play URL, URL-encoded as UTF-8, in the share.example link.
		assertTrue(logged("SinaWeibo") && logged("http://share.example/?url=" + URLEncoder.encode(PLAY_URL, "UTF-8")));
		// The user stored under usernumber now has one share counted.
		assertEquals(1, users.getUserInfo("13800000010").getShareCount());
	}

	@Test
	public void theSharePageOfASingerWithoutAPictureShowsTheRecord() {
		actionOnSong("网络歌曲榜", "成都", R.id.item_share);
		ImageView img = (ImageView) Host.next(ShareHomeActivity.class).findViewById(R.id.share_home_img);
		Host.until("the record", () -> Host.showsImage(img, R.drawable.record));
	}

	@Test
	public void wechatSharesOfASignedOutUserOnlyToast() {
		allSwitchesOn();
		ShareHomeActivity share = shareHome();
		share.findViewById(R.id.share_home_weixin).performClick();
		toast("分享成功", share);
		// With no number stored under usernumber, the share yields only the toast and the log
		// lines.
		assertTrue(logged("share to Wechat") && logged(PLAY_URL));

		// A new share page is built from the same intent, since the first has finished.
		share = Robolectric.buildActivity(ShareHomeActivity.class, share.getIntent()).setup().get();
		share.findViewById(R.id.share_home_friend).performClick();
		toast("分享成功", share);
		assertTrue(logged("share to WechatMoments"));
	}

	@Test
	public void yixinSharesGoToTheYixinAppWhenItIsInstalled() {
		allSwitchesOn();
		ShareHomeActivity share = shareHome();
		share.findViewById(R.id.share_home_yx).performClick();
		Host.settle();
		// Without the Yixin package installed, the share only toasts that no client was found.
		assertEquals("未找到易信客户端", ShadowToast.getTextOfLatestToast());

		PackageInfo yixin = new PackageInfo();
		yixin.packageName = "im.yixin";
		// Once im.yixin is installed, the friend share finishes the page and sends that package
		// the URL, scene 1 and the title.
		shadowOf(context.getPackageManager()).installPackage(yixin);
		share.findViewById(R.id.share_home_yxfriend).performClick();
		Host.settle();
		assertTrue(share.isFinishing());
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals("im.yixin", sent.getPackage());
		assertEquals(PLAY_URL, sent.getStringExtra("musicUrl"));
		assertEquals(1, sent.getIntExtra("scene", 0));
		assertEquals("晴天", sent.getStringExtra("title"));
	}

	private Intent yixinAnswer(int errCode) {
		// Builds the intent the Yixin callback receives: type 1, the given errCode and a
		// transaction tag.
		return new Intent(context, YXEntryActivity.class).putExtra("type", 1).putExtra("errCode", errCode)
				.putExtra("transaction", "music1");
	}

	@Test
	public void theYixinCallbackToastsTheResultAndCountsASuccessfulShare() throws Exception {
		UserService users = new UserService(context);
		users.addUser("13800000011");
		SharedPrefsUtil.putStringValue(context, "usernumber", "13800000011");

		Activity answered = Robolectric.buildActivity(YXEntryActivity.class, yixinAnswer(0)).setup().get();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(answered.isFinishing());
		Host.settle();
		// errCode 0 toasts success, finishes and counts one share; -2 toasts a cancel and -3 a
		// send failure.
		assertEquals(1, users.getUserInfo("13800000011").getShareCount());

		Robolectric.buildActivity(YXEntryActivity.class, yixinAnswer(-2)).setup();
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(YXEntryActivity.class, yixinAnswer(-3)).setup();
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theWechatCallbackToastsThatItWasCalled() {
		Intent fromWechat = new Intent(context, WXEntryActivity.class).putExtra("title", "晴天");
		// Given only a title, the WeChat callback toasts and finishes.
		Activity callback = Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup().get();
		assertEquals("调用成功", ShadowToast.getTextOfLatestToast());
		assertTrue(callback.isFinishing());
	}
}
