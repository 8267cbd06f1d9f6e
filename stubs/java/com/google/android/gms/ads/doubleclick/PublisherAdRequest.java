// A stand-in for the Google Mobile Ads SDK's publisher ad request, written for this project's
// calls.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
