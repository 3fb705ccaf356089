package com.bradetro.battery.engine.abtest;

/**
 * Told whether the feedback service took a feedback.
 */
public interface FeedbackListener {

    void onSuccess();

    void onFailure();
}
