// Stand-in for Google Mobile Ads' set-up: the stand-in AdView needs none.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
