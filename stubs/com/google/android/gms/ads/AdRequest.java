// Stand-in for Google Mobile Ads' AdRequest: the stand-in AdView needs nothing from it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
