// Stand-in for the OPPO Heytap push SDK (a push service, not served here): init does nothing.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }
}
