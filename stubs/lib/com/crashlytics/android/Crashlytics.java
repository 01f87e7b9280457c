// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics crash-report service): a plain stand-in,
// a Kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
