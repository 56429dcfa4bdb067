package com.renrobex.jukebox.interfaces.impl;

import android.content.Context;

import com.renrobex.jukebox.interfaces.ITingge;
import com.renrobex.jukebox.model.ShareModel;
import com.renrobex.jukebox.service.SingerService;

import java.util.List;

/**
 * Songs of one singer, by name, loaded through a static SingerService call on every getData;
 * failures are thrown to the caller.
 */
public class SingerTingge implements ITingge {
	private Context context;
	private String singerName;
	public SingerTingge(Context context, String singerName){
		this.context = context;
		this.singerName = singerName;
	}
	
	@Override
	public List<ShareModel> getData() throws Exception {
		return SingerService.getSingerSongs(this.context, this.singerName);
	}

}
