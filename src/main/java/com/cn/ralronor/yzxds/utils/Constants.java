/*
 * Holds app-wide static values, none of them final: the yds folder on external storage and its
 * camera subfolder, broadcast action names, twelve labels for the two-hour time periods, two
 * message tags, and the role and currentPosition integers, which start at 0.
 */
package com.cn.ralronor.yzxds.utils;

import android.os.Environment;

public class Constants {

    public static String path = Environment.getExternalStorageDirectory() + "/yds/";
    //拍照图片保存位置
    public static String cameraPath = path + "camera/";

    //广播消息action
    public static String MSG_ACTION = "com.cn.ralronor.ds.socket.MSG_CONTENT";

    //时辰
    public static String[] hours = new String[]{"子时 23时", "丑时 1时", "寅时 3时", "卯时 5时", "辰时 7时", "巳时 9时",
            "午时 11时", "未时 13时", "申时 15时", "酉时 17时", "戌时 19时", "亥时 21时"};

    //广播action
    public static String LOGIN_ACTION = "com.cn.ralronor.ydsds.login";

    public static String end_ask = "XP:AskNotice";

    public static String goods_ask = "XP:AskGoods";

    public static int role = 0;

    public static int currentPosition = 0;

}
