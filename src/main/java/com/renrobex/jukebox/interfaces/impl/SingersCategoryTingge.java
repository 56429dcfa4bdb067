/*
 * Lists the entries for one singer-category id, calling SingersCategoryService on each getData
 * with no caching; errors from the service are thrown on to the caller.
 */
package com.renrobex.jukebox.interfaces.impl;

import android.content.Context;

import com.renrobex.jukebox.interfaces.ITingge;
import com.renrobex.jukebox.model.ShareModel;
import com.renrobex.jukebox.service.SingersCategoryService;

import java.util.List;

public class SingersCategoryTingge implements ITingge {

	private Context context;
	private String id;
	public SingersCategoryTingge(Context context, String id){
		this.context = context;
		this.id = id;
	}
	@Override
	public List<ShareModel> getData() throws Exception {
		return SingersCategoryService.getMusicArray(this.context, this.id);
	}

}
