/*
 * Shows coupons in a recycler list and reports taps on a coupon's button to a single click
 * listener. Items come from setData, and each holder reads its coupon through getItem at bind
 * time. Coupons already received get a different background and have their button hidden.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarListCouponBean;

import java.util.List;

public class CarCouponAdapter extends RecyclerView.Adapter<CarCouponAdapter.VH> {

    private final Context mContext;
    private List<CarListCouponBean.Coupon> mDatas;
    private ClickListener mClickListener;

    public CarCouponAdapter(@NonNull Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.car_detail_coupon_item, null);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Only stores the list; the caller must notify the adapter for the rows to refresh.
     */
    public void setData(List<CarListCouponBean.Coupon> datas) {
        mDatas = datas;
    }

    /**
     * Returns null when there is no data or the position is past the end, which bindData treats as
     * nothing to bind.
     */
    public CarListCouponBean.Coupon getItem(int position) {
        if (mDatas != null && position < mDatas.size()) {
            return mDatas.get(position);
        }
        return null;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    class VH extends RecyclerView.ViewHolder {

        TextView value;
        TextView title;
        TextView desc;
        TextView validity_time;
        TextView btn;
        LinearLayout content_layout;

        public VH(@NonNull View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.value);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            validity_time = itemView.findViewById(R.id.validity_time);
            btn = itemView.findViewById(R.id.btn);
            content_layout = itemView.findViewById(R.id.content_layout);
        }

        public void bindData(int position) {
            final CarListCouponBean.Coupon couponBean = getItem(position);
            if (couponBean == null) {
                return;
            }
            value.setText(couponBean.price);
            title.setText(couponBean.title);
            desc.setText(couponBean.desc);
            validity_time.setText(couponBean.validityDate);
            // An empty button text leaves whatever text the button already shows.
            if (!TextUtils.isEmpty(couponBean.buttonText)) {
                btn.setText(couponBean.buttonText);
            }

            // Received coupons hide the button, so only coupons not yet received can be tapped.
            if (couponBean.hasReceieved) {
                content_layout.setBackgroundResource(R.drawable.car_coupon_received_bg);
                btn.setVisibility(View.GONE);
            } else {
                content_layout.setBackgroundResource(R.drawable.car_coupon_left_bg);
                btn.setVisibility(View.VISIBLE);
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        // Passes the button, the coupon and the position as bound; taps are
                        // ignored when no listener is set.
                        mClickListener.onClick(btn, couponBean, position);
                    }
                }
            });

        }
    }

    public interface ClickListener {
        void onClick(View view, CarListCouponBean.Coupon couponBean, int position);
    }
}
