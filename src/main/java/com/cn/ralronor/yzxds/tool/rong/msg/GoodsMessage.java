package com.cn.ralronor.yzxds.tool.rong.msg;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 商品推荐消息，内容为商品JSON：name、image（相对路径）、remark，extra为发送方角色。
 * The object name is Constants.goods_ask; the annotation needs a constant, so it is written out.
 */
@MessageTag(value = "XP:AskGoods", flag = MessageTag.ISCOUNTED)
public class GoodsMessage extends MessageContent {
    /**
     * The same charset both ways, so Chinese text survives encode and decode.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Public fields; a sender sets them directly before encode.
     */
    public String name;
    public String image;
    public String remark;
    public String extra;

    /**
     * Reads the goods JSON (a shop library item, or a received message). Other keys are ignored;
     * text that is not JSON leaves every field empty.
     */
    public GoodsMessage(byte[] data) {
        // Null data becomes empty text, which is not JSON, so every field stays null.
        String json = data == null ? "" : new String(data, UTF8);
        try {
            JSONObject object = new JSONObject(json);
            // A missing key leaves the field null rather than empty.
            name = object.optString("name", null);
            image = object.optString("image", null);
            remark = object.optString("remark", null);
            extra = object.optString("extra", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject object = new JSONObject();
        // In org.json a put with a null value drops the key, so a null field is left out and
        // decodes back to null.
        try {
            object.put("name", name);
            object.put("image", image);
            object.put("remark", remark);
            object.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same charset and keys as the byte[] constructor, so an encoded message decodes to equal
        // fields.
        return object.toString().getBytes(UTF8);
    }

    /**
     * A parcel holds the message as a byte array, rebuilt through the byte[] constructor.
     */
    public static final Creator<GoodsMessage> CREATOR = new Creator<GoodsMessage>() {
        @Override
        public GoodsMessage createFromParcel(Parcel source) {
            return new GoodsMessage(source.createByteArray());
        }

        @Override
        public GoodsMessage[] newArray(int size) {
            return new GoodsMessage[size];
        }
    };
}
