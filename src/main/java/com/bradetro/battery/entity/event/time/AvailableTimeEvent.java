package com.bradetro.battery.entity.event.time;

/**
 * Posted by BatteryEngine with the minutes the battery has left.
 */
public class AvailableTimeEvent {

    private final int availableMinutes;

    public AvailableTimeEvent(int availableMinutes) {
        this.availableMinutes = availableMinutes;
    }

    public int getAvailableMinutes() {
        return availableMinutes;
    }
}
