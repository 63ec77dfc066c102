/*
 * Lists running processes with their PSS in KB, read from the ActivityManager, and uses that list
 * to stop the background processes of every package but this one. The ActivityManager is kept in a
 * static field and filled lazily from the application context on first use. killBackgroundApps
 * calls getRunningApps, which fills that field before it is used.
 */
package app.master.boostmaster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import app.master.boostmaster.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The running apps, read from the ActivityManager, and the boost that stops them.
 */
public class AppUtils {

    /**
     * Taken from the application context, so keeping it in a static field holds no activity.
     */
    private static ActivityManager activityManager;

    public static void init(Context context) {
        activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Every running process, this app's own included, with the memory it uses (its PSS, in KB).
     */
    public static List<AppInfo> getRunningApps(Context context) {
        if (activityManager == null) {
            init(context);
        }
        List<AppInfo> apps = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return apps;
        }
        // getProcessMemoryInfo takes all pids in one array and answers in the same order, so index
        // i belongs to process i.
        int[] pids = new int[processes.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = processes.get(i).pid;
        }
        Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);
        for (int i = 0; i < pids.length; i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            // A process that serves several packages is reported under its first package only, so
            // only that package is later stopped.
            String packageName = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList[0] : process.processName;
            // A process whose memory the system does not tell counts 0 KB.
            apps.add(new AppInfo(packageName, memoryInfos == null ? 0 : memoryInfos[i].getTotalPss()));
        }
        return apps;
    }

    /**
     * Stops the background processes of every running app but this one.
     */
    public static void killBackgroundApps(Context context) {
        for (AppInfo app : getRunningApps(context)) {
            // The comparison uses the chosen package name, which skips this app's own process; a
            // name that appears twice is simply stopped twice.
            if (!app.packageName.equals(context.getPackageName())) {
                activityManager.killBackgroundProcesses(app.packageName);
            }
        }
    }
}
