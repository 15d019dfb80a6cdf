/* Stand-in for the Tencent LiteAV SDK (not served by any registry): the play listener interface
 * a TXLivePlayer reports its events through. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
