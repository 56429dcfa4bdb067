/*
 * Wraps Universal Image Loader calls that show remote images, and maps category names to bundled
 * drawable ids. One Load overload uses the loader's defaults; the other applies the shared
 * stretched, cached options built here. Three static maps, filled once at class load, back the
 * getSingerImg, getMenuImg and getFenleiImg lookups.
 */
package com.renrobex.jukebox.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.interfaces.IConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一管理视图图片加载、优化图片浏览体验.
 */
public class ImageManager implements IConstants{

	/**
	 * Built once and shared by every three-argument Load call, so changing it alters image display
	 * on every screen that uses that overload.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//图像被拉伸到视图的大小
    .showStubImage(R.drawable.loading)//图片加载期间显示的图片
    .showImageForEmptyUri(R.drawable.load_fail)//图片地址为空时显示默认图片
    .showImageOnFail(R.drawable.load_fail)//图片加载失败时显示默认图片
    .cacheInMemory(true)//内存缓存
    .cacheOnDisc(true)//磁盘缓存
    .build();
	
	public static void Load(String url, ImageView iv){

		// The library requires ImageLoader.getInstance() to be initialized with a configuration
		// before this runs; no options are passed here, so the configuration's defaults apply.
		ImageLoader.getInstance().displayImage(url, iv);
	}
	
	// 始终使用统一的默认显示配置
	public static void Load(String url, ImageView iv, DisplayImageOptions options){

		ImageLoader.getInstance().displayImage(url, iv,ImageManager.options);
	}

	/**
	 * Keys are the exact Chinese category labels; a label that differs by even one character finds
	 * no image.
	 */
	private static final Map<String, Integer> singer_img = new HashMap<String, Integer>();

	static {

		singer_img.put("华人男歌手", R.drawable.chinesemalesinger);
		singer_img.put("华人女歌手", R.drawable.chinesefemalesinger);
		singer_img.put("欧美男歌手", R.drawable.europemalesingers);
		singer_img.put("欧美女歌手", R.drawable.europefemalesinger);
		singer_img.put("韩日男歌手", R.drawable.koreamaleartist);
		singer_img.put("韩日女歌手", R.drawable.koreafemalartist);
		singer_img.put("热门组合", R.drawable.popularcombinations);
	}
	
	private static final Map<String, Integer> menu_img = new HashMap<String, Integer>();
	
	static {
	
		// Keys are the MENU_ constants from IConstants, so menu code must look up images with
		// those same constants.
		menu_img.put(MENU_DOWN, R.drawable.menu_leftimg1);
		menu_img.put(MENU_SEARCH, R.drawable.menu_leftimg2);
		menu_img.put(MENU_TINGGE, R.drawable.menu_leftimg3);
		menu_img.put(MENU_DIANGE, R.drawable.menu_leftimg4);
		menu_img.put(MENU_DIANTAI, R.drawable.menu_leftimg5);
		menu_img.put(MENU_SETTING, R.drawable.menu_leftimg6);
		menu_img.put(MENU_APPS, R.drawable.menu_leftimg7);
	}
	
	private static final Map<String, Integer> fenlei_img = new HashMap<String, Integer>();
	
	static {
		fenlei_img.put("热门对唱", R.drawable.remenduichang);
		fenlei_img.put("网络流行", R.drawable.wangluoliuxing);
		fenlei_img.put("情歌精选", R.drawable.qinggejingxuan);
		fenlei_img.put("校园歌曲", R.drawable.xiaoyuangequ);
		fenlei_img.put("偶像剧场", R.drawable.ouxiangjuchang);
		fenlei_img.put("四季歌", R.drawable.sijige);
		fenlei_img.put("日韩金曲", R.drawable.rihanjinqu);
		fenlei_img.put("跨界音乐", R.drawable.kuajieyinyue);
		fenlei_img.put("韩语精选", R.drawable.hanyujingxuan);
		fenlei_img.put("世界音乐", R.drawable.shijieyinyue);
		fenlei_img.put("流行", R.drawable.liuxing);
		fenlei_img.put("中国风", R.drawable.zhongguofeng);
		fenlei_img.put("古典乐", R.drawable.gudianyue);
		fenlei_img.put("港台金曲", R.drawable.gangtaijinqu);
		fenlei_img.put("内地金曲", R.drawable.neidijinqu);
		fenlei_img.put("网络歌曲", R.drawable.wangluogequ);
		fenlei_img.put("粤语精选", R.drawable.yueyujingxuan);
		fenlei_img.put("英语精选", R.drawable.yingyujingxuan);
		fenlei_img.put("新歌速递", R.drawable.xingedudi);
		fenlei_img.put("民谣", R.drawable.minyao);
		fenlei_img.put("乡村", R.drawable.xiangcun);
		fenlei_img.put("爵士", R.drawable.jueshi);
	}
	
	/**
	 * Returns null for an unknown name, so assigning the result to an int without a check throws
	 * NullPointerException.
	 */
	public static Integer getSingerImg(String name) {

		return singer_img.get(name);
	}
	
	public static Integer getMenuImg(String name) {

		return menu_img.get(name);
	}
	
	public static Integer getFenleiImg(String name) {

		return fenlei_img.get(name);
	}
}
