/*
 * Listener for an image load: a successful non-null bitmap is stored in the presenter's avatarBmp
 * field, and picture synthesis for the captured list data and item list is then queued on the
 * thread pool; a null bitmap changes nothing and queues no task.
 */
package com.dortefen.tribe.detail.mvp;

import android.graphics.Bitmap;

import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.utils.FrescoDataSourceUtil;
import com.dortefen.tribe.utils.thread.ThreadPoolManager;

import java.util.ArrayList;

class TribeDetailMVPPresent$3 extends FrescoDataSourceUtil.ImageLoadListener {
    final TribeDetailMVPPresent this$0;
    final DetailBaseBean.ListDataBean val$listDataBean;
    final ArrayList val$detailItemList;

    TribeDetailMVPPresent$3(TribeDetailMVPPresent present, DetailBaseBean.ListDataBean listDataBean, ArrayList detailItemList) {
        this.this$0 = present;
        this.val$listDataBean = listDataBean;
        this.val$detailItemList = detailItemList;
    }

    public void onLoadSuccess(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        // Stored before the task is queued, so synthesis reads the new bitmap;
        // TribeDetailMVPPresent$4 also reads this field when it composes the share image.
        this.this$0.avatarBmp = bmp;
        ThreadPoolManager.addExecuteTask(() -> {
            this.this$0.execPictureSynthesisTask(this.val$listDataBean, this.val$detailItemList);
        });
    }
}
