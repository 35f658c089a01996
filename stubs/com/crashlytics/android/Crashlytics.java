// Stand-in for the Crashlytics kit of the Fabric SDK: crash reporting is not rebuilt here; nothing is reported.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
