/*
 * Draws a 270-degree ring gauge: a gray full-length track, a colored arc whose length follows a
 * percentage, and a radial-gradient disc in the middle of the view. Paints are built once in the
 * constructor. setPercent and setBigCircleColor only store a value and invalidate, and onDraw
 * reads those values on the next frame. The view sizes itself from a dimension resource and
 * ignores the parent's measure specs.
 */
package app.master.boostmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.a9.pwc.free.app.R;

import master.app.libcleaner.utils.UiUtils;

public class MainPageTopView extends View {
    private final static String TAG = MainPageTopView.class.getSimpleName();

    private Context context;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint glowPaint;

    private int percent = 0;
    /**
     * Applied to progressPaint at the start of every onDraw, so a color passed to
     * setBigCircleColor takes effect on the next frame.
     */
    private int bigCircleColor;


    public MainPageTopView(Context context) {
        this(context, null);
    }

    public MainPageTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPageTopView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        bigCircleColor = getResources().getColor(R.color.main_page_top_big_circle_green_color);
        progressPaint.setColor(bigCircleColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(UiUtils.dipToPx(6));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getResources().getColor(R.color.main_page_top_big_circle_gray_color));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(UiUtils.dipToPx(6));

        // The gradient is centered at x equal to half the glow width and y 0, with the full glow
        // width as its radius, in canvas coordinates. It mirrors beyond that radius.
        glowPaint = new Paint();
        float aroundCircleWidth = getResources().getDimension(R.dimen.main_page_top_real_circle_width);
        RadialGradient gradient = new RadialGradient(aroundCircleWidth / 2, 0, aroundCircleWidth,
                getResources().getColor(R.color.main_page_top_real_circle_radial_start_color),
                getResources().getColor(R.color.main_page_top_real_circle_radial_end_color), Shader.TileMode.MIRROR);
        glowPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rectWidth = getResources().getDimension(R.dimen.main_page_top_big_circle_width);
        // The ring's bounds are inset 3dp, half of the 6dp stroke, so the stroke centered on the
        // oval stays inside the 6dp extra that onMeasure adds to the size.
        RectF bigCircleRect = new RectF(getPaddingLeft() + UiUtils.dipToPx(3),
                getPaddingTop() + UiUtils.dipToPx(3),
                getPaddingLeft() + UiUtils.dipToPx(3) + rectWidth,
                getPaddingTop() + UiUtils.dipToPx(3) + rectWidth);
        // For example, percent 50 gives a 135-degree sweep, and percent 120 gives 324, which is
        // cut to 270.
        float sweepAngle = percent / 100f * 270;
        if (sweepAngle > 270f) {
            sweepAngle = 270f;
        }

        progressPaint.setColor(bigCircleColor);
        // Angles run clockwise from three o'clock, so a start of 135 with a 270 sweep leaves the
        // 90-degree gap centered at the bottom. The track is drawn first so the progress arc
        // paints over it.
        canvas.drawArc(bigCircleRect, 135, 270, false, backgroundPaint);
        canvas.save();

        canvas.drawArc(bigCircleRect, 135, sweepAngle, false, progressPaint);
        canvas.restore();

        float realCircleRadius = getResources().getDimension(R.dimen.main_page_top_real_circle_width) / 2;
        canvas.drawCircle(getPaddingLeft() + getWidth() / 2, getPaddingTop() + getHeight() / 2,
                realCircleRadius, glowPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float bigCirclewidth = getResources().getDimension(R.dimen.main_page_top_big_circle_width);
        int width = (int) (bigCirclewidth + UiUtils.dipToPx(6));
        int height = (int) (bigCirclewidth + UiUtils.dipToPx(6));
        setMeasuredDimension(width, height);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public void setBigCircleColor(int color) {
        bigCircleColor = color;
        invalidate();
    }
}
