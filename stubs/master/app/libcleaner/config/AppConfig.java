// Stand-in for the cleaner library's AppConfig (not available here): its debug switch.
package master.app.libcleaner.config;

public class AppConfig {

    public static final boolean DEBUG = false;
}
