// Stand-in for the ad helper (no ad network here): it shows the splash's ad layout with no ad in
// it, and keeps whether an icon "ad" is showing until closeAd.
package app.master.boostmaster.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AdHelper {

    private static AdHelper instance;
    private final Context context;
    private boolean adShowing;

    private AdHelper(Context context) {
        this.context = context;
    }

    public static synchronized AdHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AdHelper(appContext);
        }
        return instance;
    }

    public void showAd(int slot, RelativeLayout adLayout, FrameLayout adContainer, View parent) {
        adLayout.setVisibility(View.VISIBLE);
    }

    public void showIconAd(Activity activity, View icon, int x, int y, int statusBarColor) {
        adShowing = true;
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    public void closeAd() {
        adShowing = false;
    }
}
