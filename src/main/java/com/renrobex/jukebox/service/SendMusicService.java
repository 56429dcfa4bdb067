/*
 * Sends one GET request to the url_ivr endpoint and returns the raw response text. The request
 * carries an operation code, the caller number stored in shared preferences under "usernumber",
 * the called numbers, a music name and a send time.
 */
package com.renrobex.jukebox.service;

import android.content.Context;

import com.renrobex.jukebox.utils.HTTPUtil;
import com.renrobex.jukebox.utils.LogManager;
import com.renrobex.jukebox.utils.SharedPrefsUtil;

import java.net.URLEncoder;

public class SendMusicService {
	private final String tag = "SendMusicService";
	private final String url_ivr = "http://api.ringback.example/ivr/v2/" ;
    private Context context;

    public SendMusicService(Context context) {
        this.context = context;
    }

	/**
	 * Returns null if building the URL or the request throws; the exception is only printed.
	 */
	public String sendMusic(String sendNumList, String musicName, String datetime, String oper){
		LogManager.show(tag, "sendNumList:" + sendNumList, LogManager.INFO);
		LogManager.show(tag, "musicName:" + musicName, LogManager.INFO);
		LogManager.show(tag, "datetime:" + datetime, LogManager.INFO);
		LogManager.show(tag, "phone:" + SharedPrefsUtil.getStringValue(context, "usernumber", null), LogManager.INFO);

		String result = null;
		try {
			result = HTTPUtil.getRequest(getSendMusicUrl(sendNumList,musicName,datetime,oper));
			LogManager.show(tag, "result:" + result, LogManager.INFO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	private String getSendMusicUrl(String sendNumList, String musicName, String datetime, String oper) throws Exception{
		StringBuffer sb = new StringBuffer(url_ivr);
		// The caller is read with a null default, so when no number is stored the literal text
		// "null" is appended. oper and sendNumList are appended without encoding, so they must
		// already be URL-safe.
		sb.append("?oper=" + oper + "&caller=" +  SharedPrefsUtil.getStringValue(context, "usernumber", null));
		sb.append("&called=" + sendNumList);
		// musicName and datetime are UTF-8 encoded. A null for either throws here, and sendMusic
		// catches it.
		sb.append( "&path=" + URLEncoder.encode(musicName ,"UTF-8"));
		sb.append("&sendtime=" + URLEncoder.encode( datetime,"UTF-8"));
		LogManager.show(tag, "sendMusicUrl:" + sb.toString(), LogManager.INFO);
		return sb.toString();
	}
}
