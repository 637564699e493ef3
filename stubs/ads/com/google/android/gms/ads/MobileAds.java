// Stand-in for the ad network's SDK (com.google.android.gms.ads), which can't reach its network here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
