/*
 * Receives purchase SDK callbacks and forwards billing and initialization results to IAPHandler as
 * messages. Billing codes 102 and 104 count as success and send "success"; other codes send
 * "fail:" plus the SDK's reason text. Initialization sends the reason text under INIT_FINISH. The
 * apply, download, query and unsubscribe callbacks do nothing.
 */
package com.renrobex.jukebox.interfaces.pay;

import android.os.Message;
import android.util.Log;

import com.renrobex.jukebox.activity.SendMusicActivity;
import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.utils.LogManager;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener, IConstants {

	private int resultCode=-1;
	public static boolean flag=false;
	private SendMusicActivity context;
	private IAPHandler iapHandler;

	public IAPListener(SendMusicActivity context,IAPHandler iapHandler) {
	 this.context=context;
	 this.iapHandler=iapHandler;
	}
	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d("renrobex_dianchangji_2", "初始化完成，状态代码 =" + code);
		String result = null;
		Message msg = iapHandler
				.obtainMessage(IAPHandler.BILL_FINISH);

		// Only codes 102 and 104 take the success branch; every other code goes to the fail
		// branch.
		if (code == 102 || code == 104) {
			if (arg1 != null) {

				// The order details appended below only reach the log inside this block, because
				// result is set to "success" afterwards.
				String orderID = (String) arg1.get("OrderId");

				if (orderID != null && orderID.trim().length() != 0) {
					result = result + ",OrderID ： " + orderID; // 订单号
				}
				String paycode = (String) arg1.get("Paycode");

				if (paycode != null && paycode.trim().length() != 0) {
					result = result + ",Paycode:" + paycode; // paycode:计费代码
				}
				String tradeID = (String) arg1.get("TradeID");

				if (tradeID != null && tradeID.trim().length() != 0) {
					result = result + ",tradeID:" + tradeID;
				}

				String ordertype = (String) arg1
						.get("OrderType");

				if (tradeID != null && tradeID.trim().length() != 0) {
					result = result + ",ORDERTYPE:" + ordertype;
				}
			}
			// 成功时只回传"success"
			result = "success";

		} else {
			// For example, a failure code yields "fail:" followed by the text Purchase.getReason
			// returns for it.
			result = "fail:"+Purchase.getReason(code);
		}

		LogManager.show("renrobex_dianchangji_2", result, 1);

		// what is replaced with 123, so IAPHandler handles this message in its 123 case, not under
		// BILL_FINISH.
		msg.what = 123;
		msg.obj = result;
		// obtainMessage set iapHandler as the target, so sendToTarget queues the message on that
		// handler.
		msg.sendToTarget();
		LogManager.show("renrobex_dianchangji_2", "========交易执行完成==========", 1);
	}

	@Override
	public void onInitFinish(int code) {
		Log.d("renrobex_dianchangji_2", "Init finish, status code = " + code);
		android.os.Message msg = iapHandler
				.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：";
		// The result reads as the fixed prefix followed by the SDK's reason text for the code.
		result = result + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {

	}

	@Override
	public void onUnsubscribeFinish(int code) {

	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}
