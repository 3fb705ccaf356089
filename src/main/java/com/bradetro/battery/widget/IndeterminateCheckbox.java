/*
 * Draws a square box whose look follows an integer state and turns taps into a switch between full
 * and empty. The constructor registers the view as its own click listener, so onClick sets the new
 * state through setState, which stores it and asks for a redraw, then reports it. onDraw reads the
 * same field to pick fill or outline and whether to draw the middle bar.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tick box with three states: 0 none, 1 part, 2 all. A tap switches between 2 and 0 and tells
 * the listener; setState does not.
 */
public class IndeterminateCheckbox extends View implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private OnCheckedChangeListener listener;

    public IndeterminateCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
        // The stroke is two density-independent pixels, and onDraw reuses it as the inset so the
        // stroke is not clipped at the edges.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        setOnClickListener(this);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A part state (1) goes to 2 on a tap, as 0 does; only 2 goes to 0.
        setState(state == 2 ? 0 : 2);
        if (listener != null) {
            listener.onCheckedChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float inset = paint.getStrokeWidth();
        paint.setStyle(state == 2 ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawRect(inset, inset, w - inset, h - inset, paint);
        if (state == 1) {
            canvas.drawLine(w / 4, h / 2, w * 3 / 4, h / 2, paint);
        }
    }
}
