package com.dortefen.tradeline.detail.mode;

/**
 * Posted on the bus when an info was collected or uncollected; tag names who changed it.
 */
public class CollectStateEvent {
    public final boolean collect;
    public final String infoId;
    public final String tag;

    public CollectStateEvent(boolean collect, String infoId, String tag) {
        this.collect = collect;
        this.infoId = infoId;
        this.tag = tag;
    }
}
