/*
 * Subscriber for a request whose result holds a message and a status: each result is shown as a
 * toast, and a status of 1 also closes the screen through the view's goBack, while an error logs
 * its message under the deleteArticle label and shows a fixed failure toast.
 */
package com.dortefen.tribe.detail.mvp;

import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tribe.detail.entity.ResultBean;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.ToastUtils;

class TribeDetailMVPPresent$11 extends RxWubaSubsriber<ResultBean> {
    final TribeDetailMVPPresent this$0;

    TribeDetailMVPPresent$11(TribeDetailMVPPresent present) {
        this.this$0 = present;
    }

    public void onNext(ResultBean result) {
        ToastUtils.showToast(this.this$0.mContext, result.message);
        if (result.status == 1) {
            this.this$0.mView.goBack();
        }

    }

    public void onError(Throwable e) {
        LOGGER.e("TribeDetailMVPPresent", "deleteArticle" + e.getMessage());
        ToastUtils.showToast(this.this$0.mContext, "操作失败");
    }
}
