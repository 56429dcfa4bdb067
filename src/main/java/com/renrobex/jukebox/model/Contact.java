/*
 * Holds a contact's name, number and source flag. SelectContactAdapter reads the flag to choose
 * the row icon: 0 for the phone book, anything else for the SIM card.
 */
package com.renrobex.jukebox.model;

/**
 * 联系人信息类
 *
 */
public class Contact {
	private String name;// 联系人名字
	private String number;// 电话号码
	private int flag;// 0 手机通讯录，1 SIM卡

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
