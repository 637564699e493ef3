// Stand-in for the ad network's SDK (com.google.android.gms.ads), which can't reach its network here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
