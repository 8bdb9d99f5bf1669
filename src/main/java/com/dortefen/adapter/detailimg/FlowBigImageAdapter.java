/*
 * Lists large images in a BaseAdapter, loading each one through an ImageCacheLoader. getView
 * reuses convertView through its holder tag, stores the current position in the holder, and
 * requests the bitmap with the holder as payload and the position as request id. The callback
 * drops results whose request id no longer matches the holder's position, so recycled views do not
 * show stale images. The loader's state switches the image and loading view between error, success
 * and loading. destory, resume and pause pass straight to the loader.
 */
package com.dortefen.adapter.detailimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortefen.commons.network.NetUtils;
import com.dortefen.frame.parse.beans.ShowPicBean;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ImageCacheLoader;
import com.dortefen.views.RequestLoadingWeb;

import java.util.Arrays;
import java.util.List;

/**
 * 标题：FlowBigImageAdapter
 * 功能：流程中大图adapter
 * 用法：流程中大图adapter
 */
public class FlowBigImageAdapter extends BaseAdapter {
    private static final String TAG = "FlowBigImageAdapter";
    private LayoutInflater mInflater;
    private List<String> mList;
    private Drawable mLoadingDrawable;
    // 是否是wifi网络；true:网络发现是wifi
    private boolean mIsWifi;
    private Context mContext;
    private View mToBarView;

    public FlowBigImageAdapter(Context context, ShowPicBean showPicBean, View toBarView) {
        mInflater = LayoutInflater.from(context);
        mToBarView = toBarView;
        if (null != showPicBean) {
            mList = Arrays.asList(showPicBean.getUrlArr());
        }
        // Used as the placeholder for both the loading and the error states, where the image view
        // is made INVISIBLE.
        mLoadingDrawable = context.getResources().getDrawable(R.drawable.wuba_request_loading_error);
        mIsWifi = NetUtils.isWifi(context);
        mContext = context;
    }


    private static class ViewHolder {
        ImageView mInfoImage;
        RequestLoadingWeb mRequestLoading;
        int position;
    }

    /**
     * Results arrive in handleCallback with the holder given to loadBitmap as retValueV and the
     * position as requestId.
     */
    private ImageCacheLoader mImageCasheLoader = new ImageCacheLoader(3, 1, false, true) {

        @Override
        protected void handleCallback(Bitmap bitmap, String key, int requestId, Object retValueV, ImageState imageState) {
            // A request made without a holder has nothing to update.
            if (retValueV == null) {
                return;
            }

            ViewHolder holder = (ViewHolder) retValueV;
            // For example, a holder rebound from position 2 to 7 drops a late result for request
            // 2.
            if (holder.position != requestId) {
                return;
            }
            // 根据加载状态切换显示
            if (imageState == ImageState.Error) {
                holder.mInfoImage.setImageDrawable(mLoadingDrawable);
                holder.mInfoImage.setVisibility(View.INVISIBLE);
                holder.mRequestLoading.statuesToError("加载图片失败");
            } else if (imageState == ImageState.Success) {
                holder.mInfoImage.setImageBitmap(bitmap);
                holder.mInfoImage.setVisibility(View.VISIBLE);
                holder.mRequestLoading.statuesToSuccess();
            } else {
                holder.mInfoImage.setImageDrawable(mLoadingDrawable);
                holder.mInfoImage.setVisibility(View.INVISIBLE);
                // Every state other than Error and Success is treated as still loading.
                holder.mRequestLoading.statuesToInLoading();
            }
        }
    };

    private View.OnClickListener mResViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOrHideTopBar();
        }
    };

    /**
     * 显示或隐藏topbar
     */
    private void showOrHideTopBar() {
        if (null == mToBarView) {
            return;
        }
        int visibility = mToBarView.getVisibility();
        if (visibility == View.VISIBLE) { // 隐藏头部和底部
            mToBarView.setVisibility(View.INVISIBLE);
        } else {  // 显示头部和底部
            mToBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 销毁图片加载器。
     */
    public void destory() {
        mImageCasheLoader.destory();
    }

    public void resume() {
        mImageCasheLoader.resumeRequestImg();
    }

    public void pause() {
        mImageCasheLoader.pauseRequestImg();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.category_info_detail_big_img_item, parent, false);
            RequestLoadingWeb loadView = new RequestLoadingWeb(convertView);
            loadView.setLoadBg(mContext.getResources().getColor(R.color.transparent));
            holder = new ViewHolder();
            holder.mInfoImage = (ImageView) convertView.findViewById(R.id.category_info_detail_big_img);
            holder.mRequestLoading = loadView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The loading view's retry action is set to toggle the top bar; it does not reload the
        // image.
        holder.mRequestLoading.setAgainListener(mResViewClickListener);
        holder.position = position;
        // A request is made on every bind, with the position as request id so the callback can
        // match it to the holder.
        mImageCasheLoader.loadBitmap(getPhotoPathAtPos(position), true, holder, position);
        return convertView;
    }

    /**
     * An empty URL gives "". On Wi-Fi "/small/" is swapped for "/big/", for example
     * ".../small/a.jpg" becomes ".../big/a.jpg"; otherwise the URL is returned unchanged.
     */
    public String getPhotoPathAtPos(int position) {
        String url = (String) getItem(position);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // wifi加载大图，否则加载中图
        if (mIsWifi) {
            return url.replace("/small/", "/big/");
        } else {
            return url;
        }
    }

    @Override
    public int getCount() {
        if (null == mList) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }
}
