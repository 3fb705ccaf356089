/*
 * Shows a screen titled with the CPU cool-down string over the shared tool layout; MainActivity
 * opens it with a plain intent for notification action 4.
 */
package com.bradetro.battery.activity.cpucooldown;

import android.os.Bundle;
import android.widget.TextView;

import com.bradetro.battery.activity.AppBaseActivity;
import com.feiyu.speed.cleaner.R;

/**
 * The CPU cool-down screen: shows its title.
 */
public class CPUCoolDownActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_screen);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.cpu_cool_down);
    }
}
