package com.bradetro.battery.activity;

/**
 * The page a tab is asked to show.
 */
public class PageInfoBean {
}
