/*
 * Lets the user share the song passed in the launching intent to Sina Weibo, WeChat, WeChat
 * Moments, Yixin or Yixin Moments. onCreate wires the buttons and writes a local thumbnail file.
 * Each onResume rebuilds the static model from the intent extras, enables only the buttons whose
 * switches are on in shared preferences, and fetches the cover image URL. Each share click shows a
 * progress dialog and runs a MyAsyncTask whose flag selects the branch: the background half
 * fetches the song's play URL and builds share parameters, and the UI half hands them to ShareSDK
 * or reports an error before closing the dialog. After a completed Weibo or WeChat share, a
 * logged-in user's share count is raised through flag 201 before the page closes.
 */
package com.renrobex.jukebox.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.renrobex.jukebox.model.FileModel;
import com.renrobex.jukebox.service.ShareMusicService;
import com.renrobex.jukebox.service.UserService;
import com.renrobex.jukebox.utils.ImageManager;
import com.renrobex.jukebox.utils.LogManager;
import com.renrobex.jukebox.utils.SharedPrefsUtil;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXMusicMessageData;
import im.yixin.sdk.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 分享主页类
 */
public class ShareHomeActivity extends BaseActivity {

    /**
     * Shows the cover image whose URL task 101 looks up.
     */
    private ImageView img;

    private ImageView backImg;

    private TextView title;
    private TextView name;
    private TextView intro;
    private Button sinaBtn;
    private Button weixinBtn;
    private Button friendBtn;
    private Button yxBtn;
    private Button yxfriendBtn;

    /**
     * Static, so every instance of this activity shares it; initData replaces it on each resume,
     * and the background tasks write its image and play URL fields.
     */
    private static FileModel model;

    private ShareMusicService sms;
    private UserService us;

    //易信appkey
    private static final String YX_APPID = "YOUR_YIXIN_APP_ID";


    /**
     * Local thumbnail path written by initImagePath, or null when writing failed; it is passed
     * as-is to the Weibo, WeChat and Moments parameters.
     */
    private static String shareImagePath;

    /**
     * Created and registered in initView, used for the install check and sending, and unregistered
     * in onDestroy.
     */
    private IYXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_home);

        checkNetWork();

        // Views and listeners must exist before onResume, whose initData enables the buttons and
        // fills the texts.
        initView();
        initImagePath();
    }

    /**
     * 页面恢复时
     */
    @Override
    protected void onResume() {

        // Initialised on every resume rather than once in onCreate, and stopped in onDestroy.
        ShareSDK.initSDK(this);

        // Rerunning on each resume picks up switch changes made in ShareSwitchActivity while this
        // page was in the background.
        initData();

        super.onResume();
    }

    /**
     * 关闭分享主页
     */
    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);

        // 从易信注销应用
        api.unRegisterApp();

        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        sms = new ShareMusicService(this);
        us = new UserService(this);

        img = (ImageView) this.findViewById(R.id.share_home_img);
        backImg = (ImageView) findViewById(R.id.item_title_leftBtn);
        // -1 makes the back arrow just finish; 0 to 4 pick the share target and equal the
        // MyAsyncTask flag each click starts.
        backImg.setOnClickListener(new ShareBtnClickListener(-1));
        title = (TextView) findViewById(R.id.item_title_name);
        title.setText("分享");
        name = (TextView) findViewById(R.id.share_home_name);
        intro = (TextView) findViewById(R.id.share_home_intro);
        sinaBtn = (Button) findViewById(R.id.share_home_sina);
        weixinBtn = (Button) findViewById(R.id.share_home_weixin);
        friendBtn = (Button) findViewById(R.id.share_home_friend);
        yxBtn = (Button) findViewById(R.id.share_home_yx);
        yxfriendBtn = (Button) findViewById(R.id.share_home_yxfriend);

        sinaBtn.setOnClickListener(new ShareBtnClickListener(0));
        weixinBtn.setOnClickListener(new ShareBtnClickListener(1));
        friendBtn.setOnClickListener(new ShareBtnClickListener(2));
        yxBtn.setOnClickListener(new ShareBtnClickListener(3));
        yxfriendBtn.setOnClickListener(new ShareBtnClickListener(4));

        // 将应用的appId注册到易信中
        api = YXAPIFactory.createYXAPI(this, YX_APPID);
        // Must happen before api.sendRequest in shareToYX; onDestroy undoes it.
        api.registerApp();
    }

    /**
     * 初始化控件数据
     */
    private void initData() {
        //根据用户系统设置决定那些分享方式可以使用
        sinaBtn.setEnabled(SharedPrefsUtil.getBooleanValue(ShareHomeActivity.this, "sinaShareValue", false));

        // Each key defaults to false, so a target stays disabled until its switch in
        // ShareSwitchActivity has been turned on.
        weixinBtn.setEnabled(SharedPrefsUtil.getBooleanValue(ShareHomeActivity.this, "weixinShareValue", false));
        friendBtn.setEnabled(SharedPrefsUtil.getBooleanValue(ShareHomeActivity.this, "friendShareValue", false));
        yxBtn.setEnabled(SharedPrefsUtil.getBooleanValue(ShareHomeActivity.this, "yxShareValue", false));
        yxfriendBtn.setEnabled(SharedPrefsUtil.getBooleanValue(ShareHomeActivity.this, "yxfriendShareValue", false));


        // Only the id, name and intro come from the intent; the image and play URLs are filled in
        // later by the tasks.
        model = new FileModel(getIntent().getStringExtra("id"), getIntent().getStringExtra("name"),
                getIntent().getStringExtra("intro"));

        name.setText(model.getName());
        intro.setText(model.getIntro());

        // Flag 101 looks up the cover URL by the intro text in the background and loads it into
        // img when one is found; the string argument is unused.
        new MyAsyncTask(101).execute("");
    }

    /**
     * 构造事务
     *
     * @param type
     * @return
     */
    private String buildTransaction(final String type) {
        // Appends the current millisecond time to the type, so "music" at 12345 ms gives
        // "music12345", and a null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享到易信
     *
     * @param shareType 0为易信好友，其它为易信朋友圈
     * @param model
     */
    private void shareToYX(int shareType, FileModel model) {

        // 创建yxmusic事件媒体对象
        YXMusicMessageData music = new YXMusicMessageData();
        // Both URL fields take the play URL the caller set just before; the shown callers run this
        // from doInBackground, off the UI thread.
        music.musicLowBandUrl = model.getUrl();
        music.musicDataUrl = model.getUrl();
        // 创建media消息
        YXMessage msg = new YXMessage();
        msg.messageData = music;
        msg.title = model.getName();
        msg.description = model.getIntro();
        // The thumbnail is always the bundled title drawable, not the fetched cover image.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.title);
        msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);
        // 构造一个Req
        SendMessageToYX.Req req = new SendMessageToYX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        // Following the parameter doc, 0 targets a Yixin friend and any other value the Yixin
        // moments feed.
        req.scene = shareType == 0 ? 0 : 1;
        LogManager.show("app_log_2", "分享到易信的歌曲信息：" + model.toString(), LogManager.INFO);
        // 调用api接口发送数据到易信
        api.sendRequest(req);
    }

    /**
     * 显示新浪微博分享
     *
     * @param silent 是否直接分享
     * @param platform 分享平台
     */
    private void showShare(boolean silent, String platform) {
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.songnige, getString(R.string.app_name));

        // title标题
        oks.setTitle(getString(R.string.share));

        // The dialog is closed in MyAsyncTask.onPostExecute, which calls closeDialog for every
        // flag.
        showDialog("");
        try {
            // doInBackground case 0 reads these by position: params[0] the OnekeyShare, params[1]
            // the platform name, params[2] the silent flag as a Boolean.
            new MyAsyncTask(0).execute(oks, platform, silent);
        } catch (Exception e) {
            showToast("网络连接超时");
            e.printStackTrace();
        }

    }

    /**
     * 新浪分享
     */
    private final class MySinaActionListener implements PlatformActionListener {

        @Override
        public void onError(Platform platform, int action, Throwable t) {

        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Records the share in analytics, then for a logged-in user runs flag 201, which
            // closes the page only if the count update succeeds; otherwise it closes at once.
            MobclickAgent.onEvent(ShareHomeActivity.this, "weiboshare");
            if (us.isLogin()) {
                new MyAsyncTask(201).execute("");
            } else {
                showToast("分享成功");
                finish();
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {

        }
    }

    /**
     * 微信分享
     */
    private final class MyActionListener implements PlatformActionListener {

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // Errors are only logged, and the page stays open for another try.
            LogManager.show("app_log_2", "分享异常：" + Log.getStackTraceString(t), LogManager.ERROR);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // This listener serves both WeChat and Moments, so both count under the same analytics
            // event.
            MobclickAgent.onEvent(ShareHomeActivity.this, "weixinshare");
            if (us.isLogin()) {
                new MyAsyncTask(201).execute("");
            } else {
                showToast("分享成功");
                finish();
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
    }

    /**
     * 主页中按钮点击事件监听
     */
    private final class ShareBtnClickListener implements View.OnClickListener {

        private int source;

        public ShareBtnClickListener(int source) {
            this.source = source;
        }

        @Override
        public void onClick(View v) {
            switch (source) {
                case -1:
                    ShareHomeActivity.this.finish();
                    break;
                case 0: // 新浪微博分享
                    showShare(true, "SinaWeibo");
                    break;
                case 1: // 微信分享
                    Platform wechat = ShareSDK.getPlatform(ShareHomeActivity.this, "Wechat");
                    // The listener is attached before onPostExecute calls share, so the platform's
                    // completion reaches MyActionListener.
                    wechat.setPlatformActionListener(new MyActionListener());
                    showDialog("");
                    // The Platform is the task argument and comes back as the result for
                    // onPostExecute to call share on.
                    new MyAsyncTask(1).execute(wechat);
                    break;
                case 2: // 朋友圈分享
                    Platform friend = ShareSDK.getPlatform(ShareHomeActivity.this, "WechatMoments");
                    friend.setPlatformActionListener(new MyActionListener());
                    showDialog("");
                    try {
                        new MyAsyncTask(2).execute(friend);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3: // 易信
                    showDialog("");
                    // The string argument is unused; branch 3 reads model and api directly.
                    new MyAsyncTask(3).execute("");
                    break;
                case 4: // 易信朋友圈
                    showDialog("");
                    new MyAsyncTask(4).execute("");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * One task per action, chosen by sourceFlag: 101 the image lookup, 0 to 4 the share targets,
     * 201 the share count. Network calls run in doInBackground; on failure it sets sourceFlag to
     * -1, so onPostExecute shows the timeout toast instead of sharing.
     */
    private final class MyAsyncTask extends AsyncTask<Object, Object, Object> {

        private String platform;
        private boolean silent;
        private Wechat.ShareParams wechatParams;
        private WechatMoments.ShareParams momentsParams;
        private int sourceFlag;
        /**
         * Set in doInBackground for flags 3 and 4, then read in onPostExecute to choose between
         * the not-found toast and finishing.
         */
        private boolean isYXInstalled = false;

        public MyAsyncTask(int flag) {
            sourceFlag = flag;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Stays null for flags 101, 3 and 4, and for a failed 0, 1 or 2.
            Object result = null;

            switch (sourceFlag) {
                case 101: // 获取分享图片
                    try {
                        // On an exception imgUrl is set to null, so onPostExecute skips loading.
                        model.setImgUrl(sms.getMusicImgByName(model.getIntro()));
                        LogManager.show("app_log_2", "分享界面获取图片url：" + model.getImgUrl(), LogManager.INFO);
                    } catch (Exception e) {
                        e.printStackTrace();
                        model.setImgUrl(null);
                        LogManager.show("app_log_2", "分享界面获取图片url异常：" + e.toString(), LogManager.ERROR);
                    }
                    break;
                case 0: // 微博分享
                    try {
                        model.setUrl(sms.getMusicPlayURLById(model.getId()));
                        // The Weibo text carries the play URL as this share page's url parameter,
                        // not the bare URL. Without a play URL it stays empty.
                        if (!TextUtils.isEmpty(model.getUrl())) {
                            model.setUrl("http://share.example/?url=" + URLEncoder.encode(model.getUrl(), "UTF-8"));
                        }
                        // Reached even with an empty play URL; onPostExecute then shows no share
                        // UI and reports no error.
                        platform = params[1].toString();
                        silent = (Boolean) params[2];
                        result = params[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                        sourceFlag = -1;
                    }
                    break;
                case 1: // 微信分享
                    try {
                        model.setUrl(sms.getMusicPlayURLById(model.getId()));
                        wechatParams = new Wechat.ShareParams();
                        wechatParams.shareType = 1;
                        wechatParams.title = "送你歌";
                        wechatParams.text = "我在听一首不错的歌曲《" + model.getName() + "--" + model.getIntro() + "》，你也来听听吧！";
                        wechatParams.shareType = 5;
                        wechatParams.musicUrl = model.getUrl();
                        LogManager.show("app_log_2", "微信播放url：" + model.getUrl(), LogManager.INFO);
                        wechatParams.url = "http://share.example";
                        // Null here when initImagePath failed.
                        wechatParams.imagePath = shareImagePath;
                        // Returning the Platform passed in lets onPostExecute call share on the UI
                        // thread.
                        result = params[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                        sourceFlag = -1;
                    }
                    break;
                case 2: //朋友圈分享
                    try {
                        model.setUrl(sms.getMusicPlayURLById(model.getId()));
                        momentsParams = new WechatMoments.ShareParams();
                        momentsParams.shareType = 1;
                        momentsParams.title = "送你歌";
                        momentsParams.text = "我在听一首不错的歌曲《" + model.getName() + "--" + model.getIntro() + "》，你也来听听吧！";
                        momentsParams.shareType = 5;
                        momentsParams.musicUrl = model.getUrl();
                        LogManager.show("app_log_2", "朋友圈播放url：" + model.getUrl(), LogManager.INFO);
                        momentsParams.url = "http://share.example";
                        momentsParams.imagePath = shareImagePath;
                        result = params[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                        sourceFlag = -1;
                    }
                    break;
                case 3:
                    //判断是否安装了易信客户端
                    isYXInstalled = api.isYXAppInstalled();
                    // When Yixin is absent nothing is sent and sourceFlag stays 3, so the UI half
                    // shows the not-found toast.
                    if (isYXInstalled) {
                        try {
                            model.setUrl(sms.getMusicPlayURLById(model.getId()));
                            shareToYX(0, model);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sourceFlag = -1;
                        }

                    }
                    break;
                case 4:
                    isYXInstalled = api.isYXAppInstalled();
                    if (isYXInstalled) {
                        try {
                            model.setUrl(sms.getMusicPlayURLById(model.getId()));
                            shareToYX(1, model);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sourceFlag = -1;
                        }
                    }
                    break;
                case 201: // 添加分享次数
                    boolean added = false;
                    try {
                        // If addShareCount throws, added stays false; if only the user refresh
                        // below throws, a true result still counts as success.
                        added = us.addShareCount(us.getUserNumber());
                        // Replaces the user held by UserActivity with freshly fetched info.
                        UserActivity.setUser(us.getUserInfo(us.getUserNumber()));
                        LogManager.show("app_log_2", added ? "添加分享次数成功" : "添加分享次数失败", LogManager.INFO);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogManager.show("app_log_2", "添加分享次数异常：" + e.toString(), LogManager.ERROR);
                    }
                    result = Boolean.valueOf(added);
                    break;
            }

            return result;
        }

        /**
         * The system calls this to perform work in the UI thread and delivers
         * the result from doInBackground()
         *
         * @param result
         */
        @Override
        protected void onPostExecute(Object result) {
            // Branches on the flag as doInBackground left it; AsyncTask makes writes made there
            // visible on the UI thread.
            switch (sourceFlag) {
                case -1: // 调用接口失败提示
                    showToast("网络连接超时");
                    break;
                case 101: // 获取图片成功
                    if (!TextUtils.isEmpty(model.getImgUrl())) ImageManager.Load(model.getImgUrl(), img, null);
                    break;
                case 0: // 微博分享
                    // An empty play URL skips the share without a message; only an exception in
                    // doInBackground leads to the timeout toast.
                    if (!TextUtils.isEmpty(model.getUrl()) && result instanceof OnekeyShare) {
                        OnekeyShare oks = (OnekeyShare) result;
                        oks.setCallback(new MySinaActionListener());
                        oks.setText("我在听一首不错的歌曲《" + model.getName() + "--" + model.getIntro() + "》，你也来听听吧！" + model.getUrl());
                        oks.setImagePath(shareImagePath);
                        oks.setSilent(silent);
                        if (platform != null) {
                            oks.setPlatform(platform);
                        }
                        // 启动分享
                        oks.show(ShareHomeActivity.this);
                    }
                    break;
                case 1: //微信分享
                    if (result != null && result instanceof Platform) {
                        Platform weixin = (Platform) result;
                        weixin.share(wechatParams);
                    }
                    break;
                case 2: // 朋友圈分享
                    if (result != null && result instanceof Platform) {
                        Platform friend = (Platform) result;
                        friend.share(momentsParams);
                    }
                    break;
                case 3: //易信分享
                case 4: //易信朋友圈分享
                    if (!isYXInstalled) {
                        showToast("未找到易信客户端");
                    } else {
                        ShareHomeActivity.this.finish();
                    }
                    break;
                case 201:
                    // Shows success and finishes only on a confirmed true; on false or an
                    // exception the page stays open.
                    if (result != null && result instanceof Boolean && (Boolean) result) {
                        showToast("分享成功");
                        ShareHomeActivity.this.finish();
                    }
                    break;
            }
            // Runs for every flag, so the dialog opened before a share task closes whichever
            // branch was taken.
            closeDialog();
            super.onPostExecute(result);
        }
    }

    /**
     * 初始化微信、微博分享所用的图片路径
     */
    private void initImagePath() {
        try {
            // Uses the external storage root when it is mounted and present, otherwise the app's
            // internal files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                shareImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/title.png";
            } else {
                shareImagePath = this.getFilesDir().getAbsolutePath()
                        + "/title.png";
            }
            File file = new File(shareImagePath);
            // Written only once; a file already at the path is reused as is.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(),
                        R.drawable.title);
                FileOutputStream fos = new FileOutputStream(file);
                // Writes the bundled title image at quality 100; the stream is flushed and closed
                // before the path is handed to a share.
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure, including errors, leaves shares without an image path instead of
            // crashing onCreate. A file left half written is removed, so the next start writes it.
            if (shareImagePath != null) {
                new File(shareImagePath).delete();
            }
            shareImagePath = null;
        }
    }

}
