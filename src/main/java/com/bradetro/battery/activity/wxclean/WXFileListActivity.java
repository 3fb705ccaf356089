/*
 * Builds one detail screen from the engine's file list for the subclass's group, showing each
 * file's name and formatted size in a multiple-choice list. Each row's check is preset from
 * WXJunkManager, and every tap writes the row's new state back there, so ticks outlive the screen
 * and feed the presenter's clean.
 */
package com.bradetro.battery.activity.wxclean;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.battery.activity.AppBaseActivity;
import com.bradetro.battery.engine.clean.wechat.WXScanEngine;
import com.feiyu.speed.cleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the detail screens: lists one scanned group's files, each with a tick kept in
 * WXJunkManager.
 */
public abstract class WXFileListActivity extends AppBaseActivity {

    /**
     * The WXScanEngine group type this screen lists.
     */
    protected abstract int getType();

    protected abstract int getTitleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_file_list);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());

        // The engine's list from the last scan; row positions map to it by index, which the click
        // handler relies on.
        final List<File> files = WXScanEngine.getInstance().getFiles(getType());
        List<String> labels = new ArrayList<>();
        for (File file : files) {
            labels.add(file.getName() + "  " + Formatter.formatFileSize(this, file.length()));
        }

        final ListView listView = findViewById(R.id.file_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, labels));
        // Restores ticks from an earlier visit; without this a reopened screen would show rows
        // unticked while their files stay selected.
        for (int i = 0; i < files.size(); i++) {
            listView.setItemChecked(i, WXJunkManager.getInstance().isSelected(getType(), files.get(i)));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has already toggled the row before this runs, so isItemChecked
                // gives the new state.
                WXJunkManager.getInstance().setSelected(getType(), files.get(position),
                        listView.isItemChecked(position));
            }
        });
    }
}
