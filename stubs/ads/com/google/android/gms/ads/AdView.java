// Stand-in for the ad network's SDK (com.google.android.gms.ads), which can't reach its network here:
// the banner is a plain coloured strip that says "Pubblicità" once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(255, 214, 0));
        setText("Pubblicità");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
