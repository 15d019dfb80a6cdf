/* Stand-in for the Tencent LiteAV SDK (not served by any registry): TXLiveConstants, the event
 * codes pushers and players report. Only the codes the app compares against (as literals in
 * LiveRoomAct / LiveRoomServiceAct) and the ones this stand-in sends are listed. */
package com.tencent.rtmp;

public class TXLiveConstants {
    // push events
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    public static final int PUSH_ERR_NET_DISCONNECT = -1307;

    // play events
    public static final int PLAY_EVT_CONNECT_SUCC = 2001;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    // Bundle keys of event parameters
    public static final String EVT_DESCRIPTION = "EVT_MSG";
    public static final String EVT_TIME = "EVT_TIME";
}
