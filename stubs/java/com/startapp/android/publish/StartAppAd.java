// Stand-in for the StartApp ad SDK (not rebuilt; ad services stay outside this project): no splash ad is ever shown.
package com.startapp.android.publish;

import android.app.Activity;
import android.os.Bundle;

public class StartAppAd {
    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }
}
