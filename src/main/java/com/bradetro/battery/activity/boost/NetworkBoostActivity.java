/*
 * Shows the network boost screen over the shared tool layout with its own title; start is how
 * other code opens it.
 */
package com.bradetro.battery.activity.boost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bradetro.battery.activity.AppBaseActivity;
import com.feiyu.speed.cleaner.R;

/**
 * 网络加速界面。
 */
public class NetworkBoostActivity extends AppBaseActivity {

    /**
     * The context should be an activity, because the intent carries no new-task flag.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, NetworkBoostActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_screen);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.boost_network);
    }
}
