// Stand-in for the ad service's banner view, which is not rebuilt: it serves no ads and shows one
// plain placeholder where the loaded banner goes.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setHeight(100);
        removeAllViews();
        addView(placeholder);
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Empty here, so the placeholder stays attached; Google's AdView.destroy() tears down the
     * loaded ad.
     */
    public void destroy() {
    }
}
