/*
 * Routes a bargain request: a non-empty bargaining action is opened as a page jump, otherwise a
 * floor-price dialog is shown. The static mDialog holds at most one dialog at a time, and
 * onDestroy dismisses and releases it.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.car.model.DCollectContactBarBean;
import com.dortefen.car.view.dialog.CarDetailCollectBarginDialog;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.JumpDetailBean;

public class FloorPriceManager {

    /**
     * The dialog is static, so it outlives any single page until onDestroy clears it.
     */
    private static CarDetailCollectBarginDialog mDialog;

    public static void gotoKanJia(Context context, JumpDetailBean bean, String from,
                                  DCollectContactBarBean.Bargaining bargaining, DCollectContactBarBean.FloorPrice floorPrice, boolean isAttention) {
        if (bargaining != null && !TextUtils.isEmpty(bargaining.action)) {
            PageTransferManager.jump(context, bargaining.action);
        } else if (floorPrice != null) {
            // Dismisses a dialog that is still showing before replacing it.
            if (mDialog!=null&&mDialog.isShow()) {
                mDialog.dismiss();
            }
            mDialog = new CarDetailCollectBarginDialog(context, bean, from, floorPrice,isAttention);
            mDialog.show();
        }
    }

    public static void onDestroy(){
        if (mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
