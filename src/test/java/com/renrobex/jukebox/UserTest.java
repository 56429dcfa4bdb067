package com.renrobex.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.activity.SelectContactActivity;
import com.renrobex.jukebox.activity.SendMusicActivity;
import com.renrobex.jukebox.activity.UserActivity;
import com.renrobex.jukebox.activity.UserRegisterActivity;
import com.renrobex.jukebox.service.UserService;
import com.renrobex.jukebox.utils.CheckPhoneNumber;
import com.renrobex.jukebox.utils.DateUtil;
import com.renrobex.jukebox.view.datetimeview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubserver.StandInServer;

/** Phone sign-in, the user home, sending a song to phones and picking contacts. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
	/**
	 * Set by each test that starts MainActivity; tapSendOnFirstSong needs it, so it works only
	 * after Host.start.
	 */
	private MainActivity app;
	private Application context;

	@Before
	public void start() throws Exception {
		Host.freshProcess();
		context = RuntimeEnvironment.getApplication();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Host.until fails after 15 s if the text never shows. The reset clears the recorded toasts,
	 * so a later wait for the same text needs a new toast.
	 */
	private static void toast(String text) {
		Host.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Asks for a code for the number and waits until the server has sent it. */
	private String requestCode(UserRegisterActivity register, String number) throws Exception {
		type(register, R.id.item1_phonenumber, number);
		register.findViewById(R.id.user_sms_code).performClick();
		toast("短信验证码请求已发送，若有延迟请耐心等候！");
		// The code is read from the server's record for this number only after the toast confirms
		// the request went out.
		return StandInServer.start().lastCode(number);
	}

	/**
	 * Expects registration to be the last screen the app opened. Ticking the checkbox enables the
	 * code button, as the registration test checks, before the server's code is submitted.
	 */
	private void signIn(String number) throws Exception {
		UserRegisterActivity register = Host.next(UserRegisterActivity.class);
		((android.widget.CheckBox) register.findViewById(R.id.item1_checkBox)).setChecked(true);
		type(register, R.id.item2_code, requestCode(register, number));
		register.findViewById(R.id.item2_submit).performClick();
		Host.until("signed in", () -> register.isFinishing());
	}

	@Test
	public void registrationChecksTheNumberAndSignsInWithTheServersCodeAfterAWrongOne() throws Exception {
		app = Host.start();
		app.findViewById(R.id.frag_left_title_layout).performClick();
		UserRegisterActivity register = Host.next(UserRegisterActivity.class);
		View send = register.findViewById(R.id.user_sms_code);
		// The send-code button stays disabled until the agreement checkbox is ticked.
		assertFalse(send.isEnabled());
		register.findViewById(R.id.item1_checkBox).performClick();
		assertTrue(send.isEnabled());

		// Seven digits fail the phone check. The submit that follows is refused because no code
		// has been requested yet.
		type(register, R.id.item1_phonenumber, "1381234");
		send.performClick();
		toast("请输入正确的11位手机号码！");
		type(register, R.id.item2_code, "123456");
		register.findViewById(R.id.item2_submit).performClick();
		toast("请先输入手机号码，获取验证码！");
		assertFalse(register.isFinishing());
		// Emptied so the submit after the real request finds no code and shows the empty-code
		// toast.
		type(register, R.id.item2_code, "");

		String code = requestCode(register, "13800000001");
		// A successful request moves the pager to its second page, index 1.
		assertEquals(1, ((ViewPager) register.findViewById(R.id.main_view_pagers)).getCurrentItem());
		register.findViewById(R.id.item2_submit).performClick();
		toast("请输入验证码！");
		// Picks a six-digit code that cannot match the server's: 000001 if the server sent 000000,
		// otherwise 000000.
		type(register, R.id.item2_code, code.equals("000000") ? "000001" : "000000");
		register.findViewById(R.id.item2_submit).performClick();
		toast("验证码错误");

		type(register, R.id.item2_code, code);
		register.findViewById(R.id.item2_submit).performClick();
		Host.until("signed in", () -> register.isFinishing());
		assertEquals("13800000001", new UserService(context).getUserNumber());
		Host.next(UserActivity.class);
	}

	@Test
	public void userHomeShowsTheServersFiguresAndExitLogsOut() throws Exception {
		// The user is seeded in the database with three shares, and the stored "usernumber" makes
		// the app start signed in as this number.
		UserService users = new UserService(context);
		users.addUser("13800000002");
		users.addShareCount("13800000002");
		users.addShareCount("13800000002");
		users.addShareCount("13800000002");
		com.renrobex.jukebox.utils.SharedPrefsUtil.putStringValue(context, "usernumber", "13800000002");

		app = Host.start();
		Host.until("the user in the menu", () -> Host.text(app, R.id.frag_left_title_usernumber).equals("13800000002"));
		assertEquals("Lv2", Host.text(app, R.id.frag_left_title_level));

		app.findViewById(R.id.frag_left_title_layout).performClick();
		UserActivity home = Host.next(UserActivity.class);
		// The figures fill in after the screen opens, so the test waits for a non-empty number
		// first.
		Host.until("the user's figures", () -> !Host.text(home, R.id.user_home_usernumber).isEmpty());
		assertEquals("13800000002", Host.text(home, R.id.user_home_usernumber));
		assertEquals("Lv2", Host.text(home, R.id.user_home_level_text));
		assertEquals("6", Host.text(home, R.id.user_home_sendcount_text));
		assertEquals("3", Host.text(home, R.id.user_home_share_text));
		assertEquals("这个人很懒，什么也没写", Host.text(home, R.id.user_home_usermood));

		// Exit must clear both the stored login and the static current user, then ask for
		// MainActivity.
		home.findViewById(R.id.user_home_exit).performClick();
		assertFalse(users.isLogin());
		assertNull(UserActivity.getCurrentUser());
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens 经典老歌 and taps the send image of its first song, 恋曲1980. */
	private void tapSendOnFirstSong() {
		Host.menu(app, "点歌");
		Host.click(Host.shown(app, R.id.main_music_share_lv), "经典老歌");
		Host.click(Host.shown(app, R.id.item_music_share_lv), "恋曲1980", R.id.noimg_right_img);
	}

	/**
	 * The test reads getUsedCount as the free sends left. Across the loop below it falls 3, 2, 1,
	 * 0.
	 */
	private int freeSends(String number) throws Exception {
		return new UserService(context).getUserInfo(number).getUsedCount();
	}

	@Test
	public void aSignedInUserSendsASongUntilNoFreeSendIsLeft() throws Exception {
		app = Host.start();
		tapSendOnFirstSong();
		// The first tap is made while signed out, so it leads to registration. After sign-in, the
		// send screen is the next screen opened.
		signIn("13800000003");
		SendMusicActivity send = Host.next(SendMusicActivity.class);
		// On the first pass the send screen is already open from sign-in. Later passes open it
		// again. Each pass first sends to a bad number, then to two comma-separated numbers; that
		// one send uses one free send, so left - 1 remains.
		for (int left = 3; left > 0; left--) {
			if (left < 3) {
				tapSendOnFirstSong();
				send = Host.next(SendMusicActivity.class);
			}
			// Signing in loads the user's free sends in the background.
			Host.settle();
			assertEquals("恋曲1980", Host.text(send, R.id.send_music_name));
			type(send, R.id.send_music_numberstr, "1390000");
			send.findViewById(R.id.send_music_send).performClick();
			toast("请输入正确的手机号码！");

			type(send, R.id.send_music_numberstr, "13900000001,13900000002");
			send.findViewById(R.id.send_music_send).performClick();
			toast("点播成功！");
			assertTrue(send.isFinishing());
			assertEquals(left - 1, freeSends("13800000003"));
		}

		// With the home screen showing 0, a further send is refused with the free-sends toast and
		// the send screen stays open.
		app.findViewById(R.id.frag_left_title_layout).performClick();
		UserActivity home = Host.next(UserActivity.class);
		Host.until("the free sends", () -> "0".equals(Host.text(home, R.id.user_home_sendcount_text)));
		tapSendOnFirstSong();
		send = Host.next(SendMusicActivity.class);
		type(send, R.id.send_music_numberstr, "13900000001");
		send.findViewById(R.id.send_music_send).performClick();
		toast("当前可用点歌次数为：0,分享歌曲新浪微博，即可获得免费点歌次数");
		assertFalse(send.isFinishing());
	}

	@Test
	public void theMonthWheelSetsTheDayRangeAndTheSendTimeShown() {
		// Captured before the screen opens and again after it. The time shown may come from either
		// side of a minute boundary.
		DateUtil opened = new DateUtil();
		SendMusicActivity send = Robolectric.buildActivity(SendMusicActivity.class).setup().get();
		Host.idle();
		DateUtil now = new DateUtil();
		WheelView month = (WheelView) send.findViewById(R.id.send_music_month);
		assertEquals(now.getMonth(), month.getCurrentItem());

		// The wheel shows three rows, so one row is height / 3. Dragging from the top of the third
		// row to the middle of the first moves up 1.5 rows, which advances one month.
		float item = month.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * item, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, item / 2, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, item / 2, 0));

		// Months are zero-based and wrap around: December, 11, becomes 0.
		int next = (now.getMonth() + 1) % 12;
		assertEquals(next, month.getCurrentItem());
		WheelView day = (WheelView) send.findViewById(R.id.send_music_day);
		// Changing the month resets the day wheel to its first item, day 01.
		assertEquals(0, day.getCurrentItem());
		// The time the screen was opened, read before and after in case a minute ends in between.
		String shown = "%d-%02d-01 %02d:%02d:00";
		// next + 1 turns the zero-based month into the calendar month. For example, index 0 is
		// shown as "01".
		assertTrue(Arrays.asList(String.format(shown, now.getYear(), next + 1, now.getHours(), now.getMinutes()),
				String.format(shown, opened.getYear(), next + 1, opened.getHours(), opened.getMinutes()))
				.contains(Host.text(send, R.id.send_music_datetime_tv)));
		// getMaxDayByMonth takes a zero-based month: 1 is February, which has 29 days in 2024 and
		// 28 in 2023, and 11 is December.
		assertEquals(29, DateUtil.getMaxDayByMonth(2024, 1));
		assertEquals(28, DateUtil.getMaxDayByMonth(2023, 1));
		assertEquals(31, DateUtil.getMaxDayByMonth(2023, 11));
	}

	/** The host's contacts: phone-book rows under com.android.contacts, SIM rows under icc. */
	public static class Contacts extends ContentProvider {
		/**
		 * Rows are keyed by URI authority, and each query returns every row for that authority.
		 * Each row must have as many values as the projection has columns, or MatrixCursor.addRow
		 * throws.
		 */
		static final Map<String, String[][]> ROWS = new HashMap<String, String[][]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : ROWS.get(uri.getAuthority())) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsWithValidNumbersArePickedUpToFiveAndHandedBack() {
		// Phone-book rows are listed before SIM rows. The 7-digit number and the empty SIM number
		// are left out, and the leading 0 of 013912345678 is dropped in the list.
		Contacts.ROWS.put("com.android.contacts", new String[][] { { "张三", "13812345678" }, { "李四", "1381234" },
				{ "王五", "013912345678" }, { "赵六", "15012345670" }, { "孙七", "18612345678" } });
		Contacts.ROWS.put("icc", new String[][] { { "周八", "15112345678" }, { "吴九", "13312345678" }, { "郑十", "" } });
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Robolectric.setupContentProvider(Contacts.class, "icc");

		ActivityController<SendMusicActivity> controller = Robolectric.buildActivity(SendMusicActivity.class).setup();
		SendMusicActivity send = controller.get();
		send.findViewById(R.id.send_music_contacts_img).performClick();
		SelectContactActivity pick = Host.next(SelectContactActivity.class);
		AdapterView<?> list = Host.shown(pick, R.id.select_contact_lv);
		assertEquals(Arrays.asList("张三 13812345678", "王五 13912345678", "赵六 15012345670", "孙七 18612345678",
				"周八 15112345678", "吴九 13312345678"), Host.rows(list));

		// Five numbers fill the limit, so the sixth tap is refused. Unticking 赵六 frees a place for
		// 吴九.
		for (String name : new String[] { "张三", "王五", "赵六", "孙七", "周八" }) {
			Host.click(list, name);
		}
		assertEquals("完成(已选5个号码)", Host.text(pick, R.id.select_contact_submit));
		Host.click(list, "吴九");
		assertEquals("最多允许点播5个号码！", ShadowToast.getTextOfLatestToast());
		Host.click(list, "赵六");
		Host.click(list, "吴九");

		pick.findViewById(R.id.select_contact_submit).performClick();
		assertTrue(pick.isFinishing());
		// The send screen shows the picked numbers only after it resumes, so it is paused and
		// resumed first.
		controller.pause().resume();
		assertEquals("13812345678,13912345678,18612345678,15112345678,13312345678",
				Host.text(send, R.id.send_music_numberstr));
	}

	@Test
	public void onlyElevenDigitMobileNumbersPass() {
		// A mobile number has 11 digits and starts with 13 here. A leading 0 is accepted, a 128
		// prefix is not, and 10 or 12 digits without the 0 fail.
		assertTrue(CheckPhoneNumber.isPhone("13812345678"));
		assertTrue(CheckPhoneNumber.isPhone("013812345678"));
		assertFalse(CheckPhoneNumber.isPhone("12812345678"));
		assertFalse(CheckPhoneNumber.isPhone("1381234567"));
		assertFalse(CheckPhoneNumber.isPhone("138123456789"));
	}
}
