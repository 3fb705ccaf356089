package com.bradetro.battery.widget.optimize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.feiyu.speed.cleaner.R;

/**
 * Holds the boost screen's result text.
 */
public class BoostResultView extends RelativeLayout {

    public BoostResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param success true when background apps were stopped
     */
    public void showResult(boolean success) {
        ((TextView) findViewById(R.id.tv_result)).setText(success ? R.string.boost_result_done : R.string.boost_result_none);
    }
}
