// Stand-in for the cleaner library's UiUtils (not available here): a working replacement that
// converts sizes with the screen's display metrics.
package master.app.libcleaner.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class UiUtils {

    public static int dipToPx(int dip) {
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int spToPx(int sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidthPixels() {
        return metrics().widthPixels;
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
