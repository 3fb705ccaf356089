package com.bradetro.battery.entity.event;

/**
 * Posted by the tab with this index when its page colours change.
 */
public class FragmentIndexEvent {

    private final int index;

    public FragmentIndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
