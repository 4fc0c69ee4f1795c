// Stand-in for Facebook Audience Network's AdSettings: test devices are ignored, since no ad loads.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
