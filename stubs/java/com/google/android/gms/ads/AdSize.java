// A stand-in for the Google Mobile Ads SDK's banner size, written for this project's calls.
package com.google.android.gms.ads;

/**
 * A banner size in dp.
 */
public class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
