/*
 * Shows battery temperature, capacity and voltage with a save-power button, and gets those values
 * from a BatteryPresenter. newInstance stores the page index in the arguments, and onCreate reads
 * it back. onCreateView binds the views and then creates and registers the presenter, which pushes
 * values back through the setter methods. Each onResume and configuration change first recolors
 * the page and announces the page index on EventBus, then asks the presenter to re-read all
 * battery values. The presenter is unregistered and dropped when the view is destroyed, so a
 * rebuilt view gets a fresh one.
 */
package com.bradetro.battery.activity.main.battery;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseFragment;
import com.bradetro.battery.activity.BasePresenter;
import com.bradetro.battery.activity.main.boost.BoostPosition;
import com.bradetro.battery.activity.optimize.BatteryOptimizeHelper;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.engine.prefs.PrefsManager;
import com.bradetro.battery.engine.statistics.EventTracker;
import com.bradetro.battery.entity.event.FragmentIndexEvent;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.feiyu.speed.cleaner.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 电池fragment
 */
public class BatteryFragment extends BaseFragment implements BatteryContract.BatteryView {
    /**
     * Set in initPresenter and cleared in onDestroyView. Null means there is no registered
     * presenter, which updatePresenter and both destroy methods check.
     */
    private BatteryContract.Presenter presenter = null;
    private TextView optimizeView;
    private View batteryContainer;

    /**
     * 温度，电容，电压组件
     */
    private TextView temperatureView;
    private TextView temperatureUnitView;
    private TextView temperatureContentView;
    private TextView capacityView;
    private TextView capacityUnitView;
    private TextView capacityContentView;
    private TextView voltageView;
    private TextView voltageUnitView;
    private TextView voltageContentView;
    /**
     * 颜色值
     */
    private int lightColor;
    /**
     * Set to blue in initPresenter and switched between red and blue by refreshColors;
     * getLightColor and getDarkColor return the current pair.
     */
    private int darkColor;
    /**
     * fragment的显示动画
     */
    private Animation showAnimation = null;
    /**
     * These stay null until something assigns them, and onVisibilityChanged plays nothing while
     * the chosen thin animation is null.
     */
    private Animation hideAnimation = null;
    private Animation showContentAnimation = null;
    private Animation hideContentAnimation = null;
    private Animation showBatteryAnimation = null;
    private Animation hideBatteryAnimation = null;
    /**
     * 记录当前faragment的序号
     */
    private int fragmentIndex;

    /**
     * 电池剩余的电量百分比
     */
    private int batteryLevel;
    /**
     * Built from the root view in initViews, and it receives every new battery level through
     * setBatteryLevel.
     */
    private BatteryOptimizeHelper optimizeHelper;

    /**
     * 根据序列号创建对象
     *
     * @return 对应的fragment
     */
    public static BatteryFragment newInstance(int index) {
        // The framework keeps arguments when it recreates a fragment, so the index survives that,
        // unlike a constructor parameter. onCreate leaves the index at 0 when there are no
        // arguments and sets -1 when the key is missing.
        BatteryFragment fragment = new BatteryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 获取要现实的fragment的序号
         */
        if (getArguments() != null) {
            fragmentIndex = getArguments().getInt("fragment_index", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_battery, container, false);
        initViews(rootView);
        // initPresenter has to follow initViews. Registering the battery receiver can deliver the
        // current battery state soon after, and setBatteryLevel then needs optimizeHelper.
        initPresenter();
        return rootView;
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        EventTracker.getInstance().track(new CommonStatisticsBean("f000_save"));
    }

    private void initPresenter() {
        // setPresenter casts its argument to BatteryPresenter, so only that class can be passed
        // here.
        setPresenter(new BatteryPresenter(this));
        /**
         * 注册presenter的广播接收器和EventBus
         */
        presenter.register(context);
        // 获得颜色值
        lightColor = getResources().getColor(R.color.boostLightBlue);
        darkColor = getResources().getColor(R.color.boostDarkBlue);
        onInitDone();
    }

    private void updatePresenter() {
        // Returns early before onCreateView has made a presenter or after onDestroyView has
        // dropped it, which onConfigurationChanged can run into.
        if (presenter == null) {
            return;
        }
        /**
         * 更新电量
         */
        presenter.updateBatteryLevel(context);
        /**
         * 更新温度
         */
        presenter.updateTemperature(context);
        /**
         * 更新电容
         */
        presenter.updateCapacity(context);
        /**
         * 更新电压
         */
        presenter.updateVoltage(context);
        // After the four direct reads, asks the shared BatteryEngine to refresh as well.
        presenter.refreshData();
    }

    private void initViews(View rootView) {
        /**
         * 找到对应的view
         */
        // 立即省电按钮
        optimizeHelper = new BatteryOptimizeHelper(rootView);
        optimizeView = rootView.findViewById(R.id.tv_main_battery_optimize);
        // 温度
        temperatureView = rootView.findViewById(R.id.tv_main_battery_temperature);
        temperatureUnitView = rootView.findViewById(R.id.tv_main_battery_temperature_unit);
        temperatureContentView = rootView.findViewById(R.id.tv_main_battery_temperature_content);
        // 容量
        capacityView = rootView.findViewById(R.id.tv_main_battery_capacity);
        capacityUnitView = rootView.findViewById(R.id.tv_main_battery_capacity_unit);
        capacityContentView = rootView.findViewById(R.id.tv_main_battery_capacity_content);
        // 电压
        voltageView = rootView.findViewById(R.id.tv_main_battery_voltage);
        voltageUnitView = rootView.findViewById(R.id.tv_main_battery_voltage_unit);
        voltageContentView = rootView.findViewById(R.id.tv_main_battery_voltage_content);
        // 电池区域
        batteryContainer = rootView.findViewById(R.id.fl_battery);
        /**
         * 修复电池按钮的监听
         */
        optimizeView.setOnClickListener(batterySaveListener);

        // get batteryContainer get position
        batteryContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first, so the position is recorded only once, on the first
                // pre-draw after layout, when the screen location is known.
                batteryContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                int[] location = new int[2];

                batteryContainer.getLocationOnScreen(location);

                // Only the vertical screen coordinate is kept, in a static field of BoostPosition.
                BoostPosition.batteryContainerY = location[1];
                // Returning true lets the pending frame draw.
                return true;
            }
        });

        optimizeHelper.init();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Picks show or hide animations from the new visibility. Values and units share the thin
        // animation, and the content views take the thick one.
        Animation batteryAnimation = isVisible ? showBatteryAnimation : hideBatteryAnimation;
        Animation thinAnimation = isVisible ? showAnimation : hideAnimation;
        Animation thickAnimation = isVisible ? showContentAnimation : hideContentAnimation;
        // Whether anything plays depends only on the thin animation; the thick one is passed on as
        // it is.
        if (thinAnimation != null) {
            // 动画
            temperatureView.startAnimation(thinAnimation);
            temperatureUnitView.startAnimation(thinAnimation);
            temperatureContentView.startAnimation(thickAnimation);
            capacityView.startAnimation(thinAnimation);
            capacityUnitView.startAnimation(thinAnimation);
            capacityContentView.startAnimation(thickAnimation);
            voltageView.startAnimation(thinAnimation);
            voltageUnitView.startAnimation(thinAnimation);
            voltageContentView.startAnimation(thickAnimation);
        }
    }

    @Override
    public void setTemperature(String temperature, String unit) {
        temperatureView.setText(temperature);
        temperatureUnitView.setText(unit);
    }

    @Override
    public void setCapacity(String capacity) {
        capacityView.setText(capacity);
    }

    @Override
    public void setVoltage(String voltage) {
        voltageView.setText(voltage);
    }

    @Override
    public void setBatteryLevel(int level) {
        // Keeps the latest level and forwards it to optimizeHelper.
        this.batteryLevel = level;
        optimizeHelper.updateBatteryLevel(level);
    }

    @Override
    public void setAvailableTime(String time, String unit) {
        // no-op
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colors are recomputed before the presenter re-reads every value, and
        // onConfigurationChanged repeats the same pair of steps.
        refreshColors();
        updatePresenter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /**
         * 恢复程序更新颜色
         */
        refreshColors();
        updatePresenter();
    }

    /**
     * 刷新界面上所有的颜色
     */
    public void refreshColors() {
        // onConfigurationChanged can run before onCreateView has found the views.
        if (optimizeView == null) {
            return;
        }
        // 如果超过半小时没有进行优化需要显示红色
        long lastOptimizeTime = PrefsManager.getInstance().getPrefs("sp_tool_user").getLong("sp_key_last_optimize_time", 0L);
        long now = System.currentTimeMillis();
        // 30 * 60 * 1000 is 1,800,000 ms. An optimization 10 minutes ago gives 600,000 and stays
        // blue, while 31 minutes gives 1,860,000 and turns red. Exactly 30 minutes also turns red
        // because the test is >=.
        if (now - lastOptimizeTime >= 30 * 60 * 1000) {
            lightColor = context.getResources().getColor(R.color.boostLightRed);
            darkColor = context.getResources().getColor(R.color.boostDarkRed);
            optimizeView.setTextColor(context.getResources().getColor(R.color.boostTextRed));
        }
        // 没有超过半小时正常显示蓝色
        else {
            lightColor = context.getResources().getColor(R.color.boostLightBlue);
            darkColor = context.getResources().getColor(R.color.boostDarkBlue);
            optimizeView.setTextColor(context.getResources().getColor(R.color.boostTextBlue));
        }
        // Posted on every refresh with this page's index, so subscribers learn which page just
        // refreshed its colors.
        EventBus.getDefault().post(new FragmentIndexEvent(fragmentIndex));
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException for any other Presenter implementation.
        this.presenter = (BatteryPresenter) presenter;
    }

    @Override
    public int getDarkColor() {
        return darkColor;
    }

    @Override
    public int getLightColor() {
        return lightColor;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers a new presenter each time the view is created, so the old one is
        // released with its view.
        if (presenter != null) {
            // Unregistering also makes the presenter drop its receiver and its view reference, so
            // no callback reaches this destroyed view.
            presenter.unregister(context);
            presenter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * 反注册广播接收器
         */
        if (presenter != null) {
            // Normally runs after onDestroyView, when presenter is already null, so this only
            // unregisters a presenter whose view was never torn down.
            presenter.unregister(context);
        }
    }

    private void onInitDone() {

    }

    /**
     * 立即省电的监听器定义
     */
    private View.OnClickListener batterySaveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tracks the tap, then opens the save screen with the host activity and false.
            EventTracker.getInstance().track(new CommonStatisticsBean("c000_save_button"));
            BatterySaveActivity.start(getActivity(), false);
        }
    };

}
