/*
 * Fills the shared file-list screen with the voice-message group, TYPE_AUDIO, whose files the
 * engine collects under voice2 folders, with ticks kept in WXJunkManager.
 */
package com.bradetro.battery.activity.wxclean.chataudio;

import com.bradetro.battery.activity.wxclean.WXFileListActivity;
import com.bradetro.battery.engine.clean.wechat.WXScanEngine;
import com.feiyu.speed.cleaner.R;

/**
 * Lists WeChat's voice messages to tick for cleaning.
 */
public class ChatAudioActivity extends WXFileListActivity {

    @Override
    protected int getType() {
        return WXScanEngine.TYPE_AUDIO;
    }

    @Override
    protected int getTitleRes() {
        return R.string.wx_chat_audio;
    }
}
