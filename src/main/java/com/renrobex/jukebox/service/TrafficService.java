/*
 * Keeps a running per-app network traffic total in megabytes, with the stored totals in row id=1
 * of the traffic table. getCount reads this boot's received and sent bytes for the app's uid from
 * TrafficStats and converts them to MB. query combines the live and stored figures into a
 * five-slot array, update adds the given amounts onto the stored values, and reset zeroes them.
 * Each database method opens and closes its own connection from the shared DBHelper, and row id=1
 * must already exist, since update only modifies rows.
 */
package com.renrobex.jukebox.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;

import com.renrobex.jukebox.db.DBHelper;
import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.utils.LogManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** 
* 描述:流量统计
*/

public class TrafficService implements IConstants {
	private Context context = null;
	private DBHelper db ;
	public TrafficService(Context context) {
		super();
		this.context = context;
		db = DBHelper.getInstance(context);
	}

	/**
	 * 更该流量统计
	 * @param rx 总接收流量
	 * @param tx 总发送流量
	 */
	public void update(float rx, float tx) {
		LogManager.show(TAG,"更新流量统计:  总接收流量:"+rx+",总发送流量:"+ tx, LogManager.INFO);
		ContentValues values;
		SQLiteDatabase db ;
		float [] counts = query();
		//存到本地数据库
		values = new ContentValues();
		// Adds the argument to the stored amount read by query (counts[2] and counts[3]); e.g.
		// stored rx 10.25 plus rx 3.5 writes 13.75.
		values.put("rx", getValue(rx, counts[2]));
		values.put("tx", getValue(tx, counts[3]));
		db = this.db.getWritableDatabase();
		db.update("traffic", values, " id=1 ", null);
		db.close();
	}
	
	/**计算本地保存流量及本次开机的数据流量和,保留两位小数*/
	public float getValue(float local,float new_value){
		// Going through Float.toString keeps the short decimal form, so 0.1f becomes 0.1 rather
		// than its long binary expansion, before the sum is rounded half-up to two places.
		BigDecimal b1 = new BigDecimal(Float.toString(local));
		BigDecimal b2 = new BigDecimal(Float.toString(new_value));
		return b1.add(b2).setScale(2,RoundingMode.HALF_UP).floatValue();
	}
	/**计算本地保存流量及本次开机的数据流量和,保留两位小数*/
	public float getValue(float local_rx,float new_rx,float local_tx,float new_tx){
		BigDecimal b1_rx = new BigDecimal(Float.toString(local_rx));
		BigDecimal b2_rx = new BigDecimal(Float.toString(new_rx));
		
		BigDecimal b1_tx = new BigDecimal(Float.toString(local_tx));
		BigDecimal b2_tx = new BigDecimal(Float.toString(new_tx));
		
		return b1_rx.add(b2_rx).add(b1_tx).add(b2_tx).setScale(2,RoundingMode.HALF_UP).floatValue();
	}
	
	public void reset(){
		ContentValues values;
		SQLiteDatabase db ;
		//存到本地数据库
		values = new ContentValues();
		values.put("rx", 0);
		values.put("tx", 0);
		db = this.db.getWritableDatabase();
		db.update("traffic", values, " id=1 ", null);
		db.close();
	}

	/**
	 * @return floats[0] : 本次接收流量
	 *         floats[1] : 本次发送流量
	 *         floats[2] : 本地接收流量
	 *         floats[3] : 本地发送流量
	 *         floats[4] : 总共流量
	 */
	public float[] query() {
		
		float[] floats = new float[5] ;
		float[] nowCounts = getCount();
		if (nowCounts != null) {
			//本次接收流量
			floats[0] = nowCounts[0];
			//本次发送流量
			floats[1] = nowCounts[1];
		}
		SQLiteDatabase db = this.db.getReadableDatabase();
		
		Cursor c = db.query("traffic", null, " id=1 ", null, null, null, null);
		// With no row id=1 the stored slots stay 0, so the total is just this boot's traffic.
		if (c.getCount() > 0) {
			c.moveToFirst();
			//本地接收流量
			floats[2] = c.getFloat(c.getColumnIndex("rx"));
			//本地发送流量
			floats[3] = c.getFloat(c.getColumnIndex("tx"));
		}
		c.close();
		db.close();
		//计算总流量  (本地流量 + 本次流量)
		float count = getValue(floats[0],floats[1],floats[2],floats[3]) ; 
		floats[4] = count ;
		return floats;
	}
	 
	/*获取包的流量信息 */
	public float [] getCount() {
		PackageManager pm  = context.getPackageManager();
		int packageUid = 0;
		BigDecimal numRx = new BigDecimal("0");
		BigDecimal numTx = new BigDecimal("0");
		//获取所有已安装的应用程序, 查找本应用的uid
		for (ApplicationInfo packageInfo : pm.getInstalledApplications(0)) {
			int uid = packageInfo.uid ;
			// If no installed app matches PACKAGENAME, packageUid stays 0 and the stats are read
			// for uid 0.
			if (packageInfo.packageName.equals(PACKAGENAME)) {
				packageUid = uid;
			}
		}
		long rx = TrafficStats.getUidRxBytes(packageUid);// 获取总的接收字节数，包含Mobile和WiFi等
		long tx = TrafficStats.getUidTxBytes(packageUid);// 总的发送字节数，包含Mobile和WiFi等
		
		LogManager.show(TAG,"本应用本次开机总接收量："+rx, LogManager.INFO);
		LogManager.show(TAG,"本应用本次开机总发送量："+tx, LogManager.INFO);
		// Zero or negative byte counts, such as the unsupported result -1, leave the MB values at
		// zero.
		if (rx > 0) {
			numRx = byteToM(rx);
		}
		if (tx > 0) {
			numTx = byteToM(tx);
		}
		LogManager.show(TAG,"转换为(M为单位)后的总接收量："+numRx.floatValue(), LogManager.INFO);
		LogManager.show(TAG,"转换为(M为单位)后的总发送量："+numTx.floatValue(), LogManager.INFO);
		return new float[]{numRx.setScale(2,RoundingMode.HALF_UP).floatValue(),numTx.setScale(2,RoundingMode.HALF_UP).floatValue()};
	}

	/*将流量单位转换为兆为单位*/
	private BigDecimal byteToM(long byteCount) {
		BigDecimal numK, numM ;
		BigDecimal bytes = new BigDecimal(Long.toString(byteCount));
		// Dividing by 1024 always terminates in decimal, so the exact divide cannot throw; e.g.
		// 1572864 bytes gives 1536 K, then 1.5 M.
		numK = bytes.divide(new BigDecimal("1024.0"));
		numM = numK.divide(new BigDecimal("1024.0"));
		return numM ;
	}
	
}
