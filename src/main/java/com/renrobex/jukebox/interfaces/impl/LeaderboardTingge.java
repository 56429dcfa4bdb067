/*
 * Lists the entries of one leaderboard, chosen by id, calling LeaderboardService anew on each
 * getData with no caching; any exception goes to the caller.
 */
package com.renrobex.jukebox.interfaces.impl;

import android.content.Context;

import com.renrobex.jukebox.interfaces.ITingge;
import com.renrobex.jukebox.model.ShareModel;
import com.renrobex.jukebox.service.LeaderboardService;

import java.util.List;

public class LeaderboardTingge implements ITingge {
	private Context context;
	private String id;
	public LeaderboardTingge(Context context, String id){
		this.context = context;
		this.id = id;
	}
	@Override
	public List<ShareModel> getData() throws Exception {
		return LeaderboardService.getBangDanGeDan(this.context, this.id);
	}

}
