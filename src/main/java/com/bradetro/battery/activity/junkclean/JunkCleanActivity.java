package com.bradetro.battery.activity.junkclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bradetro.battery.activity.AppBaseActivity;
import com.feiyu.speed.cleaner.R;

/**
 * The junk clean screen: shows its title.
 */
public class JunkCleanActivity extends AppBaseActivity {

    /**
     * @param enterFrom where the screen is opened from, passed on under key_enter_from
     */
    public static void start(Context context, int enterFrom) {
        Intent intent = new Intent(context, JunkCleanActivity.class);
        intent.putExtra("key_enter_from", enterFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_screen);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.junk_clean);
    }
}
