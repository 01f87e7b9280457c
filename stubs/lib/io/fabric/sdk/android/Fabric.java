// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, crash-report service): a plain stand-in.
// with() only notes the kits in the log; nothing is collected or sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric singleton;

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                Log.i(TAG, "stand-in kit " + kit.getClass().getSimpleName() + ": nothing is reported");
            }
        }
        return singleton;
    }
}
