package com.bradetro.battery.activity.wxclean.receiveflie;

import com.bradetro.battery.activity.wxclean.WXFileListActivity;
import com.bradetro.battery.engine.clean.wechat.WXScanEngine;
import com.feiyu.speed.cleaner.R;

/**
 * Lists the files received in WeChat to tick for cleaning.
 */
public class ReceiveFileActivity extends WXFileListActivity {

    @Override
    protected int getType() {
        return WXScanEngine.TYPE_FILE;
    }

    @Override
    protected int getTitleRes() {
        return R.string.wx_receive_file;
    }
}
