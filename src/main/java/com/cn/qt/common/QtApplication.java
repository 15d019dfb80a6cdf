/*
 * Application subclass that, at process start, opens a preferences store named after app_name and
 * publishes itself as the global context. It also sets the download and bitmap cache limits and a
 * file cache folder on external storage. Static fields make the context, preferences and flags
 * reachable without a Context.
 */
package com.cn.qt.common;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;

import com.cn.qt.R;
import com.cn.qt.aq.callback.AjaxCallback;
import com.cn.qt.aq.callback.BitmapAjaxCallback;
import com.cn.qt.aq.util.AQUtility;
import com.cn.qt.common.util.tool.SharedPreferencesTool;

import java.io.File;

public class QtApplication extends Application { 
	
	private static Context instance;

	//是否调试
	public static boolean debug = true;
	
	public static int userType = 1;

	public static SharedPreferencesTool sharedPreferences;

	public Vibrator mVibrator;
	
	//获得全局的Context
	public static Context gainContext(){
		return instance;
	}

    /**
     * 当应用程序启动的时候回调用，而且方法优先于任意其他Application组件。
     * 此函数为主线程服务，故不能在里面做耗时的工作，否则将阻塞主线程。
     */
	@Override
	public void onCreate() {
		super.onCreate();
		sharedPreferences = SharedPreferencesTool.getInstance(this, getString(R.string.app_name));
		// gainContext returns null until this line has run.
		instance = this;
		initAqImageCache();
	}
	
	private void initAqImageCache(){
        AjaxCallback.setNetworkLimit(20);  //并行下载数目
        BitmapAjaxCallback.setIconCacheLimit(20);
        BitmapAjaxCallback.setCacheLimit(40);
        BitmapAjaxCallback.setPixelLimit(160000);
        BitmapAjaxCallback.setMaxPixelLimit(20971520);
		File ext = Environment.getExternalStorageDirectory();
		File cacheDir = new File(ext, "qt_demo");
		AQUtility.setCacheDir(cacheDir);	 
	}

	//当手机内存不足也会调用此函数。
	@Override
    public void onLowMemory() {
    	BitmapAjaxCallback.clearCache();
    }

	/**
	 * Clears the in-memory bitmaps first, then trims the file cache with both limits set to 0.
	 */
	public void clearCache(){
    	BitmapAjaxCallback.clearCache();
    	File cacheDir = AQUtility.getCacheDir(this);
    	AQUtility.cleanCache(cacheDir, 0, 0);
    }

}
