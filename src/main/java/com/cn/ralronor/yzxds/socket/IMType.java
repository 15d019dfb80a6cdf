/*
 * Integer type codes for live-room socket messages, such as chat, join, exit, close, mute, block,
 * gift, frame and back, grouped as constants so that senders and receivers compare the same
 * numbers.
 */
package com.cn.ralronor.yzxds.socket;

public class IMType {

    /**
     * IM_TPYE_Close (10004) and IM_TPYE_Close_1 (100040) are different codes, because the latter
     * has an extra trailing zero.
     */
    public static final int IM_TPYE_Close = 10004;
    public final static int IM_TPYE_Gift = 10007;
    public final static int IM_TPYE_Gift_1 = 30001;
    public final static int IM_TPYE_FRAME = 30002;
    public final static int IM_TPYE_Back = 20001;

    public final static int IM_TPYE_Close_1 = 100040;


    //Mi-Type，10001：弹幕；10002：用户进入直播间；10003：用户退出直播间；10004：关闭直播；10005：用户禁言；10006，用户拉黑；
    public final static int IM_TPYE_Chat = 10001;
    public final static int IM_TPYE_Join = 10002;
    public final static int IM_TPYE_Exit = 10003;
    public final static int IM_TPYE_Gag = 10005;
    public final static int IM_TPYE_Black = 10006;


}
