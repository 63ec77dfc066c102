/*
 * Draws a scan header on top of this RelativeLayout's children: a large number with its unit, a
 * description line, a subtitle, and a horizontal progress bar near the bottom edge. Callers push
 * state through the public setters, which store fields and request a redraw. draw recomputes every
 * size and position from those fields on each frame. currentValue drives a collapse effect that
 * shrinks the number and shifts each text line in proportion to currentValue divided by 62. Text
 * is centered against the screen width, not this view's width.
 */
package app.master.boostmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.a9.pwc.free.app.R;

import master.app.libcleaner.utils.UiUtils;

public class MainTopLayout extends RelativeLayout {

    private Context context;
    private Paint numberPaint;
    private Paint unitPaint;
    private Paint descPaint;
    private Paint subtitlePaint;
    private Paint progressPaint;
    private Paint trackPaint;

    private Rect numberBounds;
    private Rect unitBounds;
    private Rect descBounds;
    private Rect subtitleBounds;

    private int numberWidth;

    private float progress = 0;

    private int screenWidth;
    private int progressAlpha = 255;

    /**
     * Starts as "0.0". setNumberAndUnit never stores "0.0", so a shown number stays until a
     * different value arrives.
     */
    private String numberText = "0.0";
    private String layoutName = "CustomLayout";
    private String unitText = "KB";
    private String descText = " ";
    private String subtitleText = "";

    private int maxValue;
    private int currentValue;

    public MainTopLayout(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        //init
        initPaints();
    }

    private void initPaints() {
        numberPaint = new Paint();
        numberPaint.setTextSize(UiUtils.spToPx(72));
        Typeface numberTypeFace = Typeface.createFromAsset(context.getAssets(), "number.ttf");
        numberPaint.setTypeface(numberTypeFace);
        numberPaint.setColor(getResources().getColor(R.color.colorWhite));
        numberPaint.setTextAlign(Paint.Align.LEFT);
        numberPaint.setAntiAlias(true);

        unitPaint = new Paint();
        unitPaint.setColor(getResources().getColor(R.color.colorWhite));
        unitPaint.setTextSize(UiUtils.spToPx(18));
        unitPaint.setAntiAlias(true);
        unitPaint.setTypeface(numberTypeFace);

        descPaint = new Paint();
        descPaint.setTextSize(UiUtils.spToPx(16));
        descPaint.setColor(getResources().getColor(R.color.colorWhite));
        descPaint.setAntiAlias(true);

        subtitlePaint = new Paint();
        subtitlePaint.setTextSize(UiUtils.spToPx(10));
        subtitlePaint.setColor(getResources().getColor(R.color.colorBlack));

        trackPaint = new Paint();
        trackPaint.setColor(getResources().getColor(R.color.colorProgressOld));

        progressPaint = new Paint();

        numberBounds = new Rect();
        unitBounds = new Rect();
        descBounds = new Rect();
        subtitleBounds = new Rect();

        numberPaint.getTextBounds("1450", 0, "1450".length(), numberBounds);
        numberWidth = numberBounds.width();
        screenWidth = UiUtils.getScreenWidthPixels();
    }

    /**
     * Overrides draw rather than onDraw, so the text and bar are painted after super.draw has
     * drawn the children and appear above them.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Clamps the field itself, so the capped value persists until setProgressValues replaces
        // it.
        if (currentValue > maxValue) {
            currentValue = maxValue;
        }
        // All offsets below use integer division by 62. For currentValue 31, the number shrinks by
        // 19, moves 60 left and 5 down. The unit moves 62 left and 10 up. The description grows by
        // 1 and moves 11 left and 27 up.
        numberPaint.setTextSize(UiUtils.dipToPx(72) - currentValue * 38 / 62);
        Paint.FontMetrics numberFontMetrics = numberPaint.getFontMetrics();
        numberPaint.getTextBounds(numberText, 0, numberText.length(), numberBounds);

        // unitBounds is measured only when the shrink term is zero, for example currentValue 0 or
        // 1, where the division truncates to 0. Otherwise the last measured unit width is reused,
        // and it is 0 until the first such frame.
        if (numberPaint.getTextSize() == UiUtils.dipToPx(72)) {
            numberPaint.getTextBounds(numberText, 0, numberText.length(), numberBounds);
            unitPaint.getTextBounds(unitText, 0, unitText.length(), unitBounds);
        }

        // Centers the number, a 12dp gap and the unit as one block. The unit is then placed 14dp
        // after the number's measured width.
        float startX = (screenWidth - numberBounds.width() - unitBounds.width() - UiUtils.dipToPx(12)) / 2;
        canvas.drawText(numberText, startX - currentValue * 120 / 62, UiUtils.dipToPx(2) - numberFontMetrics.top + currentValue * 10 / 62, numberPaint);

        Paint.FontMetrics unitFontMetrics = unitPaint.getFontMetrics();
        canvas.drawText(unitText, startX + numberBounds.width() + UiUtils.dipToPx(14) - currentValue * 125 / 62, UiUtils.dipToPx(46) - unitFontMetrics.top - currentValue * 21 / 62, unitPaint);

        // Metrics are read before the size change on the next line, so the baseline offset uses
        // the size set in the previous frame.
        Paint.FontMetrics descFontMetrics = descPaint.getFontMetrics();
        descPaint.setTextSize(UiUtils.dipToPx(16) + currentValue * 2 / 62);

        descPaint.getTextBounds(descText, 0, descText.length(), descBounds);
        startX = (screenWidth - descBounds.width()) / 2;
        canvas.drawText(descText, startX - currentValue * 22 / 62, UiUtils.dipToPx(75) - descFontMetrics.top - currentValue * 54 / 62, descPaint);

        Paint.FontMetrics subtitleFontMetrics = subtitlePaint.getFontMetrics();
        subtitlePaint.getTextBounds(subtitleText, 0, subtitleText.length(), subtitleBounds);

        // Only a progress of exactly 1.0 takes the completion branch. Any other value draws the
        // gray track across the full width and the gradient fill up to width times progress, so
        // 0.25 fills the left quarter of the band between 17dp and 1dp above the bottom.
        if (progress != 1.0) {
            canvas.drawRect(0, getHeight() - UiUtils.dipToPx(17), getWidth(), getHeight() - UiUtils.dipToPx(1), trackPaint);

            LinearGradient linearGradient = new LinearGradient(0, getHeight() - UiUtils.dipToPx(17), getWidth() * progress, getHeight() - UiUtils.dipToPx(1),
                    getResources().getColor(R.color.colorWhite), getResources().getColor(R.color.color_scan_progress_end_color),
                    Shader.TileMode.MIRROR);
            progressPaint.setShader(linearGradient);
            canvas.drawRect(0, getHeight() - UiUtils.dipToPx(17), getWidth() * progress, getHeight() - UiUtils.dipToPx(1), progressPaint);
            canvas.drawText(subtitleText, (screenWidth - subtitleBounds.width()) / 2, UiUtils.dipToPx(132) - subtitleFontMetrics.top, subtitlePaint);
        } else {
            // progressAlpha is set on the paints themselves, so it stays on them in later frames,
            // including frames that take the other branch.
            trackPaint.setAlpha(progressAlpha);
            progressPaint.setAlpha(progressAlpha);
            subtitlePaint.setAlpha(progressAlpha);
            canvas.drawRect(0, getHeight() - UiUtils.dipToPx(17), getWidth(), getHeight() - UiUtils.dipToPx(1), trackPaint);

            LinearGradient linearGradient = new LinearGradient(0, getHeight() - UiUtils.dipToPx(17), getWidth() * progress, getHeight() - UiUtils.dipToPx(1),
                    getResources().getColor(R.color.colorWhite), getResources().getColor(R.color.color_scan_progress_end_color),
                    Shader.TileMode.MIRROR);
            progressPaint.setShader(linearGradient);
            canvas.drawRect(0, getHeight() - UiUtils.dipToPx(17), getWidth(), getHeight() - UiUtils.dipToPx(1), progressPaint);
            canvas.drawText(subtitleText, (screenWidth - subtitleBounds.width()) / 2, UiUtils.dipToPx(132) - subtitleFontMetrics.top, subtitlePaint);
        }
    }

    public void setProgressValues(int current, int maxValue) {
        this.currentValue = current;
        this.maxValue = maxValue;
        invalidate();
    }

    public void setNumberAndUnit(String number, String unit) {
        // String concatenation turns a null argument into the text "null", so neither field is
        // ever set to null.
        number = "" + number;
        unit = "" + unit;
        unitText = unit;
        if (!number.equals("0.0")) {
            numberText = number;
        }
        invalidate();
        requestLayout();
    }

    public void setProgressInfo(float progress, String subtitle, String desc) {
        this.progress = progress;
        if (subtitle != null) {
            subtitleText = subtitle;
        }

        // At exactly 1.0 the supplied desc is ignored and the trash_found string is shown. A null
        // subtitle keeps the previous one.
        if (progress == 1.0) {
            descText = getResources().getString(R.string.trash_found);
        } else {
            descText = desc;
        }
        invalidate();
        requestLayout();
    }

    /**
     * Only the completion branch of draw applies this alpha.
     */
    public void setProgressAlpha(int alpha) {
        this.progressAlpha = alpha;
        invalidate();
    }
}
