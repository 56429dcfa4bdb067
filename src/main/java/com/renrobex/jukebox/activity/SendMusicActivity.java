/*
 * Builds the screen for sending a chosen song to a phone number at a time picked on four wheels
 * (month, day, hour, minute). onCreate reads the song index from the Intent, fills the wheels from
 * a DateUtil snapshot, then starts MyAsync with -1 to load contacts in the background. The send
 * button starts MyAsync with 1, which calls SendMusicService.sendMusic with the number, the song
 * name and the date string that getSendDateTime builds from the wheels. The static fields num,
 * names and sendNumberStr hold state that other code can also reach.
 */
package com.renrobex.jukebox.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renrobex.jukebox.service.ContactService;
import com.renrobex.jukebox.service.MusicService;
import com.renrobex.jukebox.service.SendMusicService;
import com.renrobex.jukebox.utils.DateUtil;
import com.renrobex.jukebox.utils.LogManager;
import com.renrobex.jukebox.view.datetimeview.NumericWheelAdapter;
import com.renrobex.jukebox.view.datetimeview.OnWheelChangedListener;
import com.renrobex.jukebox.view.datetimeview.OnWheelScrollListener;
import com.renrobex.jukebox.view.datetimeview.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMusicActivity extends BaseActivity {
	
	/**
	 * Number read from the input field when send is pressed; the background send task reads it
	 * from here.
	 */
	public static String num = null;
	/**
	 * Index 0 holds the song name without its extension and is sent to the server; index 1 is the
	 * shorter name shown on screen.
	 */
	public static String[] names = new String[2];
	
	private static final String APPKEY = "YOUR_APP_KEY";
	/**
	 * Public static hand-off for a phone number list: onResume copies it into the number field
	 * once and then clears it.
	 */
	private static String sendNumberStr = null;
	
	private ImageView cancel;
	private ImageView send;
	private TextView musicName;
	private TextView sendDateTime;
	private ImageView contactsImg;  //通讯录图片
	private EditText numberText;    //手机号码输入框
	private EditText tagText;       //标签输入框
	
	private int currentMonth = -1;
	
	private SendMusicService sms = null;
	private DateUtil date = null;
	private String result = null;
	/**
	 * Song index from the Intent; it stays -1 when the Intent has no "sendIndex" extra, and names
	 * is then left as it was.
	 */
	private int sendIndex = -1;
	
	/**
	 * True while a wheel is being dragged, so the changed listener skips the text refresh and
	 * onScrollingFinished does it once at the end.
	 */
	private boolean wheelScrolled = false;
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updateStatus();
		}
	};
	
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel.getId() == R.id.send_music_month) {
                // Rebuilds the day wheel only when the month item actually changes, because each
                // rebuild resets the day to item 0 (day 1).
                if (currentMonth != wheel.getCurrentItem()) {
                	currentMonth = wheel.getCurrentItem();
                    getWheel(R.id.send_music_day).setAdapter(new NumericWheelAdapter(1, 
                    		DateUtil.getMaxDayByMonth(date.getYear(), currentMonth)));
                    getWheel(R.id.send_music_day).setCurrentItem(0);
                }
            } 
            if (!wheelScrolled) {
                updateStatus();
            }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_music);
		checkNetWork();
		// initView must run before initWheel because it creates date, which the wheels read. initData
		// must run before names[1] is shown.
		initView();
		initData();
		initWheel(R.id.send_music_month);
		initWheel(R.id.send_music_day);
		initWheel(R.id.send_music_hour);
		initWheel(R.id.send_music_minute);
		musicName.setText(names[1]);
		updateStatus();
		new MyAsync().execute(-1);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// Runs before super.onResume so a number chosen on another screen is in the field when the
		// screen is shown again.
		if (getSendNumberStr() != null && getSendNumberStr().length() > 0) {
			numberText.setText(getSendNumberStr());
		}
		setSendNumberStr(null);
		super.onResume();
	}

	@Override
	protected void onPause() {
		closeDialog();
		super.onPause();
	}
	
	private void initData() {
		// The song list comes from MusicService for MainActivity's current music type, and the
		// extra is an index into that list.
		sendIndex = getIntent().getIntExtra("sendIndex", -1);   //获取传过来的播放歌曲的索引
		if (sendIndex != -1) {
			names[0] = MusicService.getDataByType(MainActivity.getCurrentDiangeMusicType()).get(sendIndex).getFullName();
			// The full name must contain a '.', and only the text before the first one is kept, so
			// "A-B.mp3" gives "A-B".
			names[0] = names[0].substring(0, names[0].indexOf('.'));
			// For "A-B", names[1] becomes "A"; a name with no '-' is shown whole.
			names[1] = names[0].indexOf('-') != -1 ? names[0].split("-")[0] : names[0];
		}
	}
	
	private void clear() {
		currentMonth = -1;
		names = null;
		sms = null;
		date = null;
		num = null;
		result = null;
		sendNumberStr = null;
	}

	private void initView() {
		date = new DateUtil();
		cancel = (ImageView) findViewById(R.id.send_music_cancel);
		send = (ImageView) findViewById(R.id.send_music_send);
		tagText = (EditText) findViewById(R.id.send_music_tag);
		numberText = (EditText) findViewById(R.id.send_music_numberstr);
		musicName = (TextView) findViewById(R.id.send_music_name);
		contactsImg = (ImageView) findViewById(R.id.send_music_contacts_img);
		sms = new SendMusicService(this);
		
		// 关闭点歌窗口
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// 发送点歌信息（友播）
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int count = UserActivity.getCurrentUser().getUsedCount();  //获取点歌免费次数
				num = numberText.getText().toString().trim();         //获取点歌号码
				
				if (count > 0) {
					// The field may hold several numbers joined by commas, so only a minimum
					// length of 11 characters is checked here. When the count is negative, nothing
					// happens at all.
					if (num == null || num.length() < 11) {
						showToast("请输入正确的手机号码！");
					} else {
						// The dialog opened here is closed in onPostExecute, or in onPause if the
						// screen leaves first.
						showDialog("");
						new MyAsync().execute(1);
					}
				} else if (count == 0) {
					showToast("当前可用点歌次数为：0,分享歌曲新浪微博，即可获得免费点歌次数");
				}
			}
		});
		
		// 跳转到通讯录界面
		contactsImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SendMusicActivity.this, SelectContactActivity.class));
			}
		});
		
		// 查看已选联系人
		numberText.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				final String s = numberText.getText().toString().trim();
				if (s.length() > 0) {
					String msg = null;
					// A single number is shown as it is; a comma-separated list is shown one
					// number per line.
					if (s.indexOf(",") == -1) {
						msg = s;
					} else {
						msg = formatNumber(s);
					}
					
					new AlertDialog.Builder(SendMusicActivity.this)    
					.setTitle("手机号码列表")    
					.setMessage(msg)      
					.setPositiveButton("清空号码", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setSendNumberStr(null);
							numberText.setText("");
						}
					})    
					.setNegativeButton("取消",    
					         new DialogInterface.OnClickListener() {    
					             @Override  
					             public void onClick(DialogInterface dialog, int which) {    
					            
					             }    
					         }).show();    
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}

	/**
	 * Splits on commas and adds "\r\n" after each part, so "a,b" becomes "a\r\nb\r\n".
	 */
	private String formatNumber(String num) {
		String[] numbers = num.split(",");
		StringBuffer sbuffer = new StringBuffer();
		for (int i = 0; i < numbers.length; i++) {
			sbuffer.append(numbers[i]);
			sbuffer.append("\r\n");
		}
		
		return sbuffer.toString();
	}

	private void initWheel(int id) {
		WheelView wv = getWheel(id);
        switch (id) {
        	case R.id.send_music_month:
        		wv.setAdapter(new NumericWheelAdapter(1, 12));
        		LogManager.show(TAG, "当前月份：" + date.getMonth(), LogManager.INFO);
        		// The month wheel's item index is set equal to date.getMonth(). The listener passes
        		// that same index to getMaxDayByMonth.
        		wv.setCurrentItem(date.getMonth());
        		break;
        	case R.id.send_music_day:
        		wv.setAdapter(new NumericWheelAdapter(1, DateUtil.getMaxDayByMonth(date.getYear(), date.getMonth())));
        		LogManager.show(TAG, "当前日：" + date.getDay(), LogManager.INFO);
        		// The day adapter starts at 1, so the item index is the day minus 1. The hour and
        		// minute adapters start at 0, so their index equals the value.
        		wv.setCurrentItem(date.getDay() - 1);
        		break;
        	case R.id.send_music_hour:
        		wv.setAdapter(new NumericWheelAdapter(0, 23));
        		wv.setCurrentItem(date.getHours());
        		break;
        	case R.id.send_music_minute:
        		wv.setAdapter(new NumericWheelAdapter(0, 59));
        		wv.setCurrentItem(date.getMinutes());
        		break;
        }
        // All four wheels share the same listeners and are cyclic, so scrolling past the last
        // value wraps to the first.
        wv.addChangingListener(changedListener);
        wv.addScrollingListener(scrolledListener);
        wv.setCyclic(true);
        wv.setInterpolator(new AnticipateOvershootInterpolator());
	}
	
	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}
	
	/**
	 * 更新状态
	 */
	private void updateStatus() {
		// The TextView is looked up again on every call, so this also works before any field holds
		// it.
		sendDateTime = (TextView) findViewById(R.id.send_music_datetime_tv);
		sendDateTime.setText(getSendDateTime());
	}
	
	/**
	 * Uses the year from the DateUtil snapshot plus the wheel items. Month and day are item + 1,
	 * and every part is padded to two digits. For example, month item 2, day item 4, hour 9 and
	 * minute 5 give "<year>-03-05 09:05:00".
	 */
	private String getSendDateTime() {
		StringBuffer s = new StringBuffer(String.valueOf(date.getYear()));
		s.append("-");
		s.append(getFormatNumber(getWheel(R.id.send_music_month).getCurrentItem() + 1));
		s.append("-");
		s.append(getFormatNumber(getWheel(R.id.send_music_day).getCurrentItem() + 1));
		s.append(" ");
		s.append(getFormatNumber(getWheel(R.id.send_music_hour).getCurrentItem()));
		s.append(":");
		s.append(getFormatNumber(getWheel(R.id.send_music_minute).getCurrentItem()));
		s.append(":00");
		return s.toString();
	}
	
	private String getFormatNumber(int number) {
		// 7 becomes "07" and 12 stays "12"; numbers are not checked for being negative.
		return number < 10 ? "0" + number : "" + number;
	}
	
	class MyAsync extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// This local shadows the activity's result field, so the server reply is stored
			// through SendMusicActivity.this.result.
			int result = -1;
			// -1 only loads contacts and returns -1, so onPostExecute just closes the dialog. Any
			// other value sends the song and returns 1.
			if (params[0] == -1) {
				ContactService cs = new ContactService(SendMusicActivity.this);

				cs.getAllContacts();
			} else {
				result = 1;
				SendMusicActivity.this.result = sms.sendMusic(num, names[0], getSendDateTime(), "sendmusic");
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			closeDialog();
			
			// A reply with no "res_code" key shows nothing. Code 0 counts the "songge" analytics
			// event, opens MainActivity and finishes this screen. Any other code, or a reply that
			// fails to parse, shows the busy message.
			if (result == 1) {
				try {
					JSONObject jsonObject = new JSONObject(
							SendMusicActivity.this.result);
					if (jsonObject.has("res_code")) {
						int flag = jsonObject.getInt("res_code");
						if (flag == 0) {
							showToast("点播成功！");
							MobclickAgent.onEvent(SendMusicActivity.this,
									"songge");
							Intent intent = new Intent(SendMusicActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							showToast("网络繁忙，请稍后再试！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("网络繁忙，请稍后再试！");
				}
			}
			super.onPostExecute(result);
		}
	}
	
	public static String getSendNumberStr() {
		return sendNumberStr;
	}

	public static void setSendNumberStr(String sendNumberStr) {
		SendMusicActivity.sendNumberStr = sendNumberStr;
	}
}
