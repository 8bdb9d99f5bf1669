package com.dortefen.car.model;

/**
 * One visit of the car list tab, kept (as JSON) to tell how often the tab is opened.
 */
public class JumpTabBean implements CarBaseType {
    /** when the tab was opened, in milliseconds */
    private long timeline;

    public JumpTabBean() {
    }
    
    public JumpTabBean(long timeline) {
        this.timeline = timeline;
    }

    public long getTimeline() {
        return timeline;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }
}
