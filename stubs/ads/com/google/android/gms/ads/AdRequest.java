// Stand-in for the ad network's SDK (com.google.android.gms.ads), which can't reach its network here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
