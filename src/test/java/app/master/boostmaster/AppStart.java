/*
 * Drives the app under Robolectric as a stack of ActivityController screens. launch pushes
 * MainActivity. tap clicks a view by its id name or presses back. settle advances the main looper,
 * pushes activities started in the meantime and pops finished ones. screen walks the top window's
 * views and prints their texts; a view that draws its own text is drawn onto a canvas that records
 * its drawText calls. Each AppStart has its own stack, so several can run in one test over the
 * same application.
 */
package app.master.boostmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.master.boostmaster.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app under Robolectric as Android does, on a device with this machine's memory and
 * disk, and prints the visible texts of the screen after the start and after each tap:
 * {@code mvn -q test -Dtest=AppStart [-Daction=BOOST_CLEAN] [-Dtap=splash_start_button,back]}.
 * The tests drive the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The head of the deque is the top screen; push and peek both work at the head.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // Called before launch, so the first screen already reads the copied memory and disk
        // figures.
        useThisMachine();
        launch(System.getProperty("action"));
        System.out.print(screen());
        String taps = System.getProperty("tap", "");
        // Splitting an empty string would give one empty name, so an empty property means no taps.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            tap(tap);
            System.out.print("-- tap " + tap + "\n" + screen());
        }
    }

    /** The device's RAM and data storage become this machine's. */
    static void useThisMachine() throws Exception {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            // Every non-digit is stripped and a 0 is put in front, so a line without digits parses
            // as 0; "MemTotal: 16384 kB" gives 16384.
            long kb = Long.parseLong("0" + line.replaceAll("\\D", ""));
            // /proc/meminfo counts kB, while MemoryInfo holds bytes.
            if (line.startsWith("MemTotal:")) memoryInfo.totalMem = kb * 1024;
            if (line.startsWith("MemAvailable:")) memoryInfo.availMem = kb * 1024;
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        File disk = new File("/");
        // The root filesystem is reported in 4096-byte blocks, as total, free and available
        // counts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
    }

    /** Starts MainActivity from its launcher intent, or with the action {@code <package>.<action>}. */
    public Activity launch(String action) {
        Context context = RuntimeEnvironment.getApplication();
        // An action such as BOOST_CLEAN becomes <package>.BOOST_CLEAN, and the intent still names
        // MainActivity as its class.
        Intent intent = new Intent(action == null ? Intent.ACTION_MAIN : context.getPackageName() + "." + action)
                .setClass(context, MainActivity.class);
        // Only the plain start carries the launcher category.
        if (action == null) intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start, resume and the rest of the lifecycle up to a visible screen
        // before the screen is pushed.
        screens.push(Robolectric.buildActivity(MainActivity.class, intent).setup());
        settle();
        return top();
    }

    public Activity top() {
        // Throws NullPointerException once every screen has closed; screen checks for that case
        // first.
        return screens.peek().get();
    }

    public View view(String idName) {
        // The id is looked up by name at run time; a name that is not in the resources gives id 0.
        return top().findViewById(top().getResources().getIdentifier(idName, "id", top().getPackageName()));
    }

    /** Taps the view with that id name on the top screen ("back" presses back, "launch" starts the app again), then settles. */
    public void tap(String idName) {
        // "launch" pushes another MainActivity on top of the current stack and does not replace
        // it.
        if (idName.equals("launch")) launch(null);
        else if (idName.equals("back")) top().onBackPressed();
        else view(idName).performClick();
        settle();
    }

    /** Runs the pool and the main looper, opens the screens started meanwhile, closes finished ones. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void settle() {
        // Up to 20 rounds, each of 20 ms real time plus 100 ms of looper time, so pool threads get
        // real time to post their results to the main looper.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // idleFor moves the paused main looper's clock forward and runs the posted and delayed
            // tasks that fall due in that window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns, so an intent without a
            // component is consumed and ignored.
            if (next != null && next.getComponent() != null) { // not the system's permission dialog
                // The current top is paused before the new screen is pushed, as the lower activity
                // pauses on Android when a new one starts.
                screens.peek().pause();
                try {
                    Class cls = Class.forName(next.getComponent().getClassName());
                    screens.push(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Every finished screen is popped in a single pass, and each pop resumes the screen
            // that is now on top.
            while (screens.size() > 0 && top().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (screens.size() > 0) screens.peek().resume();
            }
            // Stops early once the app has closed, since no screen is left to watch.
            if (screens.isEmpty()) return;
        }
    }

    /** The visible texts of the top screen, a line each; buttons in brackets. */
    public String screen() {
        if (screens.isEmpty()) return "== (the app has closed)\n";
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        texts(top().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, final StringBuilder out) {
        // isShown requires the view and all of its ancestors to be visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out, and buttons are put in brackets so the output tells them
            // from labels.
            if (text.length() > 0) out.append(view instanceof Button ? "[" + text + "]" : text).append('\n');
        } else if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        } else {
            // A view that draws its own text: the texts it draws.
            view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    if (!text.trim().isEmpty()) out.append(text).append('\n');
                }
            });
        }
    }
}
