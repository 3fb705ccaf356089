package com.bradetro.battery.activity.boost;

import android.content.Context;
import android.content.Intent;

import com.bradetro.battery.activity.AppBaseActivity;

/**
 * 游戏加速界面。
 */
public class GameBoostActivity extends AppBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, GameBoostActivity.class));
    }
}
