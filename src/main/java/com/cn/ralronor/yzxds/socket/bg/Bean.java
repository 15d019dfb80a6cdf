/*
 * An incoming websocket frame holding a type code and a Msg payload; it is built empty and then
 * filled.
 */
package com.cn.ralronor.yzxds.socket.bg;

import com.cn.ralronor.yzxds.bean.Msg;

/**
 * 收到的 websocket 帧 {type, data}
 */
public class Bean {
    private int type;
    private Msg data;

    public Bean() {
    }

    public int getType() {
        return type;
    }

    public Msg getData() {
        return data;
    }
}
