/*
 * Feeds the picker grid with three kinds of cells: the camera cell, a picture cell and a
 * horizontal list, chosen per position from each item's getItemType. It keeps the list it was
 * built with and appends later pages to it, refreshing the whole grid each time. Click listeners
 * must be set before cells are created, since each view holder gets its listener in its
 * constructor. The activity drives the camera preview through startCamera and stopCamera, which
 * act on the camera holder kept here.
 */
package com.dortefen.hybrid.publish.singlepic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.singlepic.bean.HorizationItem;
import com.dortefen.hybrid.publish.singlepic.bean.SinglePicItem;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AGVRecyclerViewAdapter;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricItem;
import com.dortefen.hybrid.publish.singlepic.viewholder.CameraViewHolder;
import com.dortefen.hybrid.publish.singlepic.viewholder.HorizationViewHolder;
import com.dortefen.hybrid.publish.singlepic.viewholder.PicViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加单张图的adapter，内部包含拍照、图片以及横向列表的viewholder
 */

public class AddSingleImgAdapter extends AGVRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Values that each item's getItemType must return; onCreateViewHolder returns null for any
     * other value.
     */
    public static final int ITEM_TYPE_CAMERA = 0; // 点击拍照的item
    public static final int ITEM_TYPE_PIC = 1;
    public static final int ITEM_TYPE_HORIZATION = 2;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The most recently created camera holder, kept so startCamera and stopCamera can reach it.
     */
    private CameraViewHolder cameraViewHolder;

    private HorizationViewHolder.OnItemClickListener mHorizationItemClickListener;
    private CameraViewHolder.OnCameraItemClickListener mCameraClickListener = null;
    private PicViewHolder.OnPicItemClickListener mPicItemClickListener = null;

    private List<AsymmetricItem> mImageList = new ArrayList<>();

    public AddSingleImgAdapter(Context context, List<AsymmetricItem> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageList = dataList;
    }

    public void setOnHorizationViewItemClickListenr(HorizationViewHolder.OnItemClickListener onItemClickListener) {
        mHorizationItemClickListener = onItemClickListener;
    }

    public void setOnCameraClickListener(CameraViewHolder.OnCameraItemClickListener cameraClickListener) {
        mCameraClickListener = cameraClickListener;
    }

    public void setOnPicItemClickListener(PicViewHolder.OnPicItemClickListener picItemclickListener) {
        mPicItemClickListener = picItemclickListener;
    }

    public void addDataList(ArrayList<? extends AsymmetricItem> dataList) {
        mImageList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CAMERA) {
            View itemView = mInflater.inflate(R.layout.add_single_pic_camera_item_layout, parent, false);
            cameraViewHolder = new CameraViewHolder(itemView, mCameraClickListener);
            // If permission was granted before this cell existed, the preview starts as soon as
            // the cell is created.
            if (hasCameraPermission) {
                cameraViewHolder.startCamera();
            }
            return cameraViewHolder;
        } if (ITEM_TYPE_PIC == viewType) {
            View itemView = mInflater.inflate(R.layout.add_single_pic_item_layout, parent, false);
            return new PicViewHolder(itemView, mPicItemClickListener);
        } else if (ITEM_TYPE_HORIZATION == viewType) {
            View itemView = mInflater.inflate(R.layout.add_single_pic_horization_layout, parent, false);
            return new HorizationViewHolder(itemView, mHorizationItemClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast must match its holder: camera and picture cells expect a SinglePicItem and the
        // horizontal list a HorizationItem, otherwise the cast throws.
        if (holder instanceof CameraViewHolder) {
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            cameraViewHolder.bindView((SinglePicItem) mImageList.get(position));
        } else if (holder instanceof PicViewHolder) {
            PicViewHolder picViewHolder = (PicViewHolder) holder;
            picViewHolder.bindView((SinglePicItem) mImageList.get(position));
        } else if (holder instanceof HorizationViewHolder) {
            HorizationViewHolder horitationView = (HorizationViewHolder) holder;
            horitationView.bindView((HorizationItem) mImageList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    @Override
    public AsymmetricItem getItem(int position) {
        return mImageList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mImageList.get(position).getItemType();
    }

    public void recycle() {
    }

    /**
     * Set by startCamera and never cleared, so a camera cell created after stopCamera still starts
     * its preview.
     */
    private boolean hasCameraPermission = false;
    public void startCamera() {
        hasCameraPermission = true;
        if (cameraViewHolder != null) {
            cameraViewHolder.startCamera();
        }
    }

    /**
     * Leaves hasCameraPermission set, so a later startCamera or a newly created camera cell
     * restarts the preview.
     */
    public void stopCamera() {
        if (cameraViewHolder != null) {
            cameraViewHolder.stopCamera();
        }
    }
}
