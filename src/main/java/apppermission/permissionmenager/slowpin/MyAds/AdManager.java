package apppermission.permissionmenager.slowpin.MyAds;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

/**
 * IronSource set-up and the banners the screens show in their ll_ad_container.
 */
public class AdManager {
    /**
     * The app's key in the IronSource dashboard; empty until the app is registered there.
     */
    private static final String APP_KEY = "";

    public static void init(Activity activity) {
        IronSource.init(activity, APP_KEY);
    }

    /**
     * Adds a banner to the container and loads it. The screen releases it in onDestroy with
     * destroyBanner.
     */
    public static void loadBanner(Activity activity, LinearLayout container, String placement) {
        IronSourceBannerLayout banner = IronSource.createBanner(activity);
        container.addView(banner);
        IronSource.loadBanner(banner, placement);
    }

    public static void destroyBanner(LinearLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof IronSourceBannerLayout) {
                IronSource.destroyBanner((IronSourceBannerLayout) child);
            }
        }
        container.removeAllViews();
    }
}
