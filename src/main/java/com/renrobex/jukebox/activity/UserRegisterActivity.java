/*
 * Drives a two-page phone verification screen. Page one takes a phone number and, once the
 * checkbox is ticked, requests an SMS code; page two submits the code. Both network calls run in
 * MyAsync, which stores the getCode response in the shared flag array, and the check step reads
 * flag[1], so a code must be requested before submitting. On result 10 the number is saved to
 * shared preferences and the screen opens SendMusicActivity or UserActivity, depending on the
 * "source" extra. The tab titles, page swipes and a sliding indicator image are kept in sync by
 * the click and page-change listeners.
 */
package com.renrobex.jukebox.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrobex.jukebox.service.ShareAsyncTask;
import com.renrobex.jukebox.service.UserService;
import com.renrobex.jukebox.utils.CheckPhoneNumber;
import com.renrobex.jukebox.utils.LogManager;
import com.renrobex.jukebox.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户注册类
 * 
 */
public class UserRegisterActivity extends BaseActivity {

	private ViewPager viewPager; // viewpager对象
	private List<View> views; // view集合
	/**
	 * Left margin that centres the indicator image inside one half of the screen width; set in
	 * InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private View view1, view2;// 各个页卡对应的view
	private ImageView imageView;// 动画图片
	private TextView register_tab_tv1, register_tab_tv2;
	private TextView lastTxt;
	private Button sendCodeBtn, submit, cancel;
	private CheckBox cb;
	private EditText numberText, codeText;
	/**
	 * 去哪里
	 */
	private String source;
	/**
	 * Read only when source is "sendMusic", and then forwarded unchanged to SendMusicActivity.
	 */
	private int sendIndex;

	private UserService service = null;
	private String number = null;
	/**
	 * Array returned by service.getCode: element 0 is cast to the Integer result code, and element
	 * 1 is passed to checkCode as the identifier. It is written on the background thread in
	 * doInBackground.
	 */
	private Object[] flag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_left_title_register);
		// InitImageView must run before InitViewPager, because the page-change listener created
		// there computes its step width from offset and bmpW when it is constructed.
		InitImageView();
		InitTextView();
		InitViewPager(); // 初始化ViewPager
		source = getIntent().getStringExtra("source");
		if (source.equals("sendMusic")) {
			// Defaults to -1 when the intent carries no sendIndex.
			sendIndex = getIntent().getIntExtra("sendIndex", -1);
		}
		checkNetWork();
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		service = new UserService(this);
		viewPager = (ViewPager) findViewById(R.id.main_view_pagers);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.frag_user_msg_item1, null);
		view2 = inflater.inflate(R.layout.frag_user_msg_item2, null);

		views.add(view1);
		views.add(view2);

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// ===========================================================================================//
		sendCodeBtn = (Button) view1.findViewById(R.id.user_sms_code);
		// 电话号码栏
		numberText = (EditText) view1.findViewById(R.id.item1_phonenumber);
		lastTxt = ((TextView) view1.findViewById(R.id.item1_last_txt));
		lastTxt.setText("请输入本机号码，好友越多," + "《" + getResources().getString(R.string.app_name) + "》越好玩！");
		// 勾选后才能发送验证码
		cb = (CheckBox) view1.findViewById(R.id.item1_checkBox);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ties the send button to the checkbox, so a code can be requested only while it
				// is ticked.
				sendCodeBtn.setEnabled(cb.isChecked());
			}
		});
		// 发送验证码按钮
		sendCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				number = numberText.getText().toString().trim();
				if (number != null && CheckPhoneNumber.isPhone(number)) {
					// Moves to the code page at once, before the request finishes; the progress
					// dialog shown next is closed in onPostExecute.
					viewPager.setCurrentItem(1);
					showDialog("");
					try {
						// The catch only sees exceptions thrown while starting the task; failures
						// inside the request become result -1 in doInBackground instead.
						new MyAsync(0).execute(number);
					} catch (Exception e) {
						e.printStackTrace();
						showToast("网络连接超时");
						finish();
					}
				} else {
					showToast("请输入正确的11位手机号码！");
				}
			}
		});

		// ===========================================================================================//
		cancel = (Button) view2.findViewById(R.id.item2_cancel);
		codeText = (EditText) view2.findViewById(R.id.item2_code);
		// 更改手机号按钮
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		// 确定按钮
		submit = (Button) view2.findViewById(R.id.item2_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag stays null until a code has been sent for a valid number.
				if (number == null || flag == null) {
					showToast("请先输入手机号码，获取验证码！");
					viewPager.setCurrentItem(0);
				} else {
					String strCode = codeText.getText().toString().trim();

					if (!TextUtils.isEmpty(strCode)) {
						showDialog("");
						try {
							// flag[1] is the identifier from the last getCode response.
							new MyAsync(1).execute(strCode, flag[1].toString());
						} catch (Exception e) {
							e.printStackTrace();
							showToast("网络连接超时");
							finish();
						}
					} else {
						showToast("请输入验证码！");
					}
				}
			}
		});
	}

	/**
	 * 两个标题字页
	 */
	private void InitTextView() {
		register_tab_tv1 = (TextView) findViewById(R.id.TextView01);
		register_tab_tv2 = (TextView) findViewById(R.id.TextView02);

		register_tab_tv1.setOnClickListener(new MyOnClickListener(0));
		register_tab_tv2.setOnClickListener(new MyOnClickListener(1));

	}

	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.ImageView01);
		// Width in pixels of the decoded lx drawable, which the indicator image uses.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.lx).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: a 1080-pixel screen and a 200-pixel image give (540 - 200) / 2 = 170.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置

	}

	@Override
	protected void onPause() {
		// Closes any progress dialog when the screen leaves the foreground; onPostExecute closes
		// it as well.
		closeDialog();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		closeDialog();
		super.onDestroy();
	}

	/**
	 * 头标点击监听
	 * 
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Colours the selected title bai and the other hei, then switches page; onPageSelected
			// applies the same colours again.
			register_tab_tv1.setTextColor(index == 0 ? getResources().getColor(R.color.bai) : getResources().getColor(
					R.color.hei));
			register_tab_tv2.setTextColor(index == 1 ? getResources().getColor(R.color.bai) : getResources().getColor(
					R.color.hei));
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 * 
	 */
	@SuppressLint("ResourceAsColor")
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between the indicator positions of adjacent pages; with offset 170 and bmpW 200
		 * it is 540, half the screen. It is computed once, when the listener is created.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2
									// 偏移量

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@SuppressLint("ResourceAsColor")
		public void onPageSelected(int position) {
			// Slides from the previous page's position to the new one; going from page 0 to page 1
			// moves from 0 to 540. currIndex is updated afterwards so the next slide starts from
			// here.
			Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			register_tab_tv1.setTextColor(position == 0 ? getResources().getColor(R.color.bai) : getResources().getColor(
					R.color.hei));
			register_tab_tv2.setTextColor(position == 1 ? getResources().getColor(R.color.bai) : getResources().getColor(
					R.color.hei));
		}
	}

	private final class MyAsync extends AsyncTask<String, String, Integer> {
		int index;

		public MyAsync(int i) {
			index = i;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Stays -1 for an unknown index, and any exception also resets it to -1, which
			// onPostExecute reports as a timeout.
			int res = -1;
			try {
				switch (index) {
				case 0:// 发送验证码
					// Keeps the whole response in flag for the later submit; only the code in
					// element 0 is returned.
					flag = service.getCode(params[0]);
					res = (Integer) flag[0];
					break;
				case 1:// 核对验证码
					// params[0] is the entered code and params[1] the identifier taken from
					// flag[1].
					res = (Integer) service.checkCode(params[0], params[1])[0];
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.show(TAG, "核对短信验证码异常：" + e.toString(), LogManager.ERROR);
				res = -1;
			}
			return res;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Result codes handled here: -1 failure, 0 code sent, 10 verified, 11 wrong code; any
			// other value is shown as busy.
			switch (result) {
			case -1:
				showToast("网络连接超时");
				break;
			case 0:
				showToast("短信验证码请求已发送，若有延迟请耐心等候！");
				break;
			case 10:
				LogManager.show(TAG, "===================核对短信验证码完成，跳转点歌页面==============：",
						LogManager.INFO);
				// Stores the number captured when send was tapped, not the current contents of the
				// number field.
				SharedPrefsUtil.putStringValue(UserRegisterActivity.this, "usernumber", number);
				Intent intent = null;
				if (source.equals("sendMusic")) {
					intent = new Intent(UserRegisterActivity.this, SendMusicActivity.class);
					intent.putExtra("sendIndex", sendIndex);
					try {
						// Started only on the sendMusic path; an exception while starting it is
						// ignored, so navigation still continues.
						new ShareAsyncTask(UserRegisterActivity.this).execute("1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					intent = new Intent(UserRegisterActivity.this, UserActivity.class);
				}
				startActivity(intent);
				// Finishing removes the register screen, so Back from the next screen does not
				// return to it.
				finish();
				break;
			case 11:
				showToast("验证码错误");
				break;
			default:
				showToast("网络繁忙，请稍后再试");
				break;
			}
			// Runs for every result, including after finish on success.
			closeDialog();
			super.onPostExecute(result);
		}
	}

	/**
	 * 内部类定义ViewPager适配器
	 * 
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the views stay in the list and are added back by
			// instantiateItem.
			container.removeView(mListViews.get(position));// 删除页卡
		}

		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// Each page is a pre-inflated view from the list, so scrolling back shows the same
			// view with its typed text.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}
	}
}
