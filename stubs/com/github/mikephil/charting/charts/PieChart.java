// Stand-in for the MPAndroidChart library, which no registry serves: a view that draws a pie, one
// slice per entry sized by its value, in the data set's colours, labelled with the entry's label
// and its formatted value, around a hole.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private static final float HOLE_RADIUS_PERCENT = 50f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final float density;
    private PieData data;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private float transparentCircleRadiusPercent = 55f;
    private int holeColor = Color.WHITE;
    private float phase = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Space in dp kept free on each side of the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left * density;
        offsetTop = top * density;
        offsetRight = right * density;
        offsetBottom = bottom * density;
    }

    /** The stand-in does not spin the pie by touch, so there is nothing to slow down. */
    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public Description getDescription() {
        return description;
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    /** Grows the slices from nothing over the given time, redrawing at each step. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        // The easing argument is ignored, so every animation uses accelerate-decelerate timing,
        // unlike MPAndroidChart, which times the growth by the easing option given.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, unlike MPAndroidChart, which shows its no-data
        // text.
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = 0f;
        for (PieEntry entry : set.getEntries()) {
            total += entry.getValue();
        }
        float left = getPaddingLeft() + offsetLeft, top = getPaddingTop() + offsetTop;
        float width = getWidth() - getPaddingRight() - offsetRight - left;
        float height = getHeight() - getPaddingBottom() - offsetBottom - top;
        float radius = Math.min(width, height) / 2f - set.getSelectionShift() * density;
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float cx = left + width / 2f, cy = top + height / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float gap = set.getSliceSpace() * density;
        float angle = -90f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = 360f * set.getEntries().get(i).getValue() / total * phase;
            float gapDegrees = Math.min(sweep / 2f, (float) Math.toDegrees(gap / radius));
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gapDegrees / 2f, sweep - gapDegrees, true, paint);
            angle += sweep;
        }
        paint.setColor(holeColor);
        paint.setAlpha(100);
        canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, paint);
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, radius * HOLE_RADIUS_PERCENT / 100f, paint);

        // Each slice's value and label sit midway between the hole and the rim.
        float textRadius = radius * (1f + HOLE_RADIUS_PERCENT / 100f) / 2f;
        float textSize = data.getValueTextSize() * density;
        paint.setTextSize(textSize);
        angle = -90f;
        for (PieEntry entry : set.getEntries()) {
            float sweep = 360f * entry.getValue() / total * phase;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = cx + textRadius * (float) Math.cos(middle);
            float y = cy + textRadius * (float) Math.sin(middle);
            paint.setColor(data.getValueTextColor());
            canvas.drawText(set.formatValue(entry), x, y, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(entry.getLabel(), x, y + textSize * 1.2f, paint);
            angle += sweep;
        }
    }
}
