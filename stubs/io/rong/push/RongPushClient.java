/* Stand-in for the RongCloud IM SDK (not served by any registry): push types (no push service here). */
package io.rong.push;

import java.util.Locale;

public class RongPushClient {

    public enum ConversationType {
        PRIVATE, GROUP, PUBLIC_SERVICE, SYSTEM, CHATROOM;

        /** The lower-case name used in the rong:// URIs, e.g. "private". */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }

        /** The type for a getName() value; PRIVATE when unknown. */
        public static ConversationType fromName(String name) {
            for (ConversationType t : values()) {
                if (t.getName().equals(name)) return t;
            }
            return PRIVATE;
        }
    }
}
