package com.renrobex.jukebox.interfaces;

import com.renrobex.jukebox.model.ShareModel;

import java.util.List;

/**
 * 听歌接口
 */
public interface ITingge {
	/**
	 * 获取数据
	 * @return
	 * @throws Exception
	 */
	public List<ShareModel> getData() throws Exception;
}
