/*
 * Immutable pair of a file's total size and the bytes already downloaded, returned by
 * Downloader.getDownloaderInfors.
 */
package com.renrobex.jukebox.utils.download;

/**
 * 下载信息：文件大小与已完成的字节数.
 */
public class LoadInfo {
	private final int fileSize;
	private final int complete;

	public LoadInfo(int fileSize, int complete) {
		this.fileSize = fileSize;
		this.complete = complete;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
