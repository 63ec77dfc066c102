// Stand-in for the cleaner library's StringUtils (not available here): a working replacement that
// formats a size in KB with its unit and no separator, e.g. "512KB", "1.5MB", "2.0GB".
package master.app.libcleaner.utils;

import java.util.Locale;

public class StringUtils {

    public static String formatBytesInKB(int kb) {
        if (kb < 1024) {
            return kb + "KB";
        }
        if (kb < 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", kb / 1024f);
        }
        return String.format(Locale.US, "%.1fGB", kb / (1024f * 1024f));
    }
}
