package com.bradetro.battery.activity.wxclean;

/**
 * The residue database's columns are stored hidden from a reader. No decoder is written here:
 * decode and decodePath hand the stored text on as it is.
 */
public class WxCleanUtil {

    public static String decode(String stored) {
        return stored;
    }

    public static String decodePath(String stored) {
        return stored;
    }
}
