/*
 * Handles callbacks from the Yixin share SDK. The base activity gets its API object from getIYXAPI
 * and sends incoming requests to onReq and share results to onResp. Both callbacks call showUI
 * first, which sets the layout and creates the UserService kept in us; onResp depends on that
 * order because it reads us. A successful share records an analytics event and, if a user is
 * logged in, starts a background task that raises the share count and reloads the user into
 * UserActivity. Every send result closes the activity.
 */
package com.renrobex.jukebox.activity.yxapi;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.activity.UserActivity;
import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.service.UserService;
import com.renrobex.jukebox.utils.LogManager;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YXEntryActivity extends BaseYXEntryActivity implements IConstants {

	@Override
	protected IYXAPI getIYXAPI() {
		LogManager.show(TAG, "易信回调函数：getIYXAPI()", LogManager.INFO);
		// The API is created with this activity as context and the fixed app id string given here.
		return YXAPIFactory.createYXAPI(this, "YIXIN_APP_ID_PLACEHOLDER");
	}

	@Override
	public void onReq(BaseReq req) {
		// Runs before the type switch so the layout and the us field exist for anything that
		// follows.
		showUI();

		Log.i("YX-SDK-Client", "onReq called: transaction=" + req.transaction);
		switch (req.getType()) {
		// 发送消息到易信
		case 1: {
			SendMessageToYX.Req sendReq = (SendMessageToYX.Req) req;
			Toast.makeText(this, sendReq.message.title, Toast.LENGTH_LONG).show();
			break;
		}
		default:
			break;
		}
	}

	private void showUI() {
		LogManager.show(TAG, "易信回调函数：showUI()", LogManager.INFO);
		setContentView(R.layout.yixin_callback);
		us = new UserService(YXEntryActivity.this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Must run before the switch, since the success branch calls us.isLogin().
		showUI();
		
		LogManager.show(TAG, "易信回调函数：onResp()", LogManager.INFO);
		Log.i("Yixin.SDK.YXEntryActivity", "onResp called: errCode=" + resp.errCode + ",errStr=" + resp.errStr + ",transaction=" + resp.transaction);
		switch (resp.getType()) {
		// 发送消息到易信的结果
		case 1:
			SendMessageToYX.Resp sendResp = (SendMessageToYX.Resp) resp;

			switch (sendResp.errCode) {
			// Each of the four codes 0, -1, -2 and -3 gets its own toast; any other code falls
			// through without a message.
			case 0:
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				MobclickAgent.onEvent(YXEntryActivity.this, "yixinshare");
				if (us.isLogin()) {
					// The task holds the outer instance, so it can still use us after finish()
					// below.
					new MyAsyncTask().execute("");
				}
				finish();
				break;
			case -1:
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(this, "用户取消", Toast.LENGTH_LONG).show();
				break;
			case -3:
				Toast.makeText(this, "发送失败", Toast.LENGTH_LONG).show();
				break;
			}
			
			// Reached for every send result, so the activity always closes once a share result
			// comes back.
			finish();
			break;
		}
	}
	
	private final class MyAsyncTask extends AsyncTask<Object, Object, Object> {
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Adds to the count first and then fetches the user info again, so the user stored
				// in UserActivity includes the new count.
				boolean added = us.addShareCount(us.getUserNumber());
				UserActivity.setUser(us.getUserInfo(us.getUserNumber()));
				LogManager.show(TAG, added?"添加分享次数成功":"添加分享次数失败", LogManager.INFO);
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.show(TAG, "添加分享次数异常：" + e.toString(), LogManager.ERROR);
			}
			return null;
		}
		
	}
	
	/**
	 * Stays null until a callback has run showUI.
	 */
	private UserService us;
	private IYXAPI api = null;
}
