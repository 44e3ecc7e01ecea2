/*
 * Stand-in for the IronSource SDK's banner view: an empty view, since no ad is ever served.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {

    public IronSourceBannerLayout(Activity activity) {
        super(activity);
    }
}
