/*
 * Keeps one insertion-ordered set of ticked files per WXScanEngine group type in a process-wide
 * singleton. Detail screens read and write ticks through isSelected and setSelected; the presenter
 * deletes getSelectedFiles for each type and then calls reset.
 */
package com.bradetro.battery.activity.wxclean;

import com.bradetro.battery.engine.clean.wechat.WXScanEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The files ticked on the detail screens, by WXScanEngine group type.
 */
public class WXJunkManager {

    private static WXJunkManager instance;

    private final List<Set<File>> selected = new ArrayList<>();

    private WXJunkManager() {
        // One set for each type from 0 to TYPE_AUDIO, six in all, so a type indexes the list
        // directly; a type outside 0 to 5 throws IndexOutOfBoundsException.
        for (int i = 0; i <= WXScanEngine.TYPE_AUDIO; i++) {
            selected.add(new LinkedHashSet<File>());
        }
    }

    public static synchronized WXJunkManager getInstance() {
        if (instance == null) {
            instance = new WXJunkManager();
        }
        return instance;
    }

    public void reset() {
        for (Set<File> files : selected) {
            files.clear();
        }
    }

    public boolean isSelected(int type, File file) {
        return selected.get(type).contains(file);
    }

    public void setSelected(int type, File file, boolean select) {
        if (select) {
            selected.get(type).add(file);
        } else {
            selected.get(type).remove(file);
        }
    }

    /**
     * Hands out the live set, not a copy; WXScanEngine.delete copies its input before iterating.
     */
    public Set<File> getSelectedFiles(int type) {
        return selected.get(type);
    }

    public long getSelectedVideoSize() {
        return getSelectedSize(WXScanEngine.TYPE_VIDEO);
    }

    public long getSelectedPictureSize() {
        return getSelectedSize(WXScanEngine.TYPE_PICTURE);
    }

    public long getSelectedFileSize() {
        return getSelectedSize(WXScanEngine.TYPE_FILE);
    }

    public long getSelectedAudioSize() {
        return getSelectedSize(WXScanEngine.TYPE_AUDIO);
    }

    /**
     * Sums current on-disk lengths, so a ticked file that no longer exists adds 0 bytes.
     */
    private long getSelectedSize(int type) {
        long size = 0;
        for (File file : selected.get(type)) {
            size += file.length();
        }
        return size;
    }
}
