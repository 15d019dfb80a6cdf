/*
 * Holds the push and play URLs for the two sides, A and B, of the link session. Each side's push
 * and play URLs name the same stream, so whatever side A pushes, side B receives through PLAY_A,
 * and the other way round.
 */
package com.cn.ralronor.tencentlive.live.utils;

public class Constants {
    /**
     * These fields are public static and not final, so any code can reassign them at runtime.
     */
    public static String PUSH_A = "rtmp://3891.livepush.myqcloud.com/live/3891_test003_A?bizid=3891&txSecret=YOUR_TX_SECRET_A&txTime=5C2A3CFF";
    public static String PLAY_A = "rtmp://3891.liveplay.myqcloud.com/live/3891_test003_A?bizid=3891&txSecret=YOUR_TX_SECRET_A&txTime=5C2A3CFF";

    public static String PUSH_B = "rtmp://3891.livepush.myqcloud.com/live/3891_test003_B?bizid=3891&txSecret=YOUR_TX_SECRET_B&txTime=5C2A3CFF";
    public static String PLAY_B = "rtmp://3891.liveplay.myqcloud.com/live/3891_test003_B?bizid=3891&txSecret=YOUR_TX_SECRET_B&txTime=5C2A3CFF";
}
