package com.bradetro.battery.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class AppBaseActivity extends AppCompatActivity {
}
