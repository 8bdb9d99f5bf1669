package com.dortefen.home.viewholder.ivh;

import com.dortefen.home.ctrl.HomeBaseCtrl;

import java.util.ArrayList;

/**
 * A home module shown as a horizontal row of images: the image urls, the action of each (same
 * index), and the module's controller that opens them.
 */
public interface IRecyclerVH extends IVH {
    ArrayList<String> getImageUrls();

    ArrayList<String> getActions();

    HomeBaseCtrl getCtrl();
}
