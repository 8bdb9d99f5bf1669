/*
 * Price view holder without a support callback, so the callback stays null.
 */
package com.dortefen.car.youxin.cardetails.viewholder;

import android.view.View;

public class VehicleDetailsPriceViewHolder2 extends VehicleDetailPriceViewHolder {
    public VehicleDetailsPriceViewHolder2(View itemView, View.OnClickListener mOnClickListener) {
        super(itemView, mOnClickListener, null);
    }
}
