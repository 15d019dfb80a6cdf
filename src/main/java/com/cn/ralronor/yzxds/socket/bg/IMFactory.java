/*
 * Builds outgoing IM frames and parses incoming ones with one shared Gson. sendMsg Base64-encodes
 * the content, wraps it in a Send with the type, id and mrId, serialises it to JSON and passes it
 * to IMTool. toBean turns a JSON string into a Bean.
 */
package com.cn.ralronor.yzxds.socket.bg;

import android.util.Log;

import com.cn.ralronor.yzxds.bean.Send;
import com.cn.ralronor.yzxds.utils.Base64Tool;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.google.gson.Gson;

public class IMFactory {


    private static IMFactory instance = null;

    private Gson gson;


    private IMFactory() {
        gson = new Gson();
    }

    public static IMFactory getInstance() {
        if (instance == null) {
            instance = new IMFactory();
        }
        return instance;
    }


    /***
     * 发送请求
     *
     * @param type
     * @param mrId
     * @param content
     */
    public void sendMsg(int type, int mrId, String id, String content) {

        // Only the content is Base64-encoded; type, id and mrId go into the JSON as they are.
        String msg64 = Base64Tool.encode(content);
        Send send = new Send(type, id, msg64, mrId);
        String sendStr = gson.toJson(send);
        Log.e("QALive", "IM MSG:" + sendStr);

        // IMTool.sendMsg returns false when there is no session or no live link, but that result
        // is dropped here, so callers cannot tell whether the frame went out.
        IMTool.getInstance().sendMsg(sendStr);

    }




    /**
     * Returns null for empty input without calling Gson. Malformed JSON causes Gson's fromJson to
     * throw JsonSyntaxException, which is not caught here.
     */
    public Bean toBean(String str) {
        Bean bean;
        if (StringUtils.isEmpty(str)) {
            bean = null;
        } else {
            bean = gson.fromJson(str, Bean.class);
        }
        return bean;
    }


}
