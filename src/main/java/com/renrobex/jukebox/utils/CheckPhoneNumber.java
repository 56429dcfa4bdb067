/*
 * Validates and cleans arrays of phone-number strings with fixed regular expressions.
 * isPhoneNumberAll runs each number through ordered checks and returns a status code at the first
 * failure, calling isCDMA for numbers that start with 1. formatNumber and formatNum both drop
 * empty entries: the first joins the rest into a comma-terminated string, the second collects them
 * into a list.
 */
package com.renrobex.jukebox.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CheckPhoneNumber {
	private static String cdma = "^(18[09]|1[35]3)\\d{8}$";
	private static String number = "\\d{10,12}|\\d{14,15}";
	private static String zj = "^057[0-9]\\d{7,8}$";
	private static String phone = "^(1|01)[358]\\d{9}$";
	
	//判断是否为中国电信手机号
		public static boolean isCDMA(String str){
			
			Pattern pattern = Pattern.compile(cdma);
			return pattern.matcher(str).matches();
		}
	
		//判断是否为手机号码
		public static boolean isPhone(String str){
			
			Pattern pattern = Pattern.compile(phone);
			return pattern.matcher(str).matches();
		}
		
		/**
		 * 0,有效座机和电话号码
		 * 1,无效的号码
		 * 2,都挺短
		 * 3,有手机,不是电信的
		 * 4,有固定电话不是座机
		 */
		//支持同时拨打多个号码	,且判断座机长度只能是7位和8位.
	public static int isPhoneNumberAll(String[] num){
			
			Pattern pattern1 = Pattern.compile(zj);
			Pattern pattern2= Pattern.compile(number);
				 
			for (int i = 0; i < num.length; i++) {
				
				// The 7-or-8 length test comes before the digit check, so a non-numeric string
				// such as abcdefg still yields 2, not 1.
				if (num[i].length() == 7 || num[i].length() == 8)
				{
					return 2;
				}
				if (!pattern2.matcher(num[i]).matches())
				{
					return 1;
				}
				
					// 既不是057开头的座机号,也不是以1开头的手机号
					if(pattern1.matcher(num[i]).matches() == false && 
							num[i].substring(0, 1).equals("1") == false)
						{
							return 4;
						}
					
					if (num[i].substring(0, 1).equals("1"))
					{
							
						// Example: 13312345678 has 11 digits and its 133 prefix matches cdma, so
						// it passes; 13812345678 fails isCDMA and returns 3. An empty array, or
						// one where every number passes, falls through to 0.
						if (num[i].length() != 11)
						{
							return 1;
						}
						if (isCDMA(num[i]) == false)
						{
							return 3;
						}
				}
		}
			return 0;
	}	
		
		
		/**
		 * 将号码修改成以逗号隔开
		 * @param num
		 * @return
		 */
		public static String formatNumber(String[] num)
		{
			StringBuffer sbf = new StringBuffer();
			for(String str:num)
			{
				// Every kept entry gets a comma, so {"123","","456"} becomes "123,456," with a
				// trailing comma.
				if(str.length()>0)
				sbf.append(str+",");
			}
			return sbf.toString();
		}
		
		/**
		 * 过滤号码中可能为空的数值
		 * 
		 * @param num
		 * @return
		 */
		public static List<String> formatNum(String[] num) {
			List<String> list = new ArrayList<String>();
			for (String str : num) {
				if (str.length() > 0) {
					list.add(str);
				}
			}
			return list;
		}

}
