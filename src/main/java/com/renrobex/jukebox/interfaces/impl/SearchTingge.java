/*
 * Search results for the text given at construction, fetched anew through this instance's own
 * SearchService on each getData call; exceptions pass through to the caller.
 */
package com.renrobex.jukebox.interfaces.impl;

import android.content.Context;

import com.renrobex.jukebox.interfaces.ITingge;
import com.renrobex.jukebox.model.ShareModel;
import com.renrobex.jukebox.service.SearchService;

import java.util.List;

public class SearchTingge implements ITingge {
	private SearchService ss;
	private String sub;
	private Context context;
	public SearchTingge(Context context, String sub){
		this.sub = sub;
		this.context = context;
		ss = new SearchService();
	}

	@Override
	public List<ShareModel> getData() throws Exception {
		return this.ss.getSearchResult(this.sub);
	}
}
