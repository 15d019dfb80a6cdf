/* Stand-in for the RongCloud IM SDK (not served by any registry): base of every message body. */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message body. Subclasses carry a {@link MessageTag}, serialize themselves with {@link #encode()}
 * (JSON bytes), rebuild from those bytes through a {@code (byte[])} constructor, and are Parcelable.
 */
public abstract class MessageContent implements Parcelable {

    protected MessageContent() {
    }

    /** Subclasses parse their own JSON; the base keeps nothing from it. */
    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    /** A body travels as its encoded bytes; each subclass's CREATOR rebuilds it from them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
