/*
 * Runs the display settings screen as the view half of a presenter pair. It binds switches, rows
 * and labels, sends user changes to the presenter, and redraws from the presenter's getters. Row
 * clicks and switch callbacks both end in the same private on…Changed helpers, and each helper
 * returns early while no presenter is set. For that reason setPresenter must run before
 * onCreateView, or presenter.start is skipped. The low power ringtone row follows the low power
 * prompt setting. The charge done ringtone and sleep no tip rows follow the charging tip setting.
 * The wallpaper switch is set only from code, never by its own toggle.
 */
package com.bradetro.battery.activity.setting;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseFragment;
import com.bradetro.battery.activity.wallpaper.WallpaperChangeEvent;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.bradetro.battery.activity.wallpaper.WallpaperSettingActivity;
import com.bradetro.battery.activity.wallpaper.WallpaperSettingViewModel;
import com.bradetro.battery.widget.SwitchView;
import com.feiyu.speed.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DisplaySettingFragment extends BaseFragment implements DisplaySettingContract.DisplaySettingView {

    private LinearLayout chargingLockLayout;
    private SwitchView chargingLockSwitch;

    /**
     * This row is hidden in bindViews, yet its switch still gets a listener and is set in
     * refreshSwitches.
     */
    private LinearLayout powerNewPaperLayout = null;
    private SwitchView powerNewPaperSwitch = null;

    private LinearLayout tempMarkLayout = null;
    private TextView curTempMarkText = null;

    private LinearLayout chargingPopLayout;
    private SwitchView chargingPopSwitch;

    private LinearLayout highTempLayout = null;
    private SwitchView highTempSwitch = null;
    private TextView highTempContentText = null;

    private LinearLayout lowPowerPromptLayout = null;
    private SwitchView lowPowerPromptSwitch = null;

    private LinearLayout lowPowerRingtoneLayout = null;
    private TextView lowPowerRingtoneSettingText = null;
    private TextView lowPowerRingtoneNameText = null;

    private LinearLayout chargingTipLayout = null;
    private SwitchView chargingTipSwitch = null;
    /**
     * refreshSwitches hides this text and shows chargingTipSwitch in its place.
     */
    private TextView chargingTipLoadingText = null;

    private LinearLayout chargeDoneRingtoneLayout = null;
    private TextView chargeDoneRingtoneSettingText = null;
    private TextView chargeDoneRingtoneNameText = null;

    private LinearLayout sleepNoTipLayout = null;
    private TextView sleepNoTipSettingText = null;
    /**
     * This is an ImageButton, not a SwitchView, so it has no checked state. Its on and off look
     * comes only from the background set by setCheckButtonBackground.
     */
    private ImageButton sleepNoTipCheck = null;

    /**
     * This row is hidden in bindViews, but its switch is still set in refreshSwitches and again on
     * every onResume.
     */
    private LinearLayout lowPowerCleanLayout = null;
    private SwitchView lowPowerCleanSwitch = null;

    private LinearLayout boostShortcutLayout;

    /**
     * The switch is disabled in setSwitchListeners. Its checked state comes from onResume,
     * refreshSwitches, onWallpaperChanged and onWallpaperChange.
     */
    private SwitchView wallpaperSwitch = null;
    private LinearLayout wallpaperLayout = null;

    private SwitchView powerNotifySwitch = null;
    private LinearLayout powerNotifyLayout = null;

    /**
     * Stays null until setPresenter runs. Every handler below checks it before use.
     */
    private DisplaySettingContract.Presenter presenter;

    public static DisplaySettingFragment newInstance() {
        return new DisplaySettingFragment();
    }

    @Override
    public void setPresenter(DisplaySettingContract.Presenter presenter) {
        // Must be called before onCreateView. Otherwise presenter.start never runs and every
        // change handler does nothing.
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_display, container, false);
        // Views are bound before presenter.start, so any view callback that start triggers finds
        // the fields already set.
        bindViews(rootView);
        loadPresenterData();
        // This is matched by EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void loadPresenterData() {
        if (presenter == null) {
            return;
        }
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from an activity started here. That way this
        // switch and the wallpaper switch are re-read, not left as set at creation.
        lowPowerCleanSwitch.setChecked(presenter.isLowPowerCleanOn());
        // getWallpaperInfo returns null when no live wallpaper is running. wallpaperName then
        // stays null and the switch goes off.
        WallpaperInfo info = WallpaperManager.getInstance(getHostContext()).getWallpaperInfo();
        String wallpaperName = info == null ? null : info.getServiceName();
        // Both tests must pass. For example, if this app's service is the live wallpaper but
        // WallpaperHelper reports it disabled, the switch still ends unchecked.
        if (WallpaperSettingViewModel.WALLPAPER_SERVICE_NAME.equals(wallpaperName) && WallpaperHelper.isEnabled()) {
            wallpaperSwitch.setChecked(true);
        } else {
            wallpaperSwitch.setChecked(false);
        }
    }

    private void bindViews(View rootView) {
        tempMarkLayout = rootView.findViewById(R.id.temp_mark_setting_layout);
        curTempMarkText = rootView.findViewById(R.id.cur_temp_mark_text);

        chargingPopLayout = rootView.findViewById(R.id.charging_pop_setting_layout);
        chargingPopSwitch = rootView.findViewById(R.id.charging_pop_setting);

        chargingLockLayout = rootView.findViewById(R.id.charging_lock_setting_layout);
        chargingLockSwitch = rootView.findViewById(R.id.charging_lock_setting);


        powerNewPaperLayout = rootView.findViewById(R.id.power_new_paper_setting_layout);
        powerNewPaperLayout.setVisibility(View.GONE);
        powerNewPaperSwitch = rootView.findViewById(R.id.power_new_paper_setting);


        highTempLayout = rootView.findViewById(R.id.high_temp_setting_layout);
        highTempSwitch = rootView.findViewById(R.id.high_temp_prompt_switch);
        highTempContentText = rootView.findViewById(R.id.high_temp_setting_content_text);

        lowPowerPromptLayout = rootView.findViewById(R.id.low_power_prompt_layout);
        lowPowerPromptSwitch = rootView.findViewById(R.id.low_power_prompt_switch);

        lowPowerRingtoneLayout = rootView.findViewById(R.id.low_power_ringtone_layout);
        lowPowerRingtoneSettingText = rootView.findViewById(R.id.low_power_rongtone_setting_text);
        lowPowerRingtoneNameText = rootView.findViewById(R.id.low_power_ringtone_name_text);

        chargingTipLayout = rootView.findViewById(R.id.charging_tip_switch_layout);
        chargingTipSwitch = rootView.findViewById(R.id.charging_tip_switch);
        chargingTipLoadingText = rootView.findViewById(R.id.charging_tip_switch_loading_text);

        chargeDoneRingtoneLayout = rootView.findViewById(R.id.charge_done_ringtone_layout);
        chargeDoneRingtoneSettingText = rootView.findViewById(R.id.charge_done_ringtone_setting_text);
        chargeDoneRingtoneNameText = rootView.findViewById(R.id.charge_done_ringtone_name_text);

        sleepNoTipLayout = rootView.findViewById(R.id.sleep_no_tip_layout);
        sleepNoTipSettingText = rootView.findViewById(R.id.sleep_no_tip_setting_text);
        sleepNoTipCheck = rootView.findViewById(R.id.sleep_no_tip_check);

        lowPowerCleanLayout = rootView.findViewById(R.id.low_power_clean_setting_layout);
        lowPowerCleanLayout.setVisibility(View.GONE);
        lowPowerCleanSwitch = rootView.findViewById(R.id.low_power_clean_setting);

        boostShortcutLayout = rootView.findViewById(R.id.boost_shortcut_setting_layout);

        wallpaperLayout = rootView.findViewById(R.id.wallpaper_setting_layout);
        wallpaperSwitch = rootView.findViewById(R.id.wallpaper_setting);

        powerNotifyLayout = rootView.findViewById(R.id.power_notify_setting_layout);
        powerNotifySwitch = rootView.findViewById(R.id.power_notify_setting);

        // Listeners are attached only after every field above is bound, because they reference
        // those fields.
        setSwitchListeners();
        setSleepNoTipListeners();
        setClickListeners();
    }


    private void setClickListeners() {

        // Most rows toggle their switch with performClick, then pass the switch's new state to the
        // same handler its listener uses. The temperature, ringtone and boost rows open choosers
        // instead.
        chargingLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargingLockSwitch.performClick();
                onChargingLockChanged(chargingLockSwitch.isChecked());
            }
        });

        tempMarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTempMarkClick();
            }
        });

        chargingPopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargingPopSwitch.performClick();
                onChargingPopChanged(chargingPopSwitch.isChecked());
            }
        });

        powerNewPaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                powerNewPaperSwitch.performClick();
                onPowerNewPaperChanged(powerNewPaperSwitch.isChecked());
            }
        });

        highTempLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highTempSwitch.performClick();
                onHighTempChanged(highTempSwitch.isChecked());
            }
        });

        lowPowerPromptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowPowerPromptSwitch.performClick();
                onLowPowerPromptChanged(lowPowerPromptSwitch.isChecked());
            }
        });

        lowPowerRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLowPowerRingtone();
            }
        });

        chargingTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargingTipSwitch.performClick();
                onChargingTipChanged(chargingTipSwitch.isChecked());
            }
        });

        chargeDoneRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChargeDoneRingtone();
            }
        });

        sleepNoTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row delegates to the check button, so sleep no tip is toggled in one place
                // only.
                sleepNoTipCheck.performClick();
            }
        });

        lowPowerCleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowPowerCleanSwitch.performClick();
                onLowPowerCleanChanged(lowPowerCleanSwitch.isChecked());
            }
        });

        boostShortcutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoostShortcutClick();
            }
        });

        wallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inverse of the current state without toggling the switch. The switch
                // turns on only later, through onResume or the wallpaper event.
                onWallpaperChanged(!wallpaperSwitch.isChecked());
            }
        });

        powerNotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the presenter is told the inverse state here; the switch itself is not
                // toggled by this row.
                onPowerNotifyChanged(!powerNotifySwitch.isChecked());
            }
        });
    }

    private void setSwitchListeners() {
        highTempSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                onHighTempChanged(checked);
            }
        });

        lowPowerPromptSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                onLowPowerPromptChanged(checked);
            }
        });

        chargingPopSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                onChargingPopChanged(checked);
            }
        });

        chargingTipSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                onChargingTipChanged(checked);
            }
        });

        chargingLockSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                onChargingLockChanged(checked);
            }
        });

        powerNewPaperSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                onPowerNewPaperChanged(checked);
            }
        });

        lowPowerCleanSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                onLowPowerCleanChanged(checked);
            }
        });

        // The wallpaper switch is disabled and gets a plain click listener instead of a checked
        // listener. Like its row, it asks for the inverse of its current state.
        wallpaperSwitch.setEnabled(false);
        wallpaperSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWallpaperChanged(!wallpaperSwitch.isChecked());
            }
        });

        powerNotifySwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                onPowerNotifyChanged(checked);
            }
        });
    }

    private void setSleepNoTipListeners() {
        sleepNoTipCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    return;
                }
                // Reads the stored value, because the button keeps no state. For example, stored
                // false is saved as true and the background switches to the on drawable.
                boolean oldSelected = presenter.isSleepNoTipOn();
                presenter.setSleepNoTip(!oldSelected);
                setCheckButtonBackground(sleepNoTipCheck, !oldSelected);
            }
        });
    }

    private void refreshSwitches() {
        if (presenter == null) {
            return;
        }
        // Replaces the loading text with the real charging tip switch once presenter values are
        // available.
        chargingTipLoadingText.setVisibility(View.GONE);
        chargingTipSwitch.setVisibility(View.VISIBLE);
        highTempSwitch.setChecked(presenter.isHighTempPromptOn());
        lowPowerPromptSwitch.setChecked(presenter.isLowPowerPromptOn());
        chargingTipSwitch.setChecked(presenter.isChargingTipOn());
        chargingPopSwitch.setChecked(presenter.isChargingPopOn());
        chargingLockSwitch.setChecked(presenter.isChargingLockOn());
        powerNewPaperSwitch.setChecked(presenter.isPowerNewPaperOn());
        lowPowerCleanSwitch.setChecked(presenter.isLowPowerCleanOn());
        // Wallpaper state here comes from the presenter. onResume and onWallpaperChange instead
        // check the running wallpaper service.
        wallpaperSwitch.setChecked(presenter.isWallpaperOn());
        powerNotifySwitch.setChecked(presenter.isPowerNotifyOn());
    }

    private void refreshSettingStates() {
        refreshRingtoneState();
        refreshSleepNoTipState();
    }

    private void refreshSleepNoTipState() {
        if (presenter == null) {
            return;
        }
        // With the charging tip off, both dependent rows are greyed with process_bg_color and made
        // unclickable. The check also shows off even if sleep no tip is stored as on; the stored
        // value itself is not changed.
        if (presenter.isChargingTipOn()) {
            chargeDoneRingtoneSettingText.setTextColor(getResources().getColor(R.color.main_text_color));
            chargeDoneRingtoneNameText.setTextColor(getResources().getColor(R.color.main_text_color));
            chargeDoneRingtoneLayout.setClickable(true);

            sleepNoTipSettingText.setTextColor(getResources().getColor(R.color.main_text_color));
            sleepNoTipLayout.setClickable(true);
            sleepNoTipCheck.setEnabled(true);
            setCheckButtonBackground(sleepNoTipCheck, presenter.isSleepNoTipOn());
        } else {

            chargeDoneRingtoneSettingText.setTextColor(getResources().getColor(R.color.process_bg_color));
            chargeDoneRingtoneNameText.setTextColor(getResources().getColor(R.color.process_bg_color));
            chargeDoneRingtoneLayout.setClickable(false);

            sleepNoTipSettingText.setTextColor(getResources().getColor(R.color.process_bg_color));
            sleepNoTipLayout.setClickable(false);
            sleepNoTipCheck.setEnabled(false);
            setCheckButtonBackground(sleepNoTipCheck, false);
        }
    }

    private void refreshRingtoneState() {
        if (presenter == null) {
            return;
        }
        // With the low power prompt off, the ringtone row is greyed and unclickable, so its
        // chooser cannot be opened.
        if (presenter.isLowPowerPromptOn()) {
            lowPowerRingtoneSettingText.setTextColor(getResources().getColor(R.color.main_text_color));
            lowPowerRingtoneNameText.setTextColor(getResources().getColor(R.color.main_text_color));
            lowPowerRingtoneLayout.setClickable(true);
        } else {
            lowPowerRingtoneSettingText.setTextColor(getResources().getColor(R.color.process_bg_color));
            lowPowerRingtoneNameText.setTextColor(getResources().getColor(R.color.process_bg_color));
            lowPowerRingtoneLayout.setClickable(false);
        }
    }

    private void setCheckButtonBackground(ImageButton chkBtn, boolean check) {
        if (check) {
            // Only the background changes, since ImageButton has no checked state of its own.
            chkBtn.setBackgroundResource(R.drawable.new_mode_mow);
        } else {
            chkBtn.setBackgroundResource(R.drawable.new_mode_off);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter == null) {
            return;
        }
        // Results of activities started through startSubActivity come back here and go to the
        // presenter with their request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Context getHostContext() {
        // getContext returns null while the fragment is not attached.
        return getContext();
    }

    @Override
    public void refreshAll() {
        // Switches are set first, then the dependent rows, which read the same presenter values.
        refreshSwitches();
        refreshSettingStates();
    }

    @Override
    public void startSubActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setChargeDoneRingtoneName(String ringtoneName) {
        this.chargeDoneRingtoneNameText.setText(ringtoneName);
    }

    @Override
    public void setLowPowerRingtoneName(String ringtoneName) {
        this.lowPowerRingtoneNameText.setText(ringtoneName);
    }

    @Override
    public void setHighTempContent(String content) {
        this.highTempContentText.setText(content);
    }

    @Override
    public void setCurTempMarkText(String text) {
        this.curTempMarkText.setText(text);
    }

    @Override
    public void openWallpaperSetting() {
        // hostActivity is inherited from BaseFragment.
        WallpaperSettingActivity.start(hostActivity, true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is released before the EventBus unregistration below.
            presenter.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    private void onBoostShortcutClick() {
        if (presenter == null) {
            return;
        }
        presenter.handleBoostShortcut();
    }

    private void onHighTempChanged(boolean checked) {
        if (presenter == null) {
            return;
        }
        presenter.setHighTempPrompt(checked);
    }

    private void onChargingTipChanged(boolean checked) {
        if (presenter == null) {
            return;
        }
        presenter.setChargingTip(checked);
        // The dependent rows are redrawn right after saving, so the charge done ringtone and sleep
        // no tip rows enable or grey out at once.
        refreshSleepNoTipState();
    }

    private void openChargeDoneRingtone() {
        if (presenter == null) {
            return;
        }
        presenter.chooseChargeDoneRingtone();
    }

    private void onChargingPopChanged(boolean checked) {
        if (presenter == null) {
            return;
        }
        presenter.setChargingPop(checked);
    }

    private void onTempMarkClick() {
        if (presenter == null) {
            return;
        }
        presenter.chooseTempMark();
    }

    private void onChargingLockChanged(boolean checked) {
        if (presenter == null) {
            return;
        }
        presenter.setChargingLock(checked);
    }

    private void onPowerNewPaperChanged(boolean checked) {
        if (presenter == null) {
            return;
        }
        presenter.setPowerNewPaper(checked);
    }

    private void onLowPowerPromptChanged(boolean checked) {
        if (presenter == null) {
            return;
        }
        presenter.setLowPowerPrompt(checked);
        // The ringtone row is redrawn right after saving, so it enables or greys out at once.
        refreshRingtoneState();
    }

    private void onLowPowerCleanChanged(boolean checked) {
        if (presenter == null) {
            return;
        }
        presenter.setLowPowerClean(checked);
    }

    private void openLowPowerRingtone() {
        if (presenter == null) {
            return;
        }
        presenter.chooseLowPowerRingtone();
    }

    private void onWallpaperChanged(boolean checked) {
        if (presenter == null) {
            return;
        }
        presenter.setWallpaper(checked);
        // Turning off unchecks the switch at once. Turning on leaves it as it is until
        // onWallpaperChange or onResume confirms the live wallpaper.
        if (!checked) {
            wallpaperSwitch.setChecked(false);
        }
    }

    private void onPowerNotifyChanged(boolean checked) {
        if (presenter == null) {
            return;
        }
        presenter.setPowerNotify(checked);
    }

    /**
     * Delivered on the main thread because the method touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWallpaperChange(WallpaperChangeEvent wallpaperChangeEvent) {
        // Checked only when the event says the wallpaper was applied and WallpaperHelper is
        // enabled. Any other combination unchecks the switch.
        if (wallpaperChangeEvent.isApplied && WallpaperHelper.isEnabled()) {
            wallpaperSwitch.setChecked(true);
        } else {
            wallpaperSwitch.setChecked(false);
        }
    }
}
