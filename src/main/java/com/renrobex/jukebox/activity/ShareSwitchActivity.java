/*
 * Settings screen with five on/off switches that decide which share targets ShareHomeActivity
 * enables. Each toggle writes its boolean straight to shared preferences under the key that
 * ShareHomeActivity.initData reads, and onResume reloads all five so the switches show the stored
 * values, with false when unset.
 */
package com.renrobex.jukebox.activity;

import android.os.Bundle;
import android.view.View;

import com.renrobex.jukebox.utils.SharedPrefsUtil;
import com.renrobex.jukebox.view.SwitchButton;

/**
 * 分享设置Activity类
 */
public class ShareSwitchActivity extends BaseActivity {
    private SwitchButton sinaBtn;
    private SwitchButton weixinBtn;
    private SwitchButton friendBtn;
    private SwitchButton yxBtn;
    private SwitchButton yxfriendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_switch);

        initView();
    }

    @Override
    protected void onResume() {
        initData();
        super.onResume();
    }

    /**
     * The keys here must match the ones written in checkedChange and read in ShareHomeActivity; a
     * mistyped key would read false with no error.
     */
    private void initData() {
        sinaBtn.setChecked(SharedPrefsUtil.getBooleanValue(this, "sinaShareValue", false));
        weixinBtn.setChecked(SharedPrefsUtil.getBooleanValue(this, "weixinShareValue", false));
        friendBtn.setChecked(SharedPrefsUtil.getBooleanValue(this, "friendShareValue", false));
        yxBtn.setChecked(SharedPrefsUtil.getBooleanValue(this, "yxShareValue", false));
        yxfriendBtn.setChecked(SharedPrefsUtil.getBooleanValue(this, "yxfriendShareValue", false));
    }

    private void initView() {
        sinaBtn = (SwitchButton) findViewById(R.id.shareswitch_sina_switch);
        weixinBtn = (SwitchButton) findViewById(R.id.shareswitch_weixin_switch);
        friendBtn = (SwitchButton) findViewById(R.id.shareswitch_friend_switch);
        yxBtn = (SwitchButton) findViewById(R.id.shareswitch_yixin_switch);
        yxfriendBtn = (SwitchButton) findViewById(R.id.shareswitch_yixin_friend_switch);

        // Flags 0 to 4 select the Sina Weibo, WeChat, Moments, Yixin and Yixin Moments keys in
        // checkedChange.
        sinaBtn.setOnCheckedChangeListener(new MyCheckedChangeListener(0));
        weixinBtn.setOnCheckedChangeListener(new MyCheckedChangeListener(1));
        friendBtn.setOnCheckedChangeListener(new MyCheckedChangeListener(2));
        yxBtn.setOnCheckedChangeListener(new MyCheckedChangeListener(3));
        yxfriendBtn.setOnCheckedChangeListener(new MyCheckedChangeListener(4));
    }

    /**
     * 返回上一层界面
     *
     * @param view
     */
    public void cancel(View view) {
        finish();
    }

    /**
     * 按钮事件监听响应
     */
    private final class MyCheckedChangeListener implements SwitchButton.OnCheckedChangeListener {

        /**
         * Chooses which preference key checkedChange writes; a value outside 0 to 4 writes
         * nothing.
         */
        int flag = 0; //标记位

        public MyCheckedChangeListener(int flag) {
            this.flag = flag;
        }

        @Override
        public void checkedChange(boolean isChecked) {
            switch (flag) {
                case 0: //新浪微博
                    SharedPrefsUtil.putBooleanValue(ShareSwitchActivity.this, "sinaShareValue", isChecked);
                    break;
                case 1: //微信
                    SharedPrefsUtil.putBooleanValue(ShareSwitchActivity.this, "weixinShareValue", isChecked);
                    break;
                case 2: //朋友圈
                    SharedPrefsUtil.putBooleanValue(ShareSwitchActivity.this, "friendShareValue", isChecked);
                    break;
                case 3: //易信
                    SharedPrefsUtil.putBooleanValue(ShareSwitchActivity.this, "yxShareValue", isChecked);
                    break;
                case 4: //易信朋友圈
                    SharedPrefsUtil.putBooleanValue(ShareSwitchActivity.this, "yxfriendShareValue", isChecked);
                    break;
            }
        }
    }
}
