/*
 * Opens the other screens, from the main page or through launch actions, and checks what they do.
 * The boost stops other apps, the clean deletes cache files and reports the freed size,
 * MemoryLayout splits sizes into number and unit, and the cool screen reads the battery
 * temperature. Every step runs through AppStart, so finished screens are popped and the main page
 * below is resumed.
 */
package app.master.boostmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.TextView;

import app.master.boostmaster.AppStart;
import app.master.boostmaster.view.MemoryLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppStart app = new AppStart();

    private String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    @Test
    public void boostStopsTheOtherAppsAndTheMainPageTurnsGreat() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Two processes: another app with pid 42 and this app with pid 7; the boost must leave
        // this app's own process alone.
        shadowOf(activityManager).setProcesses(Arrays.asList(
                new RunningAppProcessInfo("com.other", 42, new String[]{"com.other"}),
                new RunningAppProcessInfo(context.getPackageName(), 7, new String[]{context.getPackageName()})));
        MainActivityTest.setMemory(2000, 1000);
        app.launch(null);
        app.tap("splash_start_button");
        assertEquals("Bad", text("phone_state"));
        app.tap("main_page_boost_button");
        // 1000 KB used of 2000 shows as 50 on the boost screen.
        assertEquals("50", text("memory_size"));
        app.tap("mem_boost_button");
        // The shadow records the package last passed to killBackgroundProcesses; com.other is the
        // only one, because this app is skipped.
        assertEquals("com.other", shadowOf(activityManager).getBackgroundPackage());
        // The boost screen finished and settle popped it, so the main page is on top again and,
        // after the broadcast, reads Great.
        assertTrue(app.top() instanceof MainActivity);
        assertEquals("Great", text("phone_state"));
    }

    private static File junk(File file, int bytes) throws IOException {
        // Missing parent folders are created, so deep cache paths such as cache/img work.
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), new byte[bytes]).toFile();
    }

    @Test
    public void cleanDeletesTheCacheFilesAndShowsTheFreedSize() throws IOException {
        File apps = new File(Environment.getExternalStorageDirectory(), "Android/data");
        // 1024 + 2048 bytes under cache folders make 3 KB, while the 1024 bytes under files are
        // outside the scan and have to remain.
        File own = junk(new File(context.getCacheDir(), "a.tmp"), 1024);
        File other = junk(new File(apps, "com.other/cache/img/b.tmp"), 2048);
        File kept = junk(new File(apps, "com.other/files/c.dat"), 1024);
        app.launch("BOOST_CLEAN");
        // The total is checked in the printed screen, and the screen itself serves as the failure
        // message.
        assertTrue(app.screen(), app.screen().contains("3\nKB\nTrash found\n"));
        app.tap("clean_button");
        assertFalse(own.exists() || other.exists());
        assertTrue(kept.exists());
        assertEquals("3", text("memory_size"));
        assertEquals("KB", text("memory_unit"));
        assertEquals("master.app.boostmaster.clean",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void emptyScanShowsZero() {
        app.launch("BOOST_CLEAN");
        // With only empty or missing cache folders, the total stays at 0 KB.
        assertTrue(app.screen(), app.screen().contains("0\nKB\nTrash found\n"));
    }

    @Test
    public void freedSizeIsSplitIntoNumberAndUnit() {
        MemoryLayout layout = new MemoryLayout(context);
        // Sizes are given in KB: 512 stays in KB, 1536 becomes 1.5 MB and 2 097 152 becomes 2.0
        // GB, with one decimal above KB.
        int[] sizes = {512, 1536, 2 * 1024 * 1024};
        String[] shown = {"512 KB", "1.5 MB", "2.0 GB"};
        for (int i = 0; i < sizes.length; i++) {
            layout.setMemorySize(sizes[i]);
            assertEquals(shown[i], ((TextView) layout.findViewById(com.a9.pwc.free.app.R.id.memory_size)).getText()
                    + " " + ((TextView) layout.findViewById(com.a9.pwc.free.app.R.id.memory_unit)).getText());
        }
    }

    private void battery(int tenths) {
        // CpuTempManager reads this sticky broadcast back with a null receiver; a later one
        // replaces it.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
    }

    @Test
    public void coolShowsTheBatteryTemperatureAndCoolsDown() {
        battery(385);
        app.launch("BOOST_CPUCOOL");
        // 385 tenths show as 38.5, with the unit in a view of its own.
        assertEquals("38.5", text("cpu_temp_text"));
        assertEquals("\u00b0C", text("cpu_temp_unit"));
        app.tap("btn_cool_down");
        assertTrue(app.top() instanceof MainActivity);
        // Changed after cooling down; reopening the screen reads the new value, 41.2.
        battery(412);
        app.tap("main_page_cool_button");
        assertEquals("41.2", text("cpu_temp_text"));
    }
}
