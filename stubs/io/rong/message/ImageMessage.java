/* Stand-in for the RongCloud IM SDK (not served by any registry): an image body (local Uris only). */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/** Encoded as JSON {"thumbUri", "localUri", "extra"}; nothing is uploaded. */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private Uri thumUri;
    private Uri localUri;
    private String extra;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, UTF8));
            thumUri = o.has("thumbUri") ? Uri.parse(o.getString("thumbUri")) : null;
            localUri = o.has("localUri") ? Uri.parse(o.getString("localUri")) : null;
            extra = o.optString("extra", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        return m;
    }

    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    @Override
    public byte[] encode() {
        try {
            // Unlike the SDK's image body, which sends the thumbnail as base64 "content" and the
            // uploaded "imageUri".
            JSONObject o = new JSONObject().put("extra", extra);
            if (thumUri != null) o.put("thumbUri", thumUri.toString());
            if (localUri != null) o.put("localUri", localUri.toString());
            return o.toString().getBytes(UTF8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) { return new ImageMessage(in.createByteArray()); }

        @Override
        public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}
