/*
 * Stand-in for the billing SDK's Purchase (mm.purchasesdk, not served). It bills nothing: whatever
 * the code, the reason it gives says the order is unpaid.
 */
package mm.purchasesdk;

public class Purchase {

	public static String getReason(int code) {
		return "未付费（计费服务不可用，代码" + code + "）";
	}
}
