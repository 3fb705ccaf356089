package com.bradetro.battery.activity.optimize.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bradetro.battery.activity.AppBaseActivity;
import com.bradetro.battery.engine.prefs.PrefsManager;
import com.feiyu.speed.cleaner.R;

/**
 * The battery optimisation screen. Opening it counts as an optimisation: its time is recorded,
 * which the battery tab reads to choose its colours.
 */
public class BatterySaveActivity extends AppBaseActivity {

    public static void start(Activity activity, boolean enterFromNotify) {
        Intent intent = new Intent(activity, BatterySaveActivity.class);
        intent.putExtra("key_enter_from_notify", enterFromNotify);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_screen);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.battery_optimized);
        PrefsManager prefs = PrefsManager.getInstance().getPrefs("sp_tool_user");
        prefs.putLong("sp_key_last_optimize_time", System.currentTimeMillis());
        prefs.commit();
    }
}
