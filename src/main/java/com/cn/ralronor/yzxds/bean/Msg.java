package com.cn.ralronor.yzxds.bean;

/**
 * 直播间消息（websocket 帧的 data）
 * <p>
 * Only parsed by Gson and serialised back to JSON (LiveRoomAct/LiveRoomServiceAct.Chat), where
 * ChatAdapter and the user dialog read these keys; so the fields carry no accessors.
 */
public class Msg {
    /**
     * The field names are the JSON keys; renaming one breaks parsing and the readers of the
     * serialised JSON.
     */
    private String userName;
    /** Base64 (UTF-8) text. */
    private String msg;
    private String nick;
    private String head;
    private int userId;
}
