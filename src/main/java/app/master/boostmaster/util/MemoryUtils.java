/*
 * Reads total and available memory from ActivityManager.getMemoryInfo and returns used and total
 * memory in KB.
 */
package app.master.boostmaster.util;

import android.app.ActivityManager;
import android.content.Context;

import app.master.boostmaster.BoostApplication;

public class MemoryUtils {

    /**
     * The system memory as {used, total} in KB, where used is the total less the available.
     */
    public static int[] getSystemMemory() {
        ActivityManager activityManager = (ActivityManager) BoostApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Bytes are divided into KB before the int cast. 3000 KB total with 1500 KB available
        // gives {1500, 3000}.
        return new int[]{(int) ((memoryInfo.totalMem - memoryInfo.availMem) / 1024),
                (int) (memoryInfo.totalMem / 1024)};
    }
}
