/*
 * Fills the shared file-list screen with the chat-video group, TYPE_VIDEO, whose files the engine
 * collects under video folders, with ticks kept in WXJunkManager.
 */
package com.bradetro.battery.activity.wxclean.chatvideo;

import com.bradetro.battery.activity.wxclean.WXFileListActivity;
import com.bradetro.battery.engine.clean.wechat.WXScanEngine;
import com.feiyu.speed.cleaner.R;

/**
 * Lists WeChat's chat videos to tick for cleaning.
 */
public class ChatVideoActivity extends WXFileListActivity {

    @Override
    protected int getType() {
        return WXScanEngine.TYPE_VIDEO;
    }

    @Override
    protected int getTitleRes() {
        return R.string.wx_chat_video;
    }
}
