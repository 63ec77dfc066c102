/*
 * Gives RAM use as a fraction, from MemoryUtils, and the data partition's storage, from StatFs;
 * getInstance always returns the one shared instance.
 */
package app.master.boostmaster.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * The RAM and storage use of the device.
 */
public class DeviceStats {

    private static final DeviceStats INSTANCE = new DeviceStats();

    public static DeviceStats getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The used part of the RAM, from 0 to 1.
     */
    public float getRamUsage() {
        int[] memory = MemoryUtils.getSystemMemory();
        // Float division: 1500 KB used of 3000 gives 0.5. A total of 0 gives NaN or infinity.
        return memory[0] / (float) memory[1];
    }

    /**
     * The data directory's storage as {total, free, used} in bytes.
     */
    public long[] getStorageInfo() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long total = statFs.getTotalBytes();
        long free = statFs.getAvailableBytes();
        // Used is the total less what is available to apps: 64 blocks with 48 available means a
        // quarter is used.
        return new long[]{total, free, total - free};
    }
}
