package com.bradetro.battery.engine.clean.wechat;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Walks WeChat's folder on external storage and sorts its files into six groups, keeping each
 * group's files and byte total.
 */
public class WXScanEngine {

    public static final int TYPE_JUNK = 0;
    public static final int TYPE_CACHE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_PICTURE = 3;
    public static final int TYPE_FILE = 4;
    public static final int TYPE_AUDIO = 5;

    /**
     * Folder names that put everything below them into a group, indexed by type.
     */
    private static final List<List<String>> GROUP_FOLDERS = Arrays.asList(
            Arrays.asList("xlog", "crash", "CDNTemp"),
            Arrays.asList("sns", "avatar", "cache"),
            Arrays.asList("video"),
            Arrays.asList("image2"),
            Arrays.asList("Download"),
            Arrays.asList("voice2"));

    private static WXScanEngine instance;

    private final List<List<File>> files = new ArrayList<>();
    private final long[] sizes = new long[GROUP_FOLDERS.size()];
    private volatile boolean stopped;

    /**
     * Told of each file the walk reaches, with the bytes sorted into groups so far.
     */
    public interface ScanListener {
        void onScanningFile(String path, long size);
    }

    private WXScanEngine() {
        for (int i = 0; i < sizes.length; i++) {
            files.add(new ArrayList<File>());
        }
    }

    public static synchronized WXScanEngine getInstance() {
        if (instance == null) {
            instance = new WXScanEngine();
        }
        return instance;
    }

    /**
     * Forgets the last result and walks tencent/MicroMsg again; returns early after stop().
     */
    public void scan(ScanListener listener) {
        stopped = false;
        for (int i = 0; i < sizes.length; i++) {
            files.get(i).clear();
            sizes[i] = 0;
        }
        walk(new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg"), -1, listener);
    }

    public void stop() {
        stopped = true;
    }

    private void walk(File dir, int type, ScanListener listener) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (stopped) {
                return;
            }
            if (file.isDirectory()) {
                walk(file, type >= 0 ? type : typeOf(file.getName()), listener);
            } else {
                if (type >= 0) {
                    files.get(type).add(file);
                    sizes[type] += file.length();
                }
                listener.onScanningFile(file.getPath(), getTotal());
            }
        }
    }

    private static int typeOf(String folderName) {
        for (int i = 0; i < GROUP_FOLDERS.size(); i++) {
            if (GROUP_FOLDERS.get(i).contains(folderName)) {
                return i;
            }
        }
        return -1;
    }

    private long getTotal() {
        long total = 0;
        for (long size : sizes) {
            total += size;
        }
        return total;
    }

    /**
     * Deletes the given files of a group and drops those deleted from it.
     */
    public void delete(int type, Collection<File> targets) {
        for (File file : new ArrayList<>(targets)) {
            long length = file.length();
            if (file.delete() && files.get(type).remove(file)) {
                sizes[type] -= length;
            }
        }
    }

    public List<File> getFiles(int type) {
        return files.get(type);
    }

    public long getSize(int type) {
        return sizes[type];
    }

    public long getJunkSize() {
        return sizes[TYPE_JUNK];
    }

    public long getCacheSize() {
        return sizes[TYPE_CACHE];
    }
}
