/*
 * Lays out shop entries in cells sized to a third of the screen width minus 64dp, each with a
 * title and a picture whose height is three quarters of its width. Tapping a cell opens the
 * entry's transferBean through PageTransferManager, and entries without one ignore the tap.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarMerchantInfoBean;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.utils.DeviceInfoUtil;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.List;

public class CarMerchantShopInfoAdapter extends RecyclerView.Adapter<CarMerchantShopInfoAdapter.MyViewHolder> {

    private Context mContext;
    private List<CarMerchantInfoBean.ShopInfoListBean> mlist;


    /**
     * The list is kept by reference and must be non-null, because getItemCount calls size on it.
     */
    public CarMerchantShopInfoAdapter(Context context, List<CarMerchantInfoBean.ShopInfoListBean> list) {
        mlist = list;
        mContext = context;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_detail_merchant_hc_info_shop_car_list_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        CarMerchantInfoBean.ShopInfoListBean shopInfoListBean = mlist.get(position);


        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) holder.tv_info.getLayoutParams();
        // For example, a 1080px screen at density 3 gives 64dp = 192px, and (1080 - 192) / 3 =
        // 296px.
        layoutParams.width = (DeviceInfoUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext,64)) /3;
        holder.tv_info.setLayoutParams(layoutParams);

        // Text is set only when present; otherwise a recycled cell keeps its earlier title, and
        // the picture below works the same way.
        if (shopInfoListBean!=null && !TextUtils.isEmpty(shopInfoListBean.title)){
            holder.tv_info.setText(shopInfoListBean.title);
        }

        RelativeLayout.LayoutParams layoutParams1 =
                (RelativeLayout.LayoutParams) holder.wv_info.getLayoutParams();
        layoutParams1.width = (DeviceInfoUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext,64)) /3;
        // Integer division happens before the multiplication: a 296px width gives 296 / 4 = 74,
        // then 74 * 3 = 222px.
        layoutParams1.height = (DeviceInfoUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext,64)) /3 / 4 * 3 ;
        holder.wv_info.setLayoutParams(layoutParams1);

        if (shopInfoListBean!=null && !TextUtils.isEmpty(shopInfoListBean.pic)){
            holder.wv_info.setImageURL(shopInfoListBean.pic);
        }

        holder.rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read at click time, so the tap follows whatever transferBean it
                // holds then.
                if (shopInfoListBean.transferBean!=null){
                    PageTransferManager.jump(mContext,shopInfoListBean.transferBean);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mlist.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_info;
        WubaDraweeView wv_info;
        RelativeLayout rl_info;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_info = itemView.findViewById(R.id.tv_info);
            wv_info = itemView.findViewById(R.id.wv_info);
            rl_info = itemView.findViewById(R.id.rl_info);
        }
    }
}
