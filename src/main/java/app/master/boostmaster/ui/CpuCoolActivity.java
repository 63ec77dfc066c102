/*
 * Shows the cool-down layout. Its button stops the background processes of the other apps through
 * AppUtils, then finishes, which returns to the screen below.
 */
package app.master.boostmaster.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.master.boostmaster.util.AppUtils;

import com.a9.pwc.free.app.R;

/**
 * Shows the temperature in a CpuScanSlideLayout; its cool-down stops the background apps.
 */
public class CpuCoolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool);
        findViewById(R.id.btn_cool_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on the UI thread and reads the memory of every running process before any
                // is stopped.
                AppUtils.killBackgroundApps(CpuCoolActivity.this);
                finish();
            }
        });
    }
}
