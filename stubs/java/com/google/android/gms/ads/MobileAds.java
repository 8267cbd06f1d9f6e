// A stand-in for the Google Mobile Ads SDK's entry point, written for this project's calls. It
// makes no network requests.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up in this stand-in. */
    public static void initialize(Context context) {
    }
}
