/*
 * Keeps the three tabs in one container and switches between them with show and hide rather than
 * replace, so each tab keeps its state. Every tab change goes through showTab, which tracks
 * currentIndex, calls the page hooks and repaints the gradient from the shown tab's colours.
 * EventBus events that name the current index also trigger a repaint. The intent action extra is
 * handled at creation and again for each new intent.
 */
package com.bradetro.battery.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bradetro.battery.activity.AppBaseActivity;
import com.bradetro.battery.activity.BaseFragment;
import com.bradetro.battery.activity.cpucooldown.CPUCoolDownActivity;
import com.bradetro.battery.activity.junkclean.JunkCleanActivity;
import com.bradetro.battery.activity.main.battery.BatteryFragment;
import com.bradetro.battery.activity.main.boost.BoostFragment;
import com.bradetro.battery.activity.main.boost.BoostPosition;
import com.bradetro.battery.activity.main.boost.BoostProcedureActivity;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.activity.setting.SettingDisplayActivity;
import com.bradetro.battery.entity.event.FragmentIndexEvent;
import com.bradetro.battery.entity.event.PageColorChangedEvent;
import com.bradetro.battery.widget.GradientBgRelativeLayout;
import com.feiyu.speed.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the boost, battery and tools tabs over a gradient of the shown tab's colours,
 * and the entry to the settings. A "key_intent_action" extra from the ongoing notification opens
 * 1 the boost screen, 2 battery saving, 3 junk clean, 4 CPU cool-down.
 */
public class MainActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Indexed by tab: 0 boost, 1 battery, 2 tools; the tag "tab" plus the index ties each slot to
     * its fragment across recreation.
     */
    private final BaseFragment[] fragments = new BaseFragment[3];
    /**
     * -1 means no tab is shown yet, so the first showTab call never returns early and has nothing
     * to hide.
     */
    private int currentIndex = -1;
    /**
     * Shows the gradient that paintBackground sets.
     */
    private GradientBgRelativeLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        parentLayout = findViewById(R.id.main_parent);
        findViewById(R.id.tv_tab_boost).setOnClickListener(this);
        findViewById(R.id.tv_tab_battery).setOnClickListener(this);
        findViewById(R.id.tv_tab_tools).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        // Registered here and unregistered in onDestroy; both subscribers below receive their
        // events on the main thread.
        EventBus.getDefault().register(this);

        // Fragments restored after recreation are found by tag; the others are created.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // One transaction adds the missing tabs and hides all three, so none is visible until
        // showTab picks one.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the fragment manager already holds the tabs under these tags;
            // adding new ones would stack duplicates in the container.
            fragments[i] = (BaseFragment) fragmentManager.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? BoostFragment.newInstance(0, 0)
                        : i == 1 ? BatteryFragment.newInstance(1) : ToolFragment.newInstance();
                transaction.add(R.id.fl_main_content, fragments[i], "tab" + i);
            }
            // Restored fragments are hidden as well, so only showTab decides which tab is visible.
            transaction.hide(fragments[i]);
        }
        // commit runs the transaction later on the main thread, not at this line.
        transaction.commit();
        // Also runs when the activity is recreated, with the intent it was started with.
        handleIntentAction(getIntent());
    }

    /**
     * The tabs have their views once the activity has started, so the first tab is shown here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // currentIndex starts at -1 on every new instance, so tab 0 is shown here even after
        // recreation.
        showTab(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent returns the newest intent, which is then handled at once.
        setIntent(intent);
        handleIntentAction(intent);
    }

    private void handleIntentAction(Intent intent) {
        // A missing extra reads as 0; like any value outside 1 to 4, it opens nothing.
        switch (intent.getIntExtra("key_intent_action", 0)) {
            case 1:
                BoostProcedureActivity.start(this, true);
                break;
            case 2:
                BatterySaveActivity.start(this, true);
                break;
            case 3:
                JunkCleanActivity.start(this, 0);
                break;
            case 4:
                // Opened with a plain intent because CPUCoolDownActivity has no start helper.
                startActivity(new Intent(this, CPUCoolDownActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tab_boost) {
            showTab(0);
        } else if (id == R.id.tv_tab_battery) {
            showTab(1);
        } else if (id == R.id.tv_tab_tools) {
            showTab(2);
        } else if (id == R.id.tv_setting) {
            startActivity(new Intent(this, SettingDisplayActivity.class));
        }
    }

    /**
     * Shows the tab, hides the one shown before and runs both tabs' page hooks. A tab left of the
     * one before comes in from the left.
     */
    private void showTab(int index) {
        // A click on the tab already shown changes nothing and does not run the hooks again.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(fragments[index]);
        // Skipped on the first call, when currentIndex is -1.
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
        }
        // commitNow applies the show and hide before the hooks run, so the hooks see the new
        // visibility.
        transaction.commitNow();
        if (currentIndex >= 0) {
            // The old tab hears first, with reverse false, since no animation runs for a hidden
            // tab.
            fragments[currentIndex].dispatchPageShown(false, false);
        }
        // Compared before currentIndex moves: going from tab 2 to tab 0 gives true, and from -1 to
        // 0 gives false.
        boolean reverse = index < currentIndex;
        currentIndex = index;
        // Runs after currentIndex is updated, so a colour event posted on the main thread during
        // these hooks matches the new index.
        fragments[index].dispatchPageShown(true, reverse);
        paintBackground();
    }

    private void paintBackground() {
        BaseFragment fragment = fragments[currentIndex];
        // The light colour goes on top and the dark one at the bottom; both stay in BoostPosition
        // for other screens to read.
        BoostPosition.topColor = fragment.getLightColor();
        BoostPosition.bottomColor = fragment.getDarkColor();
        parentLayout.setGradientColors(BoostPosition.topColor, BoostPosition.bottomColor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentIndex(FragmentIndexEvent event) {
        // Events for a hidden tab are dropped; its colours are read when showTab shows it.
        if (event.getIndex() == currentIndex) {
            paintBackground();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageColorChanged(PageColorChangedEvent event) {
        // Follows the same rule as FragmentIndexEvent: only a colour change of the shown tab
        // repaints.
        if (event.getIndex() == currentIndex) {
            paintBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from calling into the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
