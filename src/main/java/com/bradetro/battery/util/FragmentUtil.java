package com.bradetro.battery.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtil {

    /**
     * Adds the fragment to the container unless it is already added.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(containerId, fragment).commit();
        }
    }
}
