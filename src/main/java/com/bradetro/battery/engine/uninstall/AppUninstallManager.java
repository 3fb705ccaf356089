package com.bradetro.battery.engine.uninstall;

import com.bradetro.battery.engine.prefs.PrefsManager;
import com.bradetro.battery.entity.model.ABTestResponse;

/**
 * Keeps the config of the popup that offers a clean after an app is uninstalled.
 */
public class AppUninstallManager {

    public static void savePopupCleanWindowConfig(ABTestResponse.Datas.Infos854.Cfgs cfgs) {
        PrefsManager prefs = PrefsManager.getInstance().getPrefs("sp_uninstall");
        prefs.putString("popup_clean_switch", cfgs.getSwitch());
        prefs.commit();
    }
}
