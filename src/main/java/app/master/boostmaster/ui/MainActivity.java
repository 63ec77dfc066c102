/*
 * Runs the app's launcher screen: it first shows a splash page with a start button, a policy text
 * and possibly an ad, then swaps in a dashboard showing memory use, RAM and storage percentages
 * and buttons that open the other tool screens. Both pages are inflated into the same container,
 * and each switch clears it, so only one page is attached at a time. Memory figures and running
 * apps are loaded on a pool thread and animated on the UI thread once the dashboard exists. A
 * broadcast receiver reloads the data and rebuilds the dashboard, and splashShowing decides
 * whether the back key does anything.
 */
package app.master.boostmaster.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.master.boostmaster.BoostApplication;
import app.master.boostmaster.bean.AppInfo;
import app.master.boostmaster.prefs.BoostPrefs;
import app.master.boostmaster.util.AdHelper;
import app.master.boostmaster.util.AppUtils;
import app.master.boostmaster.util.DeviceStats;
import app.master.boostmaster.util.MemoryUtils;
import app.master.boostmaster.view.MainPageTopView;

import com.a9.pwc.free.app.R;

import java.util.List;

import lib.permission.helper.core.PermissionHelper;
import master.app.libad.config.AdConfig;
import master.app.libad.service.ForeGroundService;
import master.app.libcleaner.config.AppConfig;
import master.app.libcleaner.thread.ThreadPool;
import master.app.libcleaner.utils.UiUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private Button boostButton;
    private View splashView;
    private Button splashStartButton;
    private TextView policyText;
    private TextView skipText;
    private RelativeLayout container;
    private LayoutInflater inflater;
    private RelativeLayout adLayout;
    private TextView stateText;
    private FrameLayout adContainer;
    /**
     * True while the splash page is the attached page; onBackPressed ignores the back key while it
     * is set.
     */
    private boolean splashShowing = true;
    private boolean skipped;
    private boolean started = false;
    private boolean adPending;
    private RelativeLayout contentView;
    private TextView junkSizeText;
    private MainPageTopView topView;
    /**
     * Starts as two zeros so both indexes exist before loadData has replaced the array.
     */
    private int[] systemMemory = new int[]{0, 0};
    /**
     * Stays null until the background load in loadData finishes, which is why showMainPage checks
     * it before animating.
     */
    private List<AppInfo> appInfos;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
     * activity.
     */
    private RefreshReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init(this);
        setContentView(R.layout.activity_main);
        container = (RelativeLayout) findViewById(R.id.main_container);
        inflater = LayoutInflater.from(this);
        String action = getIntent().getAction();
        // Launches carrying one of the three shortcut actions skip the splash. routeAction below
        // then opens the matching screen on top of the main page, on the first create only.
        if (action != null && (action.equals(getPackageName() + ".BOOST_CLEAN") ||
                action.equals(getPackageName() + ".BOOST_CPUCOOL") ||
                action.equals(getPackageName() + ".BOOST_MEMBOOST"))) {
            showMainPage();
        } else {
            showSplash();
        }
        // Any broadcast with this action reloads the figures and rebuilds the dashboard through
        // RefreshReceiver.
        receiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter("master.app.boostmaster.clean");
        registerReceiver(receiver, intentFilter);
        // Storage permissions are requested at runtime only on Android M and above; the result is
        // handed back to PermissionHelper in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.with(this)
                    .requestCode(100)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
        loadData();
        // A non-null bundle means the activity is being recreated, so the shortcut screen has
        // already been opened once.
        if (savedInstanceState == null) {
            routeAction(getIntent());
        }
        // The foreground service is started only when the ad configuration enables it.
        if (AdConfig.getInstance(getApplicationContext()).isForegroundServiceEnabled()) {
            startService(new Intent(this, ForeGroundService.class));
        }
    }

    /**
     * Handles shortcut intents that arrive while the activity already exists; the page currently
     * shown is left as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        routeAction(intent);
        super.onNewIntent(intent);
    }

    /**
     * Each action is compared separately, but an intent has one action string, so at most one
     * screen is started; any other action does nothing.
     */
    private void routeAction(Intent intent) {
        String action = intent.getAction();
        if (action != null
                && action.equals(getPackageName() + ".BOOST_CLEAN")) {
            startActivity(new Intent(this, CleanActivity.class));
        }
        if (action != null
                && action.equals(getPackageName() + ".BOOST_MEMBOOST")) {
            startActivity(new Intent(this, MemBoostActivity.class));
        }
        if (action != null
                && action.equals(getPackageName() + ".BOOST_CPUCOOL")) {
            startActivity(new Intent(this, CpuCoolActivity.class));
        }
    }

    /**
     * Memory and running apps are read off the UI thread, and only the animation hops back to it.
     * If the dashboard is not built yet, junkSizeText is null and the animation is left to
     * showMainPage.
     */
    private void loadData() {
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                systemMemory = MemoryUtils.getSystemMemory();
                appInfos = AppUtils.getRunningApps(MainActivity.this);
                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (junkSizeText != null) {
                            animatePercent();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sums the memory of all running apps and animates the resulting percentage into both the
     * number text and the top view.
     */
    private void animatePercent() {
        int totalMemory = systemMemory[1];
        int totalRunning = 0;
        for (AppInfo info : appInfos) {
            totalRunning += info.memory;
        }

        if (AppConfig.DEBUG) {
            Log.d(TAG, "systemMemory[0]:" + systemMemory[0] + ",systemMemory[1]:" + systemMemory[1] + ",appUsage:" + totalRunning);
        }

        // For example, systemMemory {1500, 4000} and apps totalling 500 give (1500 + 500) / 4000 =
        // 0.5, so 50 + 2 = 52.
        int percent = (int) (((systemMemory[0] + totalRunning) / (float) totalMemory) * 100) + 2;
        // Results of 100 or more are shown as 99; the count runs from 0 to the target over 800 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, percent >= 100 ? 99 : percent);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                junkSizeText.setText((int) animation.getAnimatedValue() + "");
                topView.setPercent((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Replaces the container's contents with a freshly inflated splash page. Skip goes through
     * onClick, start_button only opens the dashboard, and the splash start button also records the
     * first start time.
     */
    private void showSplash() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.pop_view_bg_start_color));
        }
        splashShowing = true;
        container.removeAllViews();
        splashView = inflater.inflate(R.layout.pop_view_layout, container, false);
        splashStartButton = (Button) splashView.findViewById(R.id.splash_start_button);
        policyText = (TextView) splashView.findViewById(R.id.splash_policy_text);
        adLayout = (RelativeLayout) splashView.findViewById(R.id.splash_ad_layout);
        adContainer = (FrameLayout) splashView.findViewById(R.id.splash_ad_container);
        skipText = (TextView) splashView.findViewById(R.id.splash_skip);
        skipText.setOnClickListener(this);
        splashView.findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainPage();
            }
        });
        policyText.setText(Html.fromHtml(getString(R.string.policy)));
        splashStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored start time above zero is what later splash pages check to hide the
                // policy text and show an ad.
                BoostPrefs.getInstance().setFirstStartTime(System.currentTimeMillis());
                splashShowing = false;
                showMainPage();
            }
        });
        // When the configuration asks for a splash ad, the policy is hidden and the ad shown.
        // Otherwise the ad appears only after the start button has been pressed once before, so
        // the very first launch shows the policy and no ad.
        if (AdConfig.getInstance(this).shouldShowSplashAd()) {
            policyText.setVisibility(View.GONE);
            AdHelper.getInstance(this)
                    .showAd(1, adLayout, adContainer, splashView);
        } else {
            if (BoostPrefs.getInstance().getFirstStartTime() > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) splashStartButton.getLayoutParams();
                // With the policy text hidden, the start button is placed 24 dp from the top of
                // its layout position instead.
                layoutParams.topMargin = UiUtils.dipToPx(24);
                splashStartButton.setLayoutParams(layoutParams);
                policyText.setVisibility(View.GONE);
            }
            if (BoostPrefs.getInstance().getFirstStartTime() > 0) {
                AdHelper.getInstance(this)
                        .showAd(1, adLayout, adContainer, splashView);
            }
        }
        // The page is attached only after its listeners, texts and ad have been set up.
        container.addView(splashView);
    }

    /**
     * Clears splashShowing and removes only the splash view, leaving other children of the
     * container in place.
     */
    private void hideSplash() {
        splashShowing = false;
        container.removeView(splashView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Rebuilds the whole dashboard from a new inflation on every call, whether from onCreate, a
     * splash button, skip or a refresh broadcast, so all view fields are replaced each time.
     */
    private void showMainPage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_page_bg_normal_start_color));
        }
        splashShowing = false;
        container.removeAllViews();
        contentView = (RelativeLayout) inflater.inflate(R.layout.main_content_layout, container, false);
        stateText = (TextView) contentView.findViewById(R.id.phone_state);
        topView = (MainPageTopView) contentView.findViewById(R.id.main_page_use_percent);
        final ImageView adIcon = (ImageView) contentView.findViewById(R.id.main_ad_icon);
        adIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int endColor = getResources().getColor(R.color.colorTopBack);
                // The current status bar color is read before the delayed task below changes it,
                // and is handed to the icon ad.
                int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getWindow().getStatusBarColor() : endColor;
                ThreadPool.postOnUiDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(getResources().getColor(R.color.pop_view_bg_start_color));
                        }
                    }
                }, 500);
                AdHelper.getInstance(MainActivity.this)
                        .showIconAd(MainActivity.this,
                                adIcon,
                                0,
                                (int) (-(adIcon.getY() + adIcon.getMeasuredHeight())), color);
            }
        });
        Typeface typeface = Typeface.createFromAsset(getAssets(), "number.ttf");
        // Needs contentView assigned above, since both texts are looked up inside it.
        updateUsageText();
        RelativeLayout cleanButton = (RelativeLayout) contentView.findViewById(R.id.main_page_clean_button);
        RelativeLayout coolButton = (RelativeLayout) contentView.findViewById(R.id.main_page_cool_button);
        RelativeLayout protectButton = (RelativeLayout) contentView.findViewById(R.id.main_page_protect_button);
        boostButton = (Button) contentView.findViewById(R.id.main_page_boost_button);
        boostButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        coolButton.setOnClickListener(this);
        protectButton.setOnClickListener(this);
        ImageView settingIcon = (ImageView) contentView.findViewById(R.id.system_setting);
        junkSizeText = (TextView) contentView.findViewById(R.id.main_page_junk_size);
        junkSizeText.setTypeface(typeface);
        // Runs only after stateText, topView, boostButton and junkSizeText have been assigned, as
        // it styles all four.
        applyStateStyle();
        // If the background load has already finished, animate now; if not, the loadData callback
        // animates once it sees junkSizeText set.
        if (appInfos != null && appInfos.size() > 0) {
            animatePercent();
        }
        settingIcon.setOnClickListener(this);
        container.addView(contentView);
    }

    private void updateUsageText() {
        TextView ramText = (TextView) contentView.findViewById(R.id.main_page_ram_usage);
        TextView storageText = (TextView) contentView.findViewById(R.id.main_page_storage_usage);
        // The usage fraction is scaled and truncated, e.g. 0.637 becomes 63%.
        ramText.setText((int) (DeviceStats.getInstance(BoostApplication.getInstance()).getRamUsage() * 100) + "%");
        long[] storage = DeviceStats.getInstance(BoostApplication.getInstance()).getStorageInfo();
        // Truncated to a whole percent, e.g. 24 and 32 in indexes 2 and 0 give 75%.
        storageText.setText((int) ((float) storage[2] / storage[0] * 100) + "%");
    }

    private void applyStateStyle() {
        ImageView ramSquare = (ImageView) contentView.findViewById(R.id.ram_square);
        ImageView storageSquare = (ImageView) contentView.findViewById(R.id.storage_square);
        // A boost less than 5 minutes (300000 ms) ago counts as good: 2 minutes ago gives the
        // green style, 6 minutes ago the bad style.
        if (!(System.currentTimeMillis() - BoostPrefs.getInstance().getLastBoostTime() >= 5 * 60 * 1000)) {
            stateText.setText(R.string.great);
            stateText.setTextColor(getResources().getColor(R.color.main_page_top_big_circle_green_color));
            junkSizeText.setTextColor(getResources().getColor(R.color.main_page_top_big_circle_green_color));
            ramSquare.setImageResource(R.drawable.main_page_great_square_shape);
            storageSquare.setImageResource(R.drawable.main_page_great_square_shape);
            topView.setBigCircleColor(getResources().getColor(R.color.main_page_top_big_circle_green_color));
            boostButton.setBackgroundResource(R.drawable.main_page_button_great);
            boostButton.setTextColor(getResources().getColor(R.color.colorBlack));
        } else {
            stateText.setText(R.string.bad);
            stateText.setTextColor(getResources().getColor(R.color.main_page_bad_square_color));
            junkSizeText.setTextColor(getResources().getColor(R.color.main_page_bad_square_color));
            ramSquare.setImageResource(R.drawable.main_page_bad_square_shape);
            storageSquare.setImageResource(R.drawable.main_page_bad_square_shape);
            topView.setBigCircleColor(getResources().getColor(R.color.main_page_bad_square_color));
            boostButton.setBackgroundResource(R.drawable.main_page_button_bad);
            boostButton.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shared by the dashboard buttons and the splash skip text; every case except skip opens
     * another screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_setting:
                startActivity(new Intent(this, MenuActivity.class));
                break;
            case R.id.main_page_boost_button:
                startActivity(new Intent(this, MemBoostActivity.class));
                break;
            case R.id.main_page_protect_button:
                startActivity(new Intent(this, ProtectSecurityActivity.class));
                break;
            case R.id.main_page_clean_button:
                startActivity(new Intent(this, CleanActivity.class));
                break;
            case R.id.main_page_cool_button:
                startActivity(new Intent(this, CpuCoolActivity.class));
                break;
            // The exit animation is started on the splash view, and then the view is removed and
            // the dashboard built right away.
            case R.id.splash_skip:
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_exit);
                splashView.startAnimation(animation);
                if (adPending) {
                    adPending = false;
                }
                hideSplash();
                showMainPage();
                skipped = true;
                splashShowing = false;
                break;
        }
    }


    /**
     * Every launch from this activity, including those from routeAction and onClick, gets the same
     * slide transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    /**
     * Back does nothing while the splash is showing; on the dashboard it first closes a visible
     * ad, and only without one does the activity handle back normally.
     */
    @Override
    public void onBackPressed() {
        if (!splashShowing) {
            if (AdHelper.getInstance(this).isAdShowing()) {
                AdHelper.getInstance(this).closeAd();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * As an inner class it calls the activity's own methods, so a broadcast reloads data and also
     * replaces a visible splash with the dashboard.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
            showMainPage();
        }
    }
}
