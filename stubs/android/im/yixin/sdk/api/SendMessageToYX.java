/*
 * Stand-in for the Yixin SDK's SendMessageToYX (not served): type 1, a message sent to a friend
 * (scene 0) or to the moments (scene 1), and its result.
 */
package im.yixin.sdk.api;

import android.content.Intent;

public class SendMessageToYX {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public YXMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		void toIntent(Intent intent) {
			super.toIntent(intent);
			intent.putExtra("scene", scene);
			intent.putExtra("title", message.title);
			intent.putExtra("description", message.description);
			intent.putExtra("thumbData", message.thumbData);
			if (message.messageData != null) {
				intent.putExtra("musicUrl", message.messageData.musicDataUrl);
				intent.putExtra("musicLowBandUrl", message.messageData.musicLowBandUrl);
			}
		}

		static Req fromIntent(Intent intent) {
			Req req = new Req();
			req.transaction = intent.getStringExtra("transaction");
			req.scene = intent.getIntExtra("scene", 0);
			req.message = new YXMessage();
			req.message.title = intent.getStringExtra("title");
			req.message.description = intent.getStringExtra("description");
			return req;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return TYPE;
		}

		static Resp fromIntent(Intent intent) {
			Resp resp = new Resp();
			resp.transaction = intent.getStringExtra("transaction");
			resp.errCode = intent.getIntExtra("errCode", -1);
			resp.errStr = intent.getStringExtra("errStr");
			return resp;
		}
	}
}
