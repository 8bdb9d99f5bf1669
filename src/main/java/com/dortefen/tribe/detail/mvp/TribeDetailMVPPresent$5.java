/*
 * Click handler that opens the action URI of the loaded detail's right button through
 * PageTransferManager, then logs a click event through the presenter's writeAdmireActionLog.
 */
package com.dortefen.tribe.detail.mvp;

import android.net.Uri;
import android.view.View;

import com.dortefen.tribe.platformservice.jump.PageTransferManager;

class TribeDetailMVPPresent$5 implements View.OnClickListener {
    final TribeDetailMVPPresent this$0;

    TribeDetailMVPPresent$5(TribeDetailMVPPresent present) {
        this.this$0 = present;
    }

    public void onClick(View v) {
        PageTransferManager.jump(this.this$0.mContext, Uri.parse(this.this$0.mDetailBaseBean.data.rightBtn.action));
        this.this$0.writeAdmireActionLog("click", "zslowerlimit", "", "");
    }
}
