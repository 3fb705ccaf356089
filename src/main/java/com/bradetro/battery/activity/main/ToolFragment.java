/*
 * Shows the tools page and turns taps on its entry areas into tracked launches of the deep clean,
 * junk clean, WX clean, charging and CPU cool-down screens. onCreateView inflates the layout, and
 * initViews binds each area to a click handler. Four areas use listener fields, while the WX area
 * uses the fragment's own onClick. Each handler records a statistics event and starts its activity
 * with the inherited context. The colors it reports are a fixed blue pair, and each show of the
 * fragment records a page-view event.
 */
package com.bradetro.battery.activity.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradetro.battery.activity.BaseFragment;
import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.charging.ChargingActivity;
import com.bradetro.battery.activity.cpucooldown.CPUCoolDownActivity;
import com.bradetro.battery.activity.deepclean.DeepCleanActivity;
import com.bradetro.battery.activity.junkclean.JunkCleanActivity;
import com.bradetro.battery.activity.newspaper.PowerNewsPaperActivity;
import com.bradetro.battery.activity.wxclean.WXCleanActivity;
import com.bradetro.battery.engine.statistics.EventLogger;
import com.bradetro.battery.engine.statistics.EventTracker;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.feiyu.speed.cleaner.R;

public class ToolFragment extends BaseFragment implements View.OnClickListener, AppBaseActivity {

    private View wxCleanArea;
    private View chargingStatusEntrance;
    private View cpuCoolDownArea;
    private View deepCleanArea;
    private View junkCleanArea;

    public static ToolFragment newInstance() {
        return new ToolFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tool, container, false);
        initViews(rootView);
        buildDeviceInfo();
        return rootView;
    }

    private void buildDeviceInfo() {
        String deviceName = Build.BRAND.toUpperCase() + " " + Build.MODEL;
    }

    private View.OnClickListener powerNewsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.getInstance().track(new CommonStatisticsBean("c000_tool_consump"));
            Intent intent = new Intent(context, PowerNewsPaperActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Opens junk clean through that activity's own static start helper, passing 0, instead of
     * building an Intent here.
     */
    private View.OnClickListener junkCleanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.getInstance().track(new CommonStatisticsBean("c000_junk"));
            JunkCleanActivity.start(context, 0);
        }
    };

    private View.OnClickListener deepCleanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.getInstance().track(new CommonStatisticsBean("c000_tool_deepclean"));
            Intent intent = new Intent(context, DeepCleanActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Looks up each entry area in the inflated root and attaches its handler. The listener fields
     * are field initializers, so they are already set when this runs, even those declared further
     * down. A missing view ID would make findViewById return null and the following
     * setOnClickListener call fail.
     */
    private void initViews(View rootView) {
        // 深度清理点击事件
        deepCleanArea = rootView.findViewById(R.id.rl_deep_clean_area);
        deepCleanArea.setOnClickListener(deepCleanListener);

        // 垃圾清理点击事件
        junkCleanArea = rootView.findViewById(R.id.rl_junk_clean_area);
        junkCleanArea.setOnClickListener(junkCleanListener);

        // 微信清理点击事件
        wxCleanArea = rootView.findViewById(R.id.wx_clean_area);
        // The WX area is routed to this fragment's onClick, which filters by view ID.
        wxCleanArea.setOnClickListener(this);

        // 充电详情页点击
        chargingStatusEntrance = rootView.findViewById(R.id.ll_charging_status_entrance);
        chargingStatusEntrance.setOnClickListener(chargingListener);

        cpuCoolDownArea = rootView.findViewById(R.id.ll_cpu_cool_down);
        cpuCoolDownArea.setOnClickListener(cpuCoolDownListener);
        // Forces the CPU cool-down entry visible whatever visibility the layout gives it.
        cpuCoolDownArea.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener chargingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.getInstance().track(new CommonStatisticsBean("c000_tool_charge"));
            Intent intent = new Intent(context, ChargingActivity.class);
            // Adds a boolean extra under intent_key_enter_from_click set to true; the key has to
            // match what ChargingActivity reads.
            intent.putExtra("intent_key_enter_from_click", true);
            startActivity(intent);
        }
    };

    private View.OnClickListener cpuCoolDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.getInstance().track(new CommonStatisticsBean("c000_tool_cpu"));
            Intent intent = new Intent(context, CPUCoolDownActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update(Object object) {

    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Reports the page view each time the fragment is shown, after the base class has handled
        // the show.
        EventTracker.getInstance().track(new CommonStatisticsBean("f000_tool"));

    }

    @Override
    public int getDarkColor() {
        // Reads from the application instance's resources, so the result is the same blue pair
        // whatever state the fragment is in.
        return BlueBatteryApplication.getInstance().getResources().getColor(R.color.boostDarkBlue);
    }

    @Override
    public int getLightColor() {
        return BlueBatteryApplication.getInstance().getResources().getColor(R.color.boostLightBlue);
    }

    @Override
    public void onClick(View v) {
        // Any other view given this listener does nothing, because only the WX area's ID starts an
        // activity.
        if (v.getId() == R.id.wx_clean_area) {
            Intent wxCleanIntent = new Intent(context, WXCleanActivity.class);
            startActivity(wxCleanIntent);

            // Unlike the other entries, this one logs through EventLogger, and only after the
            // activity has been started.
            EventLogger.log("c000_tool_wechat");
        }
    }
}
