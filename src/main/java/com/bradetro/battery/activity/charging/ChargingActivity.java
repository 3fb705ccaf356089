/*
 * Opens a screen titled with the charging string over the shared tool layout; it has no start
 * helper, so callers build the intent themselves.
 */
package com.bradetro.battery.activity.charging;

import android.os.Bundle;
import android.widget.TextView;

import com.bradetro.battery.activity.AppBaseActivity;
import com.feiyu.speed.cleaner.R;

/**
 * The charging screen: shows its title.
 */
public class ChargingActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_screen);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.charging);
    }
}
