/*
 * Checks MainActivity through AppStart. It covers the splash on first and later launches, the main
 * page's memory, RAM and storage percents, and the state label tied to the last boost time. It
 * also covers the buttons and launch actions that open other screens, the refresh broadcast, back
 * handling, the icon ad and the foreground service. Memory and storage figures come from shadows
 * set before the page opens, and ProcessMemoryShadow gives every process a memory figure.
 * Robolectric gives each test a fresh application, so preferences written in one test do not reach
 * another.
 */
package app.master.boostmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.master.boostmaster.AppStart;
import app.master.boostmaster.prefs.BoostPrefs;
import app.master.boostmaster.util.AdHelper;

import com.a9.pwc.free.app.R;

import java.time.Duration;
import java.util.Arrays;

import master.app.libad.service.ForeGroundService;
import master.app.libcleaner.utils.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppStart app = new AppStart();

    /** Every running process uses 300 KB, which the platform does not tell under Robolectric. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // Only dalvikPss is set, so getTotalPss reports 300 for each process.
                infos[i].dalvikPss = 300;
            }
            return infos;
        }
    }

    static void setMemory(int totalKb, int availableKb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Multiplying by 1024L keeps the KB-to-bytes conversion in long arithmetic.
        info.totalMem = totalKb * 1024L;
        info.availMem = availableKb * 1024L;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    /**
     * Reaches the main page the way a user does: launch, then the splash's start button.
     */
    private void openMainPage() {
        app.launch(null);
        app.tap("splash_start_button");
    }

    @Test
    public void firstLaunchShowsThePolicyAndStartRecordsTheFirstStart() {
        app.launch(null);
        // With no first start stored, the policy text shows and the ad stays hidden.
        assertEquals(View.VISIBLE, app.view("splash_policy_text").getVisibility());
        assertEquals(View.GONE, app.view("splash_ad_layout").getVisibility());
        app.tap("splash_start_button");
        // Start stores a non-zero first-start time, and the main page is present afterwards.
        assertTrue(BoostPrefs.getInstance().getFirstStartTime() > 0);
        assertNotNull(app.view("phone_state"));
    }

    @Test
    public void laterLaunchMovesStartUpShowsTheAdAndItsButtonsOpenTheMainPage() {
        // Any non-zero first start marks this as a later launch.
        BoostPrefs.getInstance().setFirstStartTime(1);
        app.launch(null);
        assertEquals(View.GONE, app.view("splash_policy_text").getVisibility());
        // Once the policy text is gone, the start button's top margin is 24 dp.
        assertEquals(UiUtils.dipToPx(24),
                ((RelativeLayout.LayoutParams) app.view("splash_start_button").getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, app.view("splash_ad_layout").getVisibility());
        app.tap("splash_skip");
        assertNotNull(app.view("phone_state"));

        // A second AppStart launches again in the same application, where the first start is
        // already stored; its start_button also reaches the main page.
        AppStart again = new AppStart();
        again.launch(null);
        again.tap("start_button");
        assertNotNull(again.view("phone_state"));
    }

    @Test
    public void splashAdConfigShowsTheAdOnTheFirstLaunch() {
        // commit writes synchronously, so the flag is in place before launch reads it.
        context.getSharedPreferences("ad_config", 0).edit().putBoolean("splash_ad", true).commit();
        app.launch(null);
        assertEquals(View.GONE, app.view("splash_policy_text").getVisibility());
        assertEquals(View.VISIBLE, app.view("splash_ad_layout").getVisibility());
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void mainPageShowsMemoryRamAndStoragePercents() {
        // (1500 used + 300 of the running app) / 3000 = 60%, plus 2.
        setMemory(3000, 1500);
        // 64 blocks, with 48 free and 48 available: 16 used of 64 is 25%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 64, 48, 48);
        openMainPage();
        assertEquals("62", text("main_page_junk_size"));
        // RAM shows 1500 KB of 3000 used, 50%, without the process memory that the junk figure
        // adds.
        assertEquals("50%", text("main_page_ram_usage"));
        assertEquals("25%", text("main_page_storage_usage"));
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void memoryPercentStopsAt99() {
        // All memory used: (3000 + 300) / 3000 is 110%, plus 2 gives 112, and the page caps this
        // at 99.
        setMemory(3000, 0);
        openMainPage();
        assertEquals("99", text("main_page_junk_size"));
    }

    @Test
    public void stateIsGreatOnlyWithinFiveMinutesOfTheLastBoost() {
        // 299 s ago still counts as recent; 300 s ago, plus the time the test itself takes, no
        // longer does.
        BoostPrefs.getInstance().setLastBoostTime(System.currentTimeMillis() - 299_000);
        openMainPage();
        assertEquals("Great", text("phone_state"));
        BoostPrefs.getInstance().setLastBoostTime(System.currentTimeMillis() - 300_000);
        // The broadcast makes the page reload the boost time, and settle runs the resulting work
        // before the label is read.
        app.top().sendBroadcast(new Intent("master.app.boostmaster.clean"));
        app.settle();
        assertEquals("Bad", text("phone_state"));
    }

    @Test
    public void mainPageButtonsOpenTheirScreensWithTheSlide() {
        openMainPage();
        Activity main = app.top();
        // Buttons and the screens they open, paired by index.
        String[] buttons = {"main_page_boost_button", "main_page_clean_button", "main_page_cool_button",
                "main_page_protect_button", "system_setting"};
        Class<?>[] screens = {MemBoostActivity.class, CleanActivity.class, CpuCoolActivity.class,
                ProtectSecurityActivity.class, MenuActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            app.view(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own screen.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The shadow keeps only the last pending transition, here the one from the settings
        // button.
        assertEquals(R.anim.activity_right_enter, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_left_exit, shadowOf(main).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void launchActionsSkipTheSplashAndOpenTheirScreen() {
        // Built directly, not through AppStart, so started activities are only inspected and never
        // opened.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context.getPackageName() + ".BOOST_CLEAN")).setup();
        assertNotNull(main.get().findViewById(R.id.phone_state));
        // nextScreen skips intents without a component, such as the permission request, until it
        // finds the screen.
        assertEquals(CleanActivity.class.getName(), nextScreen(main.get()));
        // newIntent delivers a second action to the same activity, which is already running.
        main.newIntent(new Intent(context.getPackageName() + ".BOOST_CPUCOOL"));
        assertEquals(CpuCoolActivity.class.getName(), nextScreen(main.get()));
        // After recreate, no screen opens again: every intent left in the queue has no component.
        main.recreate();
        for (Intent again; (again = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            assertNull(again.getComponent());
        }
    }

    private static String nextScreen(Activity activity) {
        Intent intent;
        // Loops until an intent with a component appears; if the queue runs out first, the null
        // intent throws NullPointerException.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent.getComponent() == null);
        return intent.getComponent().getClassName();
    }

    @Test
    public void refreshBroadcastReloadsTheDataAndRebuildsTheMainPage() {
        openMainPage();
        // Kept to show that after the broadcast the page holds a new view, not an updated one.
        View before = app.view("phone_state");
        setMemory(1000, 500);
        app.top().sendBroadcast(new Intent("master.app.boostmaster.clean"));
        app.settle();
        assertNotSame(before, app.view("phone_state"));
        // 500 KB used of 1000 is 50%, plus 2 gives 52.
        assertEquals("52", text("main_page_junk_size"));
    }

    @Test
    public void backIsIgnoredOnTheSplashThenClosesTheAdThenLeaves() {
        app.launch(null);
        Activity main = app.top();
        // On the splash, back does nothing.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        app.tap("splash_start_button");
        app.tap("main_ad_icon");
        // With the icon ad open, the first back closes the ad and keeps the activity; only the
        // next back finishes it.
        main.onBackPressed();
        assertFalse(AdHelper.getInstance(main).isAdShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adIconShowsTheIconAdAndTakesTheSplashColourHalfASecondLater() {
        openMainPage();
        Activity main = app.top();
        app.view("main_ad_icon").performClick();
        assertTrue(AdHelper.getInstance(main).isAdShowing());
        // 499 ms in, the status bar still has the main page's colour; one more millisecond reaches
        // the change at 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(main.getColor(R.color.main_page_bg_normal_start_color), main.getWindow().getStatusBarColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(main.getColor(R.color.pop_view_bg_start_color), main.getWindow().getStatusBarColor());
    }

    @Test
    public void foregroundServiceStartsOnlyWhenTheAdConfigEnablesIt() {
        app.launch(null);
        // Without the flag, no service is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        context.getSharedPreferences("ad_config", 0).edit().putBoolean("foreground_service", true).commit();
        // A new launch reads the flag set above, and the started service is checked by its class
        // name.
        new AppStart().launch(null);
        assertEquals(ForeGroundService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startAsksForTheStoragePermissions() {
        // Launching alone is enough: during setup the activity asks for the storage permissions
        // with request code 100.
        ShadowActivity.PermissionsRequest request = shadowOf(app.launch(null)).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
    }
}
