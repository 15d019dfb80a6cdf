/* Stand-in for the Tencent LiteAV SDK (not served by any registry): the push listener interface
 * as LiveTool implements it. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
