// Stand-in for Facebook Audience Network's AdError: the only error this stand-in reports is "no fill".
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
