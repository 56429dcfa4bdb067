/*
 * Shows a list of leaderboards and opens the chosen one in RankingListFragment. Task 1 fetches the
 * entries through LeaderboardService on a worker thread. The completion handler turns each entry
 * into a title and id map for a SimpleAdapter. A tap passes that entry's id and title on as
 * fragment arguments, together with source "1".
 */
package com.renrobex.jukebox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.model.ShareMyModel;
import com.renrobex.jukebox.service.LeaderboardService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 点歌机排行榜 **/
public class LeaderboardFragment extends BaseFragment {
    private View view;
    private TextView titleBarName;
    private ListView listview;

    private SimpleAdapter simpleItem;
    /**
     * Static, so a fetched list is kept across fragment instances and reused while it stays
     * non-null; a failed fetch resets it to null so the next visit tries again.
     */
    private static List<ShareMyModel> bangdanMsg = null;
    /**
     * Never assigned in this class, so every fetch passes 0.
     */
    private int bangdanId;
    private ArrayList<HashMap<String, Object>> listItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_music_paihangbang, null);
        context = getActivity();
        checkNetWork();
        initView(view);
        return view;
    }

    private void initView(View view) {
        listview = (ListView) view.findViewById(R.id.paihangbang);
        titleBarName = (TextView) view.findViewById(R.id.title_bar_name);
        
        titleBarName.setText(R.string.tingge_paihangbang);
        showDialog("");
        startTask(1);
        listview.setOnItemClickListener(new ItemClick());
    }
    
    @Override
    protected int runTask(int taskId) {
        if (taskId == 1) {
            try {
                // With a cached list this skips the network and reports success at once.
                if (bangdanMsg == null) bangdanMsg = LeaderboardService.getBangDan(context, bangdanId);
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                bangdanMsg = null;
                return -1;
            }
        } else {
            return super.runTask(taskId);
        }
    }

    @Override
    protected void notifyTaskCompleted(int taskId) {
        if (taskId == 1) {
            if (bangdanMsg != null) {
                listItem = new ArrayList<HashMap<String, Object>>();
                for (ShareMyModel msg : bangdanMsg) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("PaihangbangTextView", msg.getTitle());
                    // The id is stored as a string because switchFragment only carries string
                    // arguments.
                    map.put("PaihangbangId", msg.getId() + "");
                    listItem.add(map);
                }
                // Only the title is bound to the row; the id stays in the map for the click
                // handler.
                simpleItem = new SimpleAdapter(context, listItem, R.layout.frag_music_paihang_item,
                                new String[] { "PaihangbangTextView" },
                                new int[] { R.id.bangdan_title_paihang });
                listview.setAdapter(simpleItem);
            }
        } else if (taskId == -1) {
            showToast("网络连接超时");
        }
        // The dialog opened in initView is closed whatever the outcome, including a timeout.
        closeDialog();
        super.notifyTaskCompleted(taskId);
    }
    
    @Override
    public void onResume() {
    	if (simpleItem != null) {
    		simpleItem.notifyDataSetChanged();
    	}
    	super.onResume();
    }

    class ItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
            // Rows come from listItem in the same order, so position indexes the entry that was
            // tapped.
            String id = listItem.get(position).get("PaihangbangId").toString();
            String title = listItem.get(position).get("PaihangbangTextView").toString();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("source", "1");
            map.put("id", id);
            map.put("title", title);
            switchFragment(new RankingListFragment(), true, map);
        }
    }
}
