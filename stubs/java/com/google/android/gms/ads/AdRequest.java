// A stand-in for the Google Mobile Ads SDK's ad request, written for this project's calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
