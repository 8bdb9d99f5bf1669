/*
 * Lays out the detail list as three fixed rows (top pictures, price, maintenance history) followed
 * by one row per picture in mList. The type constants double as the positions of the fixed rows,
 * so position 0, 1 and 2 each map to their own type and every position from 3 on is a picture row.
 * setDetailModulePicBeans keeps the modules for the top row and flattens them into mList, while
 * setMaintenance writes into the shared DetailsPageDataSet and refreshes only the history row.
 * Every holder takes the jump bean first and then its row's data.
 */
package com.dortefen.car.youxin.cardetails.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.youxin.base.BaseRecyclerAdapter;
import com.dortefen.car.youxin.base.YxBaseViewHolder;
import com.dortefen.car.youxin.bean.DetailModulePicBean;
import com.dortefen.car.youxin.bean.DetailsPageDataSet;
import com.dortefen.car.youxin.bean.MaintenanceReport_info;
import com.dortefen.car.youxin.bean.Pic_list;
import com.dortefen.car.youxin.cardetails.viewholder.VehicleDetailsPriceViewHolder2;
import com.dortefen.car.youxin.cardetails.viewholder.VehicleHistoryViewHolder;
import com.dortefen.car.youxin.cardetails.viewholder.VehiclePicViewHolder;
import com.dortefen.car.youxin.cardetails.viewholder.VehicleTopPicViewHolder;
import com.dortefen.car.youxin.utils.PictureConvertUtil;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.ArrayList;

/**
 * 优信车源详情页的各栏：头图、价格、维保记录，其后每张车源图片一行（{@link #mList}，图片模块里的图片按模块顺序）。
 */
public class VehicleDetailsAdapter extends BaseRecyclerAdapter<Pic_list> {

    /**
     * These values are both view types and row positions: TYPE_HISTORY is also the history row's
     * index, and TYPE_PIC is the count of fixed rows before the pictures.
     */
    private static final int TYPE_TOP_PIC = 0;
    private static final int TYPE_PRICE = 1;
    private static final int TYPE_HISTORY = 2;
    private static final int TYPE_PIC = 3;

    private final JumpDetailBean mJumpDetailBean;
    private final DetailsPageDataSet mDetailsPageDataSet;
    private final View.OnClickListener mOnClickListener;
    private final VehiclePicViewHolder.VehiclePicOnClickListener mPicOnClickListener;
    private ArrayList<DetailModulePicBean> mDetailModulePicBeans;

    public VehicleDetailsAdapter(Context context, JumpDetailBean jumpDetailBean, DetailsPageDataSet detailsPageDataSet,
                                 View.OnClickListener onClickListener,
                                 VehiclePicViewHolder.VehiclePicOnClickListener picOnClickListener) {
        // mList starts empty, so the adapter shows only the three fixed rows until modules arrive.
        super(context, new ArrayList<Pic_list>());
        mJumpDetailBean = jumpDetailBean;
        mDetailsPageDataSet = detailsPageDataSet;
        mOnClickListener = onClickListener;
        mPicOnClickListener = picOnClickListener;
    }

    /** The picture modules of the car: the head shows them, and each picture gets a row. */
    public void setDetailModulePicBeans(ArrayList<DetailModulePicBean> detailModulePicBeans) {
        mDetailModulePicBeans = detailModulePicBeans;
        // The modules are flattened in module order, and null modules give an empty list, so the
        // row count drops back to 3.
        mList = PictureConvertUtil.getTotalPicList(detailModulePicBeans);
        notifyDataSetChanged();
    }

    public void setMaintenance(MaintenanceReport_info maintenance) {
        mDetailsPageDataSet.setMaintenance(maintenance);
        // This works because the history row always sits at position 2; moving the fixed rows
        // would mean changing this position too.
        notifyItemChanged(TYPE_HISTORY);
    }

    public java.util.List<Pic_list> getPicList() {
        return mList;
    }

    /** Position of the first picture row. */
    public int getPicRowsStart() {
        return TYPE_PIC;
    }

    @Override
    public int getItemCount() {
        // Fixed rows plus pictures: for example, 5 pictures give 3 + 5 = 8 rows.
        return TYPE_PIC + mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Clamps to TYPE_PIC so that positions 0 to 2 are their own types and all later ones are
        // picture rows; for example, position 7 gives 3.
        return Math.min(position, TYPE_PIC);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_TOP_PIC:
                return new VehicleTopPicViewHolder(inflater.inflate(R.layout.car_yx_detail_vehicle_top_pic, parent, false),
                        mOnClickListener, null, null);
            case TYPE_PRICE:
                return new VehicleDetailsPriceViewHolder2(inflater.inflate(R.layout.car_yx_detail_vehicle_price, parent, false),
                        mOnClickListener);
            case TYPE_HISTORY:
                return new VehicleHistoryViewHolder(inflater.inflate(R.layout.car_yx_detail_vehicle_history, parent, false),
                        mOnClickListener);
            default:
                return new VehiclePicViewHolder(mContext, inflater.inflate(R.layout.car_yx_detail_vehicle_pic, parent, false),
                        mPicOnClickListener);
        }
    }

    /**
     * The cast requires each holder built in onCreateViewHolder to be a YxBaseViewHolder, or it
     * throws. The top row gets the modules last passed to setDetailModulePicBeans (null before
     * that call). A picture row reads mList at position minus 3, so position 3 shows picture 0.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((YxBaseViewHolder) holder).bindView(mContext, mJumpDetailBean);
        if (holder instanceof VehicleTopPicViewHolder) {
            VehicleTopPicViewHolder topPic = (VehicleTopPicViewHolder) holder;
            topPic.setDetailModulePicBean(mDetailModulePicBeans);
            topPic.setData(mContext, mDetailsPageDataSet, "", "0", null, mDetailsPageDataSet.getTopPicPagePosition());
        } else if (holder instanceof VehicleDetailsPriceViewHolder2) {
            ((VehicleDetailsPriceViewHolder2) holder).setData(mContext, mDetailsPageDataSet.getDetailCarViewBean(), null);
        } else if (holder instanceof VehicleHistoryViewHolder) {
            ((VehicleHistoryViewHolder) holder).setData(mContext, mDetailsPageDataSet);
        } else {
            ((VehiclePicViewHolder) holder).setData(mList.get(position - TYPE_PIC));
        }
    }
}
