/*
 * Keeps the one running Application in a static field, set in onCreate, so code without a Context
 * of its own can reach one.
 */
package app.master.boostmaster;

import android.app.Application;

/**
 * The application. It hands its context to the code that has none of its own.
 */
public class BoostApplication extends Application {

    private static BoostApplication instance;

    public static BoostApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
