/*
 * Shows a bottom sheet whose coupon rows come from a CarCouponAdapter in a RecyclerView. The
 * constructor builds the layout and wires the row, close and mine-link clicks, so setData can fill
 * the sheet at any time. setData puts the title, text, mine link and rows in place and keeps the
 * data for the mine link's click. onStop lets the host page close the sheet along with its own
 * lifecycle.
 */
package com.dortefen.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.CarCouponAdapter;
import com.dortefen.car.model.CarListCouponBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.JumpDetailBean;

/**
 * The coupon pack of a car list / detail page, from the bottom: its title and text, one row per
 * coupon (a tap on a coupon's button opens its link), and a link to the user's coupons.
 */
public class CarCouponDialog extends Dialog implements View.OnClickListener {

    private final CarCouponAdapter mAdapter;
    /**
     * Last data given to setData; the mine link reads its jumpAction on click, and while this is
     * null that click does nothing.
     */
    private CarListCouponBean.Data mData;

    public CarCouponDialog(Context context, JumpDetailBean jumpDetailBean) {
        super(context, R.style.car_confirm_dialog);
        setContentView(R.layout.car_coupon_dialog_layout);
        Window window = getWindow();
        if (window != null) {
            // Pins the window to the screen bottom at full width and content height; without a
            // window only this styling is skipped.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.car_coupon_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new CarCouponAdapter(context);
        mAdapter.setOnClickListener(new CarCouponAdapter.ClickListener() {
            @Override
            public void onClick(View view, CarListCouponBean.Coupon couponBean, int position) {
                // A coupon without an action URL ignores the tap and leaves the sheet open; with
                // one, the page opens first and then the sheet closes.
                if (!TextUtils.isEmpty(couponBean.actionUrl)) {
                    PageTransferManager.jump(getContext(), couponBean.actionUrl);
                    dismiss();
                }
            }
        });
        list.setAdapter(mAdapter);
        findViewById(R.id.car_coupon_close).setOnClickListener(this);
        findViewById(R.id.car_coupon_mine).setOnClickListener(this);
    }

    /**
     * Null data clears both texts, hides the mine link and hands the adapter null rows.
     */
    public void setData(CarListCouponBean.Data data) {
        mData = data;
        ((TextView) findViewById(R.id.car_coupon_title)).setText(data == null ? "" : data.title);
        ((TextView) findViewById(R.id.car_coupon_content)).setText(data == null ? "" : data.content);
        // The mine link is shown only when the data has a non-empty jumpAction to open.
        findViewById(R.id.car_coupon_mine).setVisibility(data != null && !TextUtils.isEmpty(data.jumpAction) ? View.VISIBLE : View.GONE);
        mAdapter.setData(data == null ? null : data.coupons);
        // The whole list may differ from the last call, so every row is redrawn.
        mAdapter.notifyDataSetChanged();
    }

    /** The page stops: the pack closes with it. */
    public void onStop() {
        // Only a dialog on screen is dismissed; one never shown or already closed is left alone.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.car_coupon_close) {
            dismiss();
        } else if (v.getId() == R.id.car_coupon_mine && mData != null) {
            PageTransferManager.jump(getContext(), mData.jumpAction);
            dismiss();
        }
    }
}
