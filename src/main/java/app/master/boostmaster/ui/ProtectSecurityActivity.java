/*
 * Only shows the protection screen's layout and has no logic of its own; the main page's protect
 * button opens it.
 */
package app.master.boostmaster.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.a9.pwc.free.app.R;

public class ProtectSecurityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect_security);
    }
}
