/*
 * Holds a user's phone number, level, signature, share count and remaining request count through
 * plain getters and setters. Until set, the strings are null and the counts 0.
 */
package com.renrobex.jukebox.model;

/**
 * 用户信息类
 *
 */
public class User {
	private String number;// 手机号码
	private int level;// 等级
	private String mood;// 签名
	private int shareCount;// 分享次数
	private int usedCount;// 可用点歌次数

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}

	@Override
	public String toString() {
		// Prints all five fields, null strings included.
		return "User [number=" + number + ", level=" + level + ", mood=" + mood + ", shareCount=" + shareCount
				+ ", usedCount=" + usedCount + "]";
	}
}
