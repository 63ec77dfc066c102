/*
 * Reads the battery temperature from the sticky ACTION_BATTERY_CHANGED intent and formats it with
 * the unit that TempUtils gives. It keeps no state, and every caller shares one instance.
 */
package app.master.boostmaster.cpu;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.master.boostmaster.BoostApplication;

import master.app.libcleaner.utils.TempUtils;

/**
 * The temperature that Android hands to apps: the battery's, from the sticky battery broadcast.
 */
public class CpuTempManager {

    private static final CpuTempManager INSTANCE = new CpuTempManager();

    public static CpuTempManager getInstance() {
        return INSTANCE;
    }

    /**
     * The temperature with its unit, for example "38.5°C" for 385 tenths of a degree.
     */
    public String getTemperature() {
        BoostApplication context = BoostApplication.getInstance();
        // A null receiver only returns the current sticky intent and registers nothing, so there
        // is nothing to unregister.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With no sticky intent, or no temperature extra, the reading is 0 and is shown as 0.0
        // with the unit.
        int tenths = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // Dividing by 10f gives a float, so 412 becomes 41.2 and 400 becomes 40.0.
        return tenths / 10f + TempUtils.getUnitString(context);
    }
}
