/*
 * Draws a 270-degree arc whose start angle follows the uptime clock, and keeps animating by asking
 * for another frame from each draw while visible.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc that shows work in progress; it turns once a second while shown.
 */
public class MaterialCircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public MaterialCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The angle cycles once per 1000 ms: at an uptime of 12,250 ms, 250 % 1000 × 360 / 1000
        // gives 90 degrees.
        float angle = SystemClock.uptimeMillis() % 1000 * 360f / 1000;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // Once the view is hidden no frame is requested, so the loop stops until something else
        // redraws the view.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
