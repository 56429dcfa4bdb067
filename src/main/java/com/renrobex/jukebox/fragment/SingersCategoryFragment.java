/*
 * Shows music tags in a grid that five radio buttons filter, and opens a ranking list for a tapped
 * tag. Task 1 loads the full tag list once into a static map under the "全部" key. Each filter
 * button derives a sub-list from that full list by comparing one description field with the
 * button's label, caches it under that label, and rebinds the grid. The click handler indexes into
 * musicTag, the list last chosen for display.
 */
package com.renrobex.jukebox.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.adapter.SingersCategoryAdapter;
import com.renrobex.jukebox.model.MusicTagModel;
import com.renrobex.jukebox.service.SingersCategoryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingersCategoryFragment extends BaseFragment implements View.OnClickListener{
	private View view;
	private TextView titleBarName;
	private GridView gridview;
	private RadioButton musicfenlei_subtotals,musicfenlei_subtotals_tag,musicfenlei_subtotals_classification,musicfenlei_subtotals_language,musicfenlei_subtotals_minority;
	private SingersCategoryAdapter dataAdapter;
	private List<MusicTagModel> musicTag = null;
	private int musicTagId;
	
	/**
	 * Label-to-list cache shared by all instances; the rootType entry is the full service result,
	 * and the other entries are filtered from it.
	 */
	private static HashMap<String,List<MusicTagModel>> data = new HashMap<String, List<MusicTagModel>>();
	private final String rootType="全部";
	/**
	 * Tells onClick whether to show the root list or the filtered list stored under currentType.
	 */
	private boolean isRoot;
	private String currentType=null;
	
	public SingersCategoryFragment(){
		isRoot = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.frag_music_fenlei, null);
		context = getActivity();
		this.checkNetWork();
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		musicfenlei_subtotals=(RadioButton) view.findViewById(R.id.musicfenlei_subtotals);
		musicfenlei_subtotals_tag=(RadioButton) view.findViewById(R.id.musicfenlei_subtotals_tag);
		musicfenlei_subtotals_classification=(RadioButton) view.findViewById(R.id.musicfenlei_subtotals_classification);
		musicfenlei_subtotals_language=(RadioButton) view.findViewById(R.id.musicfenlei_subtotals_language);
		musicfenlei_subtotals_minority=(RadioButton) view.findViewById(R.id.musicfenlei_subtotals_minority);
		gridview = (GridView) view.findViewById(R.id.fenleigridview);
		gridview.setSelector(new ColorDrawable(0));
		titleBarName=(TextView) view.findViewById(R.id.title_bar_name);
		titleBarName.setText(R.string.tingge_fenlei);
		showDialog("");
		// Loading starts before the filter listeners are attached; a filter tapped before it
		// finishes finds no root list.
		startTask(1);
		gridview.setOnItemClickListener(new ItemClickListener());
		
		musicfenlei_subtotals.setOnClickListener(this);
		musicfenlei_subtotals_tag.setOnClickListener(this);
		musicfenlei_subtotals_classification.setOnClickListener(this);
		musicfenlei_subtotals_language.setOnClickListener(this);
		musicfenlei_subtotals_minority.setOnClickListener(this);
	}

	@Override
	protected int runTask(int taskId) {
		int result;
		if(taskId == 1){
			try {
				// The root list is fetched once per process; later instances reuse it and still
				// return 1.
				if(data.get(rootType) == null){
					musicTag = SingersCategoryService.getMusicTags(context, musicTagId);
					// A null service result is stored as well, which leaves the entry empty so the
					// next task 1 fetches again.
					data.put(rootType, musicTag);
				}else{
					musicTag = data.get(rootType);
				}
				result = 1;
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}	
		}else{
			result = super.runTask(taskId);
		}
		return result;
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		if(taskId == 1){
			 if(musicTag != null){
				dataAdapter=new SingersCategoryAdapter(context, musicTag,R.layout.frag_music_geshou_item);
		   		gridview.setAdapter(dataAdapter);
		   		dataAdapter.notifyDataSetChanged();
		   	}
		}else if(taskId == -1){
			showToast("网络连接超时");
		}
		closeDialog();
		
	}

	@Override
	public void onResume() {
		updateList();	
		super.onResume();	    	
	
	}
	
	private void updateList() {
		if(dataAdapter != null){
			dataAdapter.notifyDataSetChanged();		
		}
	}

	@Override
	public void onClick(View v) {
		// Selects the field getDataByString compares: 0 uses getMusiclableDes, 1 uses
		// getMusicFenLeiDes.
		int type=0;
		switch (v.getId()) {
		case R.id.musicfenlei_subtotals:
			isRoot = true;
			musicTag = data.get(rootType);
			break;
		case R.id.musicfenlei_subtotals_tag:
			// 按标签找歌
			currentType="按标签找歌";
			isRoot = false;
			type=0;
			break;
		case R.id.musicfenlei_subtotals_classification:
			// 按风格找歌
			currentType="按风格找歌";
			isRoot = false;
			type=0;
			break;
		case R.id.musicfenlei_subtotals_language:
			// 外语精选
			currentType="外语精选";
			type=1;
			isRoot = false;
			break;
		case R.id.musicfenlei_subtotals_minority:
			// 小众音乐
			currentType="小众音乐";
			type=1;
			isRoot = false;
			break;
		// An unrecognised view leaves isRoot and currentType as they were, so the previous
		// selection is bound again.
		default:
			break;
		}
		
		if(!isRoot){
			//非根菜单
			if(data.get(currentType)==null){
				musicTag = getDataByString(currentType,type);
				data.put(currentType, musicTag);
			}else{
				musicTag = data.get(currentType);
			}
		}
		
		// When the filter returned null, the grid keeps the adapter it already had.
		if(musicTag != null){
			dataAdapter = new SingersCategoryAdapter(context, musicTag, R.layout.frag_music_geshou_item);
			gridview.setAdapter(dataAdapter);
			dataAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * Filters the cached root list, returning null when it has not loaded yet and otherwise a new,
	 * possibly empty, list. For example, with four root tags where two have getMusicFenLeiDes
	 * equal to "外语精选", key "外语精选" with type 1 yields those two in their root order.
	 */
	private ArrayList<MusicTagModel> getDataByString(String key,int type) {
		ArrayList<MusicTagModel> result;
		List<MusicTagModel> list = data.get(rootType);
		if(list==null){
			result = null;
		}else{
			result =new ArrayList<MusicTagModel>();
			MusicTagModel m;
			int len = list.size();
			for(int i=0;i<len;i++){
				m = list.get(i);
				switch (type) {
				case 0:
					if(m.getMusiclableDes().equals(key)){
						result.add(m);
					}
					break;
				case 1:
					if(m.getMusicFenLeiDes().equals(key)){
						result.add(m);
					}
					break;

				default:
					break;
				}
				
			}
			
		}
		
		return result;
	}

	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes musicTag, the list set by the last load or filter.
			String paigeTitle = musicTag.get(position).getMusicTagDes();
			String paigeId = musicTag.get(position).getMusicTagId();
			Map<String,String> map = new HashMap<String, String>();
			// Sends source "3" with id and title, the same keys SingerListFragment uses with
			// source "2".
			map.put("source", "3");
			map.put("id", paigeId);
			map.put("title", paigeTitle);
			switchFragment(new RankingListFragment(), true, map);
		}
	}
}
