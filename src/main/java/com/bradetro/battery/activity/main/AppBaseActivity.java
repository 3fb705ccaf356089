package com.bradetro.battery.activity.main;

/**
 * A tab that the main screen can hand an update to.
 */
public interface AppBaseActivity {

    void update(Object object);
}
