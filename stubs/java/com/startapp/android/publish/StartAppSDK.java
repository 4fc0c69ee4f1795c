// Stand-in for the StartApp ad SDK (not rebuilt; ad services stay outside this project): init does nothing.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
