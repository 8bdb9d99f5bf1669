package com.dortefen.utils;

/**
 * One picture (or video) of a publish/album flow: the car trade line's picture item (paths, server
 * paths, upload state and its rules) under the name the publish pages use.
 */
public class PicItem extends com.dortefen.car.model.PicItem {

    private static final long serialVersionUID = 1L;

    public PicItem(String path, int fromType) {
        super(path, fromType);
    }

    public PicItem(int itemType) {
        super(itemType);
    }
}
