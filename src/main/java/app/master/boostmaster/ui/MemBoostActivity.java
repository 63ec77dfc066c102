/*
 * Shows RAM use as a whole percent in a MemoryLayout. The boost button stops other apps'
 * background processes, records the boost time and broadcasts master.app.boostmaster.clean, then
 * finishes.
 */
package app.master.boostmaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.master.boostmaster.prefs.BoostPrefs;
import app.master.boostmaster.util.AppUtils;
import app.master.boostmaster.util.DeviceStats;
import app.master.boostmaster.view.MemoryLayout;

import com.a9.pwc.free.app.R;

/**
 * Shows the memory used; its boost stops the background apps and has the main page rebuilt.
 */
public class MemBoostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mem_boost);
        MemoryLayout memoryLayout = (MemoryLayout) findViewById(R.id.mem_boost_memory);
        // The fraction times 100, truncated: 1000 KB used of 2000 gives 0.5, which shows as 50.
        memoryLayout.setMemUsage((int) (DeviceStats.getInstance(this).getRamUsage() * 100));
        findViewById(R.id.mem_boost_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.killBackgroundApps(MemBoostActivity.this);
                // The time is stored before the broadcast, so whatever reloads on that broadcast
                // reads the new boost time; in the tests the main page then reports Great.
                BoostPrefs.getInstance().setLastBoostTime(System.currentTimeMillis());
                sendBroadcast(new Intent("master.app.boostmaster.clean"));
                finish();
            }
        });
    }
}
