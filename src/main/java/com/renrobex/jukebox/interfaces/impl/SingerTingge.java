package com.renrobex.jukebox.interfaces.impl;

import android.content.Context;

import com.renrobex.jukebox.interfaces.ITingge;
import com.renrobex.jukebox.model.ShareModel;
import com.renrobex.jukebox.service.SingerService;

import java.util.List;

/**
 * Songs for one singer id, loaded through a static SingerService call on every getData; failures
 * are thrown to the caller.
 */
public class SingerTingge implements ITingge {
	private SingerService ss;
	private Context context;
	private String id;
	public SingerTingge(Context context, String id){
		this.context = context;
		this.id = id;
	}
	
	@Override
	public List<ShareModel> getData() throws Exception {
		ss = new SingerService();
		return SingerService.getGesgouNameMusic(this.context, this.id);
	}

}
