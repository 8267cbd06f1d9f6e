// A stand-in for the Google Mobile Ads SDK's ad listener, written for this project's calls.
package com.google.android.gms.ads;

/**
 * Ad events; every method does nothing unless overridden.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
