package com.bradetro.battery.engine.abtest;

import com.bradetro.battery.engine.prefs.PrefsManager;

/**
 * The user's A/B test group, kept in store "sp_abtest" under "user".
 */
public class ABTest {

    private static final ABTest instance = new ABTest();

    public static ABTest getInstance() {
        return instance;
    }

    public boolean isTestUser(String user) {
        return user.equals(PrefsManager.getInstance().getPrefs("sp_abtest").getString("user", ""));
    }
}
