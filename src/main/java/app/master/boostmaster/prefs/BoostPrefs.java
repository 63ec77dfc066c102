/*
 * Stores two timestamps, in milliseconds, in the private "boost_prefs" SharedPreferences. Every
 * caller goes through one shared instance, which has no fields of its own.
 */
package app.master.boostmaster.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.master.boostmaster.BoostApplication;

/**
 * The app's settings: the time of the first start and of the last boost, in milliseconds.
 */
public class BoostPrefs {

    private static final String FIRST_START_TIME = "first_start_time";
    private static final String LAST_BOOST_TIME = "last_boost_time";
    private static final BoostPrefs INSTANCE = new BoostPrefs();

    public static BoostPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are looked up on every call rather than kept, so BoostApplication.onCreate
     * must have run first; before that, getInstance returns null.
     */
    private SharedPreferences prefs() {
        return BoostApplication.getInstance().getSharedPreferences("boost_prefs", Context.MODE_PRIVATE);
    }

    public long getFirstStartTime() {
        // 0 is the default and means that no first start has been stored.
        return prefs().getLong(FIRST_START_TIME, 0);
    }

    public void setFirstStartTime(long time) {
        // apply writes to disk in the background, but the next get sees the new value at once.
        prefs().edit().putLong(FIRST_START_TIME, time).apply();
    }

    public long getLastBoostTime() {
        return prefs().getLong(LAST_BOOST_TIME, 0);
    }

    public void setLastBoostTime(long time) {
        prefs().edit().putLong(LAST_BOOST_TIME, time).apply();
    }
}
