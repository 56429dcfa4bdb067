package com.renrobex.jukebox.interfaces;

import android.widget.ListAdapter;

/**
 * 共用UI界面接口
 * @param <T>
 */
public interface IUIShare<T> {
	/**
	 * 获取标题
	 * @return
	 */
	public String getTitle();
	/**
	 * 获取数据
	 * @return
	 */
	public T getData();
	/**
	 * 获取适配器
	 * @return
	 */
	public ListAdapter getAdapter();
	/**
	 * 获取监听器
	 * @return
	 */
	public Object getOnItemClickListener();
}
