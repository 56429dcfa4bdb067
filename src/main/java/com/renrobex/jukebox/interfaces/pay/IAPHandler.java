/*
 * Routes purchase results posted by IAPListener on the thread whose looper this handler was
 * created on, dispatching by message code. It also shows a one-button alert dialog and holds an
 * AsyncTask that sends a song through SendMusicService off the calling thread, then parses the
 * JSON reply and logs it on the handler side.
 */
package com.renrobex.jukebox.interfaces.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renrobex.jukebox.activity.SendMusicActivity;
import com.renrobex.jukebox.service.SendMusicService;
import com.renrobex.jukebox.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理计费相关消息的Handler
 */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;
	public static final int BILL_FINISH = 10001;
	public static final int QUERY_FINISH = 10002;
	public static final int UNSUB_FINISH = 10003;
	private SendMusicActivity context;

	public IAPHandler(Activity context) {

		// The cast requires a SendMusicActivity; any other Activity throws ClassCastException
		// here.
		this.context = (SendMusicActivity) context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case INIT_FINISH:
			initShow((String) msg.obj);
			break;
		// 123 is the code IAPListener.onBillingFinish writes into msg.what, with "success" or
		// "fail:" plus a reason text as the object.
		case 123:
			String aa = msg.obj.toString();
			if (aa.equals("success")) {
			}
			break;
		}
	}

	private void initShow(String msg) {
	}

	public void showDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// A null message is replaced with the fallback text, so the dialog always has a body.
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * execute() needs at least four strings, passed in order to sendMusic; the reply is handled in
	 * onPostExecute.
	 */
	class MyAsync extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String s = new SendMusicService(context).sendMusic(params[0],
					params[1], params[2], params[3]);
			LogManager.show("==", "s:" + s, 1);
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A reply that is not JSON throws JSONException, which is only printed.
				JSONObject obj = new JSONObject(result);
				LogManager.show("==", "obj:" + obj, 1);
				if (obj.has("res_code")) {
					int flag = obj.getInt("res_code");
					// res_code 0 logs success and any other value logs the busy text; a reply
					// without res_code logs nothing.
					if (flag == 0) {
						LogManager.show("==", "发送歌曲成功", 1);
					} else
						LogManager.show("==", "网络繁忙，请稍后再试！", 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
}
