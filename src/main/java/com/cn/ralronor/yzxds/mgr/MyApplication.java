/*
 * Sets up process-wide services when the app starts. MultiDex is installed in attachBaseContext,
 * then onCreate publishes the static instance, initialises Rong IM with the custom message type,
 * templates and connection listener, and tries to open the app's WebSocket. It then configures
 * crash reporting with Bugly and finally obtains the HttpTool instance. Other classes, such as
 * IMTool and MsgTool, reach the Context through getAppContext, so that static must be set before
 * anything that needs a Context runs.
 */
package com.cn.ralronor.yzxds.mgr;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.cn.ralronor.yzxds.socket.bg.IMTool;
import com.cn.ralronor.yzxds.tool.rong.RCloudTool;
import com.cn.ralronor.yzxds.tool.rong.listener.RCloudConnectionStatusListener;
import com.cn.ralronor.yzxds.tool.rong.msg.GoodsMessage;
import com.cn.ralronor.yzxds.tool.rong.provider.MessageGoodsProvider;
import com.cn.ralronor.yzxds.tool.rong.provider.MessageTextProvider;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imkit.RongIM;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MyApplication extends Application {
    /**
     * Stays null until onCreate assigns it, so getAppContext returns null if it is called earlier
     * in the process.
     */
    public static MyApplication instance;

    public static Context getAppContext() {
        return MyApplication.instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before initSocket, because IMTool.sendLogin builds its WsManager from
        // MyApplication.getAppContext().
        instance = this;

        initRongIm();//融云


        // When UserData has no session id, sendLogin returns false and no socket is opened, so a
        // fresh install with no login starts without a connection.
        initSocket();

        initDebug();//腾讯bugly

        initLeakcanary();

        HttpTool.getInstance(this);


    }

    private void initLeakcanary() {
    }


    /**
     * 建立Socket连接
     */
    private void initSocket() {

        IMTool.getInstance().sendLogin();


    }

    private void initRongIm() {


        RongIM.init(this);

        // The custom GoodsMessage type is registered right after RongIM.init, and the two
        // providers that display messages are registered after it.
        RongIM.registerMessageType(GoodsMessage.class);
        RongIM.registerMessageTemplate(new MessageTextProvider());
        RongIM.registerMessageTemplate(new MessageGoodsProvider());

        //连接监听
        RongIM.setConnectionStatusListener(new RCloudConnectionStatusListener());


        RCloudTool.getInstance().ExtensionModule();

    }

    private void initDebug() {
        /* Bugly SDK初始化
         * 参数1：上下文对象
         * 参数2：APPID，平台注册时得到,注意!这里不是三方应用的ID,是bugly 的id
         * 参数3：是否开启调试模式，调试模式下会输出'CrashReport'tag的日志
          */
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Only the process whose name equals the package name, or whose name could not be read
        // (null), is marked as the one that uploads crash reports.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }


    /**
     * Reads the first line of /proc/<pid>/cmdline. There, arguments are separated by NUL
     * characters, and trim strips trailing NULs because String.trim removes every char up to
     * U+0020. It returns null when the file cannot be opened or read, and the reader is closed in
     * the finally block in every case.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, which comes before onCreate, so classes in
        // the secondary dex files are loadable by the time the init calls in onCreate run.
        MultiDex.install(base);
    }

}
