/*
 * Performs a blocking GET with 15-second connect and read timeouts and returns the body as UTF-8
 * text.
 */
package com.renrobex.jukebox.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求工具类.
 */
public class HTTPUtil {
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * GET请求，按UTF-8返回响应内容；连接失败或响应码不是200时抛出异常.
	 */
	public static String getRequest(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			// The response code call sends the request. Any code but 200 becomes an IOException
			// naming the code and URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " : " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on every thrown exception alike.
			conn.disconnect();
		}
	}
}
