/*
 * Keeps a boolean and shows one of two drawables for it. The constructor starts it off and
 * installs an internal click handler that flips the value, then notifies the registered listener.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.feiyu.speed.cleaner.R;

/**
 * An on/off toggle. A click flips it and tells the listener; setChecked changes it silently.
 * A click listener set from outside replaces the flipping.
 */
public class SwitchView extends ImageView {

    public interface OnCheckedChangedListener {
        void onCheckedChanged(boolean checked);
    }

    private boolean checked;
    private OnCheckedChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs before the click handler is set, so the off image shows from inflation on.
        setChecked(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
                if (listener != null) {
                    listener.onCheckedChanged(checked);
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // The image is the only visible sign of the state, so every change goes through here.
        setImageResource(checked ? R.drawable.new_mode_mow : R.drawable.new_mode_off);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }
}
