// Stand-in for the cleaner library's TempUtils (not available here): a working replacement for
// the Celsius unit of a temperature text.
package master.app.libcleaner.utils;

import android.content.Context;

public class TempUtils {

    public static String getUnitString(Context context) {
        return "\u00b0C";
    }

    public static String getStringWithoutUnit(Context context, String temperature) {
        String unit = getUnitString(context);
        return temperature.endsWith(unit)
                ? temperature.substring(0, temperature.length() - unit.length()) : temperature;
    }
}
