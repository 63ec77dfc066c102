/*
 * Shows a number and its unit in a custom numeric font under a title, either as a memory-usage
 * percentage or as a formatted size. Each constructor inflates the layout and binds the three text
 * views. setMemUsage and setMemorySize then fill them in.
 */
package app.master.boostmaster.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a9.pwc.free.app.R;

import master.app.libcleaner.utils.StringUtils;

public class MemoryLayout extends RelativeLayout {
    private TextView titleText;
    private TextView sizeText;
    private TextView unitText;
    private Context context;

    public MemoryLayout(Context context) {
        super(context);
        initView(context);
    }

    public MemoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MemoryLayout(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.memory_relativelayout, this);
        titleText = (TextView) findViewById(R.id.textview);

        sizeText = (TextView) findViewById(R.id.memory_size);
        // The font is loaded from assets once here and shared by the size and unit text views.
        Typeface numberTypeFace = Typeface.createFromAsset(context.getAssets(), "number.ttf");
        sizeText.setTypeface(numberTypeFace);

        unitText = (TextView) findViewById(R.id.memory_unit);
        unitText.setTypeface(numberTypeFace);
    }

    public void setMemUsage(int ramUseage) {
        sizeText.setText(String.valueOf(ramUseage));
        unitText.setText("%");
        titleText.setText(R.string.memory_used);
    }

    /**
     * The formatted string is split by dropping its last two characters when it ends in MB, GB or
     * KB, so "1.5GB" gives size "1.5" and unit "GB". Any other ending leaves the previous size and
     * unit in place while the title still changes.
     */
    public void setMemorySize(int diskMemory) {
        String memorySize = StringUtils.formatBytesInKB(diskMemory);
        // split the formatted size into number and unit
        if (memorySize.endsWith("MB")) {
            unitText.setText("MB");
            sizeText.setText(memorySize.substring(0, memorySize.length() - 2));
        } else if (memorySize.endsWith("GB")) {
            unitText.setText("GB");
            sizeText.setText(memorySize.substring(0, memorySize.length() - 2));
        } else if (memorySize.endsWith("KB")) {
            unitText.setText("KB");
            sizeText.setText(memorySize.substring(0, memorySize.length() - 2));
        }
        titleText.setText(R.string.clean_up);
    }
}
