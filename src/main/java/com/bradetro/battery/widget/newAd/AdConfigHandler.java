/*
 * Copies the scan interval and notify flag of the first config entry into AdConfigManager; later
 * entries are ignored.
 */
package com.bradetro.battery.widget.newAd;

import com.bradetro.battery.engine.ad.AdConfigManager;
import com.bradetro.battery.entity.model.ABTestResponse;

import java.util.List;

/**
 * Applies the ad config of the A/B answer (section 853) to what AdConfigManager serves.
 */
public class AdConfigHandler {

    public static void handleAbTestResponse(ABTestResponse response) {
        // A missing section leaves the saved config as it was.
        if (response.getDatas().getInfos853() == null) {
            return;
        }
        List<ABTestResponse.Datas.Infos853.Cfgs> cfgs = response.getDatas().getInfos853().getCfgs();
        // A null or empty list also leaves it unchanged.
        if (cfgs != null && !cfgs.isEmpty()) {
            ABTestResponse.Datas.Infos853.Cfgs config = cfgs.get(0);
            AdConfigManager.getInstance().saveConfig(config.getScanInterval(), config.isNotifyEnabled());
        }
    }
}
