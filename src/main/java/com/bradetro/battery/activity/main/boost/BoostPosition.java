package com.bradetro.battery.activity.main.boost;

/**
 * Positions and colours the tabs hand over to the boost screen's intro animation.
 */
public class BoostPosition {
    public static int batteryContainerY;
    public static int staticViewY;
    public static int topColor;
    public static int bottomColor;
}
