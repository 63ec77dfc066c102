/*
 * Shows the current CPU temperature as a number with a separate unit, plus a fixed description and
 * a visible cool-down button. Every constructor inflates the panel layout into this view and binds
 * its children. refreshTemperature reads the value from the CpuTempManager singleton and can be
 * called again at any time to update the display.
 */
package app.master.boostmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.master.boostmaster.cpu.CpuTempManager;

import com.a9.pwc.free.app.R;

import master.app.libcleaner.utils.TempUtils;

public class CpuScanSlideLayout extends RelativeLayout {

    Context context;
    TextView tempText;
    TextView tempUnitText;
    TextView tempDesText;
    Button coolDownButton;

    public CpuScanSlideLayout(Context context) {
        super(context);
        initView(context);
    }

    public CpuScanSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CpuScanSlideLayout(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        initView(context);
    }

    /**
     * Stores the context for later TempUtils calls, then inflates before binding, because the
     * child ids only resolve once inflation has attached them to this layout.
     */
    void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.cpu_guard_slide_layout, this);
        bindViews();
    }

    private void bindViews() {
        tempText = (TextView) findViewById(R.id.cpu_temp_text);
        tempUnitText = (TextView) findViewById(R.id.cpu_temp_unit);
        tempDesText = (TextView) findViewById(R.id.cpu_temp_des);
        coolDownButton = (Button)findViewById(R.id.btn_cool_down);
    }

    /**
     * Runs only when this view is itself inflated from XML, after its constructor has already
     * bound the child views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tempDesText.setText(getResources().getString(R.string.cpu_main_normal_des));

        coolDownButton.setVisibility(VISIBLE);
        refreshTemperature();
    }

    public void  refreshTemperature(){
        String temperature = CpuTempManager.getInstance().getTemperature();

        temperature = TempUtils.getStringWithoutUnit(context, temperature);

        tempText.setText(temperature);
        tempUnitText.setText(TempUtils.getUnitString(context));
    }
}
