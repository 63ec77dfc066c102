// Stand-in for the ad library's config (no ad server here): each switch is off unless the
// SharedPreferences "ad_config" turn it on.
package master.app.libad.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AdConfig {

    private final SharedPreferences prefs;

    private AdConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    public static AdConfig getInstance(Context context) {
        return new AdConfig(context);
    }

    public boolean isForegroundServiceEnabled() {
        return prefs.getBoolean("foreground_service", false);
    }

    public boolean shouldShowSplashAd() {
        return prefs.getBoolean("splash_ad", false);
    }
}
