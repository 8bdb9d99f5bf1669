package com.dortefen.tradeline.detail.controller;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

/**
 * Controller of one area of a detail page (see DCtrlBase); T is the bean it shows.
 */
public abstract class DCtrl<T extends DBaseCtrlBean> extends DCtrlBase {

    /**
     * The page that holds the list rows of its controllers.
     */
    public interface DataChangeLintener {
        void addCtrl(int position, List<DCtrl> ctrlList);

        void removeCtrl(int startPosition, int endPosition);
    }

    /**
     * Takes over the data of ctrl, a newer controller of the same area, in this controller's
     * view; true when it did, so the page can keep this one. A plain area has nothing to take over.
     */
    public boolean refresh(DCtrl ctrl) {
        return false;
    }
}
