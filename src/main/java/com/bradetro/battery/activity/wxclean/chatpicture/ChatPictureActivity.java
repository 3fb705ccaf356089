/*
 * Fills the shared file-list screen with the chat-picture group, TYPE_PICTURE, whose files the
 * engine collects under image2 folders, with ticks kept in WXJunkManager.
 */
package com.bradetro.battery.activity.wxclean.chatpicture;

import com.bradetro.battery.activity.wxclean.WXFileListActivity;
import com.bradetro.battery.engine.clean.wechat.WXScanEngine;
import com.feiyu.speed.cleaner.R;

/**
 * Lists WeChat's chat pictures to tick for cleaning.
 */
public class ChatPictureActivity extends WXFileListActivity {

    @Override
    protected int getType() {
        return WXScanEngine.TYPE_PICTURE;
    }

    @Override
    protected int getTitleRes() {
        return R.string.wx_chat_picture;
    }
}
