/*
 * Gives the app's fragments shared behaviour: a loading dialog, navigation through MainActivity,
 * toasts, a network check that prompts the user, and a small background-task scheme. A subclass
 * calls startTask(id). A new thread named after the id runs runTask(id) and posts the return value
 * to a Handler, which passes it to notifyTaskCompleted. Subclasses override both methods, and the
 * value handed back is runTask's return value, which need not equal the id that was started.
 */
package com.renrobex.jukebox.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.utils.DialogByQY;
import com.renrobex.jukebox.utils.NetCheckUtil;
import com.renrobex.jukebox.utils.SharedPrefsUtil;

import java.util.Map;

public class BaseFragment extends Fragment implements IConstants {
    private DialogByQY dialog = null;
    /**
     * Stops a second network prompt from being shown while one is open; each prompt button resets
     * it.
     */
    private boolean dialogIsShow = false;
    private AlertDialog.Builder b; 
    
    protected Context context = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        // Falls back to the host activity; subclasses also reassign context in onCreateView.
        if(context == null) {
            context = getActivity();
        }
		super.onCreate(savedInstanceState);
	}
    
    protected void showDialog(String message) {
        // The dialog is created lazily and reused until closeDialog drops it; the message argument
        // is not passed to it.
        if (dialog == null) dialog = DialogByQY.createDialog(getActivity());
        dialog.show();
    }

    protected void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the reference makes the next showDialog build a fresh dialog from the
            // current activity.
            dialog = null;
        }
    }
    
	protected void switchFragment(Fragment fragment,boolean addToBackStack) {
        // Navigation only happens when the host is MainActivity; with any other host, or none, the
        // call does nothing.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.switchContent(fragment, addToBackStack);
        }
    }

    protected void switchFragment(Fragment fragment,boolean addToBackStack,Map<String, String> args) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            // Each map entry becomes a string argument. A null or empty map leaves the fragment's
            // arguments as they were.
            if(args != null &&!args.isEmpty()) {
                Bundle b = new Bundle();
                for(String s : args.keySet()) {
                    b.putString(s, args.get(s));
                }
                fragment.setArguments(b);
            }

            MainActivity activity = (MainActivity) getActivity();
            activity.switchContent(fragment, addToBackStack);
        }
    }
	
    @Override
	public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from a fragment slides in from the right while the current screen
        // holds.
        getActivity().overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
    }
    
	@Override
	public void onStop() {
		// Closing here keeps the loading dialog from outliving the visible fragment.
		closeDialog();
		super.onStop();
	}
    
	public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    public void showToast(int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 在新线程中执行{@link #runTask(int)}
     * @param taskId
     * @param cancelListener
     */
    protected void startTask(int taskId, DialogInterface.OnCancelListener cancelListener) {
        // The task id travels as the thread's name: startTask(101) names the thread "101", and
        // BaseThread parses it back to call runTask(101).
        Thread thread = new BaseThread();
        thread.setName(taskId + "");
        thread.start();
    }
    
    protected void startTask(int taskId) {
        startTask(taskId, null);
    }
    
    /**
     * 在{@link BaseFragment#startTask(int)}调用.此方法运行在新线程中，作为子线程完成耗时的操作
     * @param taskId
     */
    protected int runTask(int taskId) {
        // The default result is 0, and that 0 reaches notifyTaskCompleted through the handler.
        return 0;
    }

    /**
     * 在主线程中以{@link #runTask(int)}的返回值回调.
     * @param taskId
     */
    protected void notifyTaskCompleted(int taskId) {
        synchronized (this) {}
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyTaskCompleted(msg.what);
        }
    };
    class BaseThread extends Thread {
        @Override
        public void run() {
            int taskId = Integer.parseInt(getName());
            // runTask's return value becomes the message's what field; a subclass returning -1
            // therefore gets notifyTaskCompleted(-1).
            handler.sendEmptyMessage(runTask(taskId));
        }
    }
    
    protected void checkNetWork() {
        // The "isWiFi" preference defaults to false. Status 2 prompts about a non-WiFi network
        // only while that preference is true, status 0 prompts that no network is available, and
        // any other status does nothing.
        boolean wifiValue = SharedPrefsUtil.getBooleanValue(getActivity(), "isWiFi", false);
        int type = NetCheckUtil.getNetWorkStatus(getActivity());
        switch (type) {
        case 2:
            if (wifiValue) {
                b = new AlertDialog.Builder(getActivity()).setTitle("当前为非WiFi网络，继续访问可能产生费用").setMessage("是否继续？");
                b.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Answering yes clears the preference, so later checks on status 2 show no
                        // prompt.
                        SharedPrefsUtil.putBooleanValue(getActivity(), "isWiFi", false);
                        dialogIsShow = false;
                    }
                }).setNeutralButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        dialogIsShow = false;
                        // Answering no closes the whole host activity.
                        getActivity().finish();
                    }
                });
                if (!dialogIsShow) {
                    dialogIsShow = true;
                    b.show();
                }
            }
            break;
        case 0:
            b = new AlertDialog.Builder(getActivity()).setTitle("没有可用的网络").setMessage("是否对网络进行设置？");
            b.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // This goes through the overridden startActivity, so the slide animation
                    // applies to the system Settings screen too.
                    Intent in = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(in);
                    dialogIsShow = false;
                }
            }).setNeutralButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    dialogIsShow = false;
                    getActivity().finish();
                }
            });
            if (!dialogIsShow) {
                dialogIsShow = true;
                b.show();
            }
            break;
        default:
            break;
        }
    }
}
