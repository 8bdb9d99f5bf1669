/*
 * Builds one pager page per entry of mPicList from the car_yx_detail_top_pic_page layout, and
 * getCount follows that list's size. The first page gets the bitmap handed to the constructor as
 * its placeholder, and every page loads its own picture URL. A picture's Iscopypic flag decides
 * whether the page's play mark shows. setPicList swaps the list and notifies; because
 * getItemPosition answers POSITION_NONE, the pager then drops every page and builds all of them
 * again. The other setters only store their values for callers.
 */
package com.dortefen.car.youxin.cardetails.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dortefen.car.R;
import com.dortefen.car.youxin.bean.CheckReportBean;
import com.dortefen.car.youxin.bean.DetailCarViewBean;
import com.dortefen.car.youxin.bean.DetailModulePicBean;
import com.dortefen.car.youxin.bean.Pic_list;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture pager of the Youxin detail head (VehicleTopPicViewHolder): one page a picture, the
 * first page drawn over the car's first picture handed in from the list while its own loads; the
 * copy of the first picture that stands for the video carries the play mark.
 */
public class DetailsVPAdapter extends PagerAdapter {

    private final Context mContext;
    private final Bitmap mFirstBitmap;
    private List<Pic_list> mPicList;
    private DetailCarViewBean mDetailCarViewBean;
    private CheckReportBean mCheckReportBean;
    private ArrayList<DetailModulePicBean> mDetailPicList;
    private String mStatus;
    private String mIsHalf;
    private String mCarId;

    public DetailsVPAdapter(Context context, List<Pic_list> picList, Bitmap firstBitmap) {
        mContext = context;
        // A null list is replaced by an empty one, so getCount and instantiateItem never read
        // through null; with no pictures the pager simply has zero pages.
        mPicList = picList == null ? new ArrayList<Pic_list>() : picList;
        mFirstBitmap = firstBitmap;
    }

    public void setPicList(List<Pic_list> picList) {
        mPicList = picList == null ? new ArrayList<Pic_list>() : picList;
        notifyDataSetChanged();
    }

    public List<Pic_list> getPicList() {
        return mPicList;
    }

    public void setDetailCarViewBean(DetailCarViewBean detailCarViewBean) {
        mDetailCarViewBean = detailCarViewBean;
    }

    public void setCheckReportBean(CheckReportBean checkReportBean) {
        mCheckReportBean = checkReportBean;
    }

    public void setDetailPicList(ArrayList<DetailModulePicBean> detailPicList) {
        mDetailPicList = detailPicList;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setIsHalf(String isHalf) {
        mIsHalf = isHalf;
    }

    public void setCarId(String carId) {
        mCarId = carId;
    }

    @Override
    public int getCount() {
        return mPicList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.car_yx_detail_top_pic_page, container, false);
        WubaDraweeView picture = page.findViewById(R.id.iv_detail_top_pic_page);
        Pic_list pic = mPicList.get(position);
        // The placeholder is set only for page 0 and only when a bitmap was given, so the first
        // picture shows at once while its URL loads; the other pages keep the layout's hierarchy
        // defaults.
        if (position == 0 && mFirstBitmap != null) {
            GenericDraweeHierarchy hierarchy = picture.getHierarchy();
            hierarchy.setPlaceholderImage(new BitmapDrawable(mContext.getResources(), mFirstBitmap));
        }
        // Takes the first non-empty URL in the order big, src, plain; for example, an empty big
        // URL and a non-empty src URL gives the src URL.
        String url = !TextUtils.isEmpty(pic.getPic_src_big()) ? pic.getPic_src_big()
                : !TextUtils.isEmpty(pic.getPic_src()) ? pic.getPic_src() : pic.getPic();
        // When all three URLs are empty, no URI is set and the page shows only what its hierarchy
        // already holds (the placeholder on page 0).
        if (!TextUtils.isEmpty(url)) {
            picture.setImageURI(Uri.parse(url));
        }
        page.findViewById(R.id.iv_detail_top_pic_page_play).setVisibility(pic.Iscopypic() ? View.VISIBLE : View.GONE);
        // The page must be added to the container here, and returning the page itself as the key
        // is what lets isViewFromObject compare by identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // a new picture list redraws every page
        return POSITION_NONE;
    }
}
