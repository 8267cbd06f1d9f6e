package com.ixlanor.call.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Ad and analytics ids, and whether ads should be shown at all.
 */
public class AdConfig {
    public static final String FACEBOOK_APP_ID = "000000000000000";

    /** Keys for resolveAdUnitId. */
    public static final String BANNER_AD_UNIT = "banner";
    public static final String INTERSTITIAL_AD_UNIT = "interstitial";

    private static final String BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";

    /**
     * True when the device has a connected active network. No ad can load without one.
     */
    public static boolean shouldShowAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The ad unit id for BANNER_AD_UNIT or INTERSTITIAL_AD_UNIT; null for any other key.
     */
    public static String resolveAdUnitId(String key) {
        if (BANNER_AD_UNIT.equals(key)) {
            return BANNER_UNIT_ID;
        } else if (INTERSTITIAL_AD_UNIT.equals(key)) {
            return INTERSTITIAL_UNIT_ID;
        }
        return null;
    }
}
