/*
 * Hosts the display settings fragment in fl_content. It connects the fragment to a new
 * DisplaySettingPresenter in both directions before adding it, and the back row finishes the
 * activity.
 */
package com.bradetro.battery.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bradetro.battery.activity.AppBaseActivity;
import com.bradetro.battery.util.FragmentUtil;
import com.feiyu.speed.cleaner.R;

public class SettingDisplayActivity extends AppBaseActivity {

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_display);
        LinearLayout backBtnLayout = findViewById(R.id.back_layout);
        backBtnLayout.setOnClickListener(backClickListener);

        // Reuses a fragment already held in fl_content, for example after the activity is
        // recreated, and otherwise creates one.
        DisplaySettingFragment settingFragment = (DisplaySettingFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (settingFragment == null) {
            settingFragment = DisplaySettingFragment.newInstance();
        }
        // A new presenter is made on every onCreate, so a reused fragment also gets a new one.
        DisplaySettingPresenter presenter = new DisplaySettingPresenter();
        // The presenter is set before addFragment, so it is already in place when the fragment
        // builds its view.
        settingFragment.setPresenter(presenter);
        presenter.setView(settingFragment);
        FragmentUtil.addFragment(getSupportFragmentManager(), settingFragment, R.id.fl_content);
    }
}
