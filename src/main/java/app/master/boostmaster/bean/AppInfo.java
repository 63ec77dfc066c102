/*
 * Plain holder that pairs a package name with a memory figure in KB; AppUtils creates one for each
 * running process.
 */
package app.master.boostmaster.bean;

/**
 * A running app: its package name and the memory it uses, in KB.
 */
public class AppInfo {

    public String packageName;
    public int memory;

    public AppInfo(String packageName, int memory) {
        this.packageName = packageName;
        this.memory = memory;
    }
}
