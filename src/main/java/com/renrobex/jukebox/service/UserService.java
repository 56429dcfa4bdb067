/*
 * Handles phone-number login and user stats against two remote HTTP APIs, keeping the logged-in
 * number in shared preferences under "usernumber". Login runs getCode, which requests an SMS code
 * and returns the server's identifier, then checkCode, which sends the typed code with that
 * identifier. addUser, getUserInfo and addShareCount then act on a number. Each network method
 * builds its URL with a private helper, issues a GET and treats res_code 0 as success, and an
 * empty response yields that method's failure value.
 */
package com.renrobex.jukebox.service;

import android.content.Context;
import android.text.TextUtils;

import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.model.User;
import com.renrobex.jukebox.utils.HTTPUtil;
import com.renrobex.jukebox.utils.LogManager;
import com.renrobex.jukebox.utils.SharedPrefsUtil;

import org.json.JSONObject;

/** 
* 描述:用户相关服务
*/

public class UserService implements IConstants {
	private Context context;
	private final String tag="UserService";
	
	public UserService(Context context) {
		this.context = context ;
	}
	
	/**
	 * 判断本程序是否已经登陆过
	 * @return true：有号码存在，false：没有
	 */
	public boolean isLogin(){
		// Any stored number counts as logged in; exit removes it.
		return SharedPrefsUtil.getStringValue(context, "usernumber", null)!=null;
	}
	
	/**
	 * 获取系统用户(该系统用户只能一个)
	 */
	public String getUserNumber(){
		String usernumber = SharedPrefsUtil.getStringValue(context, "usernumber", null);
		return usernumber ;
	}
	
	/**
	 * 退出系统(删除本地存储的手机号码)
	 */
	public void exit(){
		SharedPrefsUtil.remove(context, "usernumber");
	}
	
	/**
	 * getInt throws JSONException when res_code is missing, so such a response propagates as an
	 * exception rather than returning false.
	 */
	public boolean addUser(String usernumber) throws Exception{
		String result = HTTPUtil.getRequest(getAddUserUrl(usernumber)) ;
		if(!TextUtils.isEmpty(result)){
			JSONObject o = new JSONObject(result) ;
			if(o.getInt("res_code")==0){
				return true ;
			}
		}
		return false ;
	}
	
	/**
	 * Returns null on an empty response or a nonzero res_code, and {0, identifier} on success,
	 * where the identifier is what checkCode later requires.
	 */
	public Object[] getCode(String usernumber) throws Exception {
		Object[] array = null ;
		String result = HTTPUtil.getRequest(getSendSMSUrl(usernumber)) ;
		LogManager.show(tag,"获取result：" + result, LogManager.INFO);
		if (!TextUtils.isEmpty(result)) {
			JSONObject o = new JSONObject(result);
			LogManager.show(tag,"o：" + o.toString(), LogManager.INFO);
			LogManager.show(tag,"获取验证码结果：" + o.getInt("res_code"), LogManager.INFO);
			int code = (o.getInt("res_code") == 0) ? 0 : 1 ;
			if (code == 0) {
				// identifier是服务器返回的网络鉴别码,检验验证码时需要
				array = new Object[] { code, o.getString("identifier") };
			}
		}
		return array;
	}

	/**
	 * Unlike getCode, this always returns a two-slot array. Both slots are null on an empty
	 * response; otherwise the first is 10 when res_code is 0 and 11 otherwise, and the second is
	 * an empty string.
	 */
	public Object[] checkCode(String code,String identifier) throws Exception {
		Object[] array = new Object[2] ;
		String result = HTTPUtil.getRequest(getCheckCodeUrl(code,identifier)) ;
		// The identifier also serves as the log tag here.
		LogManager.show(identifier,"获取result：" + result, LogManager.INFO);
		if(!TextUtils.isEmpty(result)){
			JSONObject o = new JSONObject(result) ;
			LogManager.show(identifier,"o：" + o.toString(), LogManager.INFO);
			LogManager.show(identifier,"获取验证结果：" + o.getInt("res_code"), LogManager.INFO);
			array[0] = (o.getInt("res_code")==0) ? 10 : 11  ;
			array[1] = "";
		}
		return array ;
	}
	
	public User getUserInfo(String usernumber) throws Exception { 
		User user = null ;
		String result = HTTPUtil.getRequest(getUserInfoUrl(usernumber)) ;
		LogManager.show(tag,"getUserInfo -- 获取result：" + result, LogManager.INFO);
		if(!TextUtils.isEmpty(result)){
			JSONObject o = new JSONObject(result) ;
			// A User is built only on res_code 0, from xlevel, signature, sharetimes and sendtimes
			// plus the number passed in; otherwise the method returns null.
			if(o.getInt("res_code")==0){
				user = new User() ;
				user.setLevel(o.getInt("xlevel"));
				user.setMood(o.getString("signature"));
				user.setNumber(usernumber) ;
				user.setShareCount(o.getInt("sharetimes"));
				user.setUsedCount(o.getInt("sendtimes"));
				LogManager.show(TAG,user.toString(), LogManager.INFO);
			}
		}
		return user ;
	}
	
	/**
	 * 增加用户分享次数
	 */
	public boolean addShareCount(String usernumber)throws Exception {
		boolean flag = false ;
		String result = HTTPUtil.getRequest(getAddShareCountUrl(usernumber)) ;
		if(!TextUtils.isEmpty(result)){
			JSONObject o = new JSONObject(result) ;
			// The has check means a response without res_code gives false instead of an exception.
			if(o.has("res_code")&&o.getInt("res_code")==0){
				flag = true ; 
			}
		}
		return flag ;
	}
	
	//----------------------------------------------------------------------------------------------------
	
	//获取验证码
	private String getSendSMSUrl(String usernumber){
		StringBuffer sb = new StringBuffer("http://api.music.example/v2/?oper=sendsms");
		sb.append("&").append("phonenumber").append("=").append(usernumber) ;
		sb.append("&").append("app_id").append("=").append("YOUR_APP_ID");
		sb.append("&").append("app_secret").append("=").append("YOUR_APP_SECRET");
		return sb.toString();
	}
	//检查验证码
	private String getCheckCodeUrl(String code,String identifier){
		//oper=verify，sms_code=验证码，identifier=网络鉴别码
		StringBuffer sb = new StringBuffer("http://api.music.example/v2/?oper=verify");
		sb.append("&").append("sms_code").append("=").append(code) ;
		sb.append("&").append("identifier").append("=").append(identifier);
		return sb.toString();
	}

	//获取用户信息
	private String getUserInfoUrl(String usernumber){
		StringBuffer sb = new StringBuffer("http://api.ivr.example/ivr/v2/?oper=get_userinfo");
		sb.append("&").append("caller").append("=").append(usernumber) ;
		return sb.toString();
	}
	
	//添加用户信息
	private String getAddUserUrl(String usernumber){
		// Differs from getUserInfoUrl only by the extra result=1 parameter.
		StringBuffer sb = new StringBuffer("http://api.ivr.example/ivr/v2/?oper=get_userinfo&result=1");
		sb.append("&").append("caller").append("=").append(usernumber) ;
		return sb.toString();
	}
	
	//增加分享数
	private String getAddShareCountUrl(String usernumber){
		StringBuffer sb = new StringBuffer("http://api.ivr.example/ivr/v2/?oper=addsharetimes");
		sb.append("&").append("caller").append("=").append(usernumber) ;
		return sb.toString();
	}
	
}
