package com.cn.ralronor.yzxds.bean;

/**
 * 发送的 websocket 帧，Gson 序列化为 {"type":10004,"data":{"id":"..","msg":"<base64>","mrId":12}}
 * <p>
 * Same shape as the inbound frames ({type, data}); the "msg" key matches the inbound Msg.
 */
public class Send {
    /**
     * Gson writes the field names as keys, so type, data, id, msg and mrId are the frame's wire
     * names.
     */
    private int type;
    private Data data;

    /**
     * @param type frame type (10004 close live, 100040 close service room)
     * @param id   sender id (the callers pass the sessionId)
     * @param msg  Base64 text
     * @param mrId room id
     */
    public Send(int type, String id, String msg, int mrId) {
        this.type = type;
        this.data = new Data(id, msg, mrId);
    }

    /**
     * Only set through Send's constructor. Gson reads the private fields directly, so they need no
     * accessors.
     */
    private static class Data {
        private String id;
        private String msg;
        private int mrId;

        Data(String id, String msg, int mrId) {
            this.id = id;
            this.msg = msg;
            this.mrId = mrId;
        }
    }
}
