/*
 * RecyclerView adapter that shows business shortcut icons in a grid of 2 rows and 5 columns, with
 * each cell a fifth of the screen width. setBusinessBean reshapes the source items into grid
 * order, and null entries are shown as invisible cells that still take up their space. Binding
 * chooses between a remote image and a local drawable found by reflection from the item's
 * list_name, and shows one new, hot or discount badge. A click sends the action through the
 * source's controller, logs it, clears the new badge in preferences, and records the click with
 * the ordering utility.
 */
package com.dortefen.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.home.bean.ThirdBusBean;
import com.dortefen.home.view.gridpager.GridPagerUtils;
import com.dortefen.home.viewholder.ivh.IThirdBusViewPagerVH;
import com.dortefen.mainframe.R;
import com.dortefen.utils.DensityUtil;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.ThirdBusOrderingUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ThirdBusRVAdapter extends RecyclerView.Adapter<ThirdBusRVAdapter.BusViewHolder> {

    private static int mCount = 0;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageWrap> mData;
    private int mScreenWidth;
    private float mDensity;
    private String mPackageName;
    private IThirdBusViewPagerVH mIvh;

    /**
     * Returns early when the source has no data, which keeps the previous grid and source. It does
     * not notify the adapter, so the caller must refresh the view.
     */
    public void setBusinessBean(IThirdBusViewPagerVH ivh) {
        ArrayList<ImageWrap> data = ivh.getData();
        if (data == null){
            return;
        }
        // 2行5列
        mData = GridPagerUtils.transformAndFillEmptyData(data, 2, 5);
        mIvh = ivh;
    }

    public enum ICON_TYPE {
        THIRDPLAT,
        ;
    }

    public ThirdBusRVAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPackageName = context.getPackageName();
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        mScreenWidth = DeviceInfoUtils.getScreenWidth((Activity) context);
        mDensity = mContext.getResources().getDisplayMetrics().density;
    }


    @Override
    public BusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BusViewHolder(mInflater.inflate(R.layout.home_thirdbus_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BusViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public static class ImageWrap {
        public String url;
        public String action;
        public String cate_type;
        public String list_name;
        public String title;
        public Boolean is_mainnew;
        public Boolean is_hot;
        public Boolean is_discount;
        public Boolean is_new;
        public Boolean shortcut;
    }

    private class BusinessKey extends Pair<ICON_TYPE, String> {

        public BusinessKey(ICON_TYPE f, String s) {
            super(f, s);
        }
    }

    /**
     * Looks up an R.drawable field named "home_icon_plat_" plus the key's string: list_name "abc"
     * resolves home_icon_plat_abc, and a missing field gives -1. A null string looks for
     * "home_icon_plat_null".
     */
    public Integer getIconResId(BusinessKey key) {
        int icon = -1;
        try {
            String varName = "home_icon_plat_" + key.second;
            Field field = R.drawable.class.getField(varName);
            icon = field.getInt(null);
        } catch (SecurityException | NoSuchFieldException | IllegalAccessException e) {
            icon = -1;
        }
        return icon;
    }

    public class BusViewHolder extends RecyclerView.ViewHolder {
        private WubaDraweeView imageView;
        private ImageView tagView;
        private ImageView newView;
        private ImageWrap mImageWrap;
        private int imageWidth;
        private TextView titleView;

        public BusViewHolder(View itemView) {
            super(itemView);
            imageView = (WubaDraweeView) itemView.findViewById(R.id.imageView);
            tagView = (ImageView) itemView.findViewById(R.id.sub_tag);
            newView = (ImageView) itemView.findViewById(R.id.new_tag);
            titleView = (TextView) itemView.findViewById(R.id.textView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // One fifth of the screen width makes five cells fill a row, so a 1080px screen gives
            // 216px cells.
            params.width = mScreenWidth / 5;
            imageWidth = DensityUtil.dip2px(mContext, 32.0F);
            // setTextSize(float) takes sp, so the pixel dimension is divided by density: 33px at
            // density 1.5 becomes 22.
            if (mScreenWidth < 640) {
                float textsize = mContext.getResources().getDimension(R.dimen.fontsize22) / mDensity;
                titleView.setTextSize(textsize);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageWrap == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    ((ThirdBusBean) mIvh).getCtrl().pageAction(mContext, mImageWrap.action, bundle);
                    ActionLogUtils.writeActionLogNC(mContext, "mainhot", "click", mImageWrap.list_name);

                    // Storing false under list_name makes showCounterImageView hide every badge
                    // for this item from now on, including hot and discount, because isShow gates
                    // all three.
                    if (mImageWrap.is_new != null && mImageWrap.is_new) {
                        if (newView != null) {
                            newView.setVisibility(View.GONE);
                            mImageWrap.is_new = false;
                            PrivatePreferencesUtils.saveBoolean(mContext, mImageWrap.list_name, false);
                        }
                    }
                    ThirdBusOrderingUtils.save(mContext, mImageWrap.list_name);
                }
            });

        }


        /**
         * Null entries are grid padding. INVISIBLE keeps their cell width so the columns stay
         * aligned.
         */
        public void bindData(int index) {
            ImageWrap imageWrap = mData.get(index);
            if (imageWrap != null) {
                itemView.setVisibility(View.VISIBLE);
                bindData(imageWrap, index);
                showCounterImageView(imageWrap);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
        }

        private void showCounterImageView(ImageWrap item) {
            // Defaults to true, so badges show until the item is clicked while marked new.
            Boolean isShow = PrivatePreferencesUtils.getBoolean(mContext, item.list_name, true);
            // The order sets the priority: new over hot over discount. New uses newView, and the
            // other two use tagView.
            if (item.is_new != null && item.is_new && isShow) {
                tagView.setVisibility(View.GONE);
                newView.setImageResource(R.drawable.home_icon_sub_news);
                newView.setVisibility(View.VISIBLE);
            } else if (item.is_hot != null && item.is_hot && isShow) {
                tagView.setImageResource(R.drawable.home_icon_sub_hots);
                tagView.setVisibility(View.VISIBLE);
                newView.setVisibility(View.GONE);
            } else if (item.is_discount != null && item.is_discount && isShow) {
                tagView.setImageResource(R.drawable.home_icon_sub_discounts);
                tagView.setVisibility(View.VISIBLE);
                newView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.GONE);
                newView.setVisibility(View.GONE);
            }
        }

        /**
         * Stores the item for the click listener. A null title clears text left over from a
         * recycled holder.
         */
        private void bindData(ImageWrap imageWrap, int position) {
            mImageWrap = imageWrap;
            int imageResId = getImageByListName(mIvh, imageWrap.list_name);
            if (TextUtils.isEmpty(imageWrap.url)) {
                imageView.setNoFrequentImageURI(UriUtil.parseUriFromResId(imageResId));
            } else {
                // Along with the remote URI it passes the local icon id and a 32dp square size.
                imageView.setNoFrequentImageURI(UriUtil.parseUri(imageWrap.url), imageResId, imageWidth, imageWidth);
            }
            if (imageWrap.title != null) {
                titleView.setText(imageWrap.title);
            } else {
                titleView.setText("");
            }
        }

        private int getImageByListName(IThirdBusViewPagerVH ivh, String listName) {
            int resId = getIconResId(new BusinessKey(ICON_TYPE.THIRDPLAT, listName));
            return resId;
        }
    }


}
