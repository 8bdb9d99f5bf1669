/*
 * View holder for the sale-policy row. It only passes its view to the base class.
 */
package com.dortefen.car.youxin.cardetails.viewholder;

import android.view.View;

import com.dortefen.car.youxin.base.YxBaseViewHolder;

public class VehicleDetailSalePolicy extends YxBaseViewHolder {

    public VehicleDetailSalePolicy(View itemView) {
        super(itemView);
    }
}
