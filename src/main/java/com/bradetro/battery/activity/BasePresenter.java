package com.bradetro.battery.activity;

/**
 * Marks a screen's presenter.
 */
public interface BasePresenter {
}
