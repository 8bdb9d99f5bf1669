/*
 * Binds a list of filter items to grid cells, each showing text and an icon. An item's filtercate
 * is turned into a local drawable name, and that drawable is shown first. A remote icon URL
 * replaces it only while the network is connected, with the local drawable kept as the failure
 * image. Selected items get highlighted colours and selected text. Unselected items get back the
 * default styling that each ViewHolder captured when it was inflated. Item clicks are reported
 * through OnItemClickListener with the position at click time.
 */
package com.dortefen.car.carfilter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.dortefen.car.R;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.ArrayList;

public class CarFilterCategoryAdapter extends RecyclerView.Adapter<CarFilterCategoryAdapter.ViewHolder> {

    private int selectedPosition = -1;
    private Context mContext;
    private ArrayList<FilterItemBean> mFilterItemList;
    /**
     * Prefix for the drawable lookup; a filtercate of "suv" makes the adapter look for a drawable
     * named car_category_suv.
     */
    private String mItemBackIndexstring = "car_category_";
    private CarFilterCategoryAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * This constructor sets mContext, which binding needs for icon lookup, colors and the
     * network check. Otherwise it is taken from the parent in onCreateViewHolder.
     */
    public CarFilterCategoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * With this constructor mContext stays null until the first onCreateViewHolder takes it from
     * the parent.
     */
    public CarFilterCategoryAdapter(ArrayList<FilterItemBean> filterItemList) {
        this.mFilterItemList = filterItemList;
    }

    /**
     * Only the reference is replaced; the caller must notify the adapter so the RecyclerView
     * rebinds.
     */
    public void setData(ArrayList<FilterItemBean> filterItemList) {
        this.mFilterItemList = filterItemList;
    }

    public void setOnItemClickListener(CarFilterCategoryAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public CarFilterCategoryAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The first parent's context is kept and used for every later bind.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_filter_category_gird_item, parent, false);
        final CarFilterCategoryAdapter.ViewHolder holder = new CarFilterCategoryAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CarFilterCategoryAdapter.ViewHolder holder, int position) {

        // For a selected item this plain text is overwritten below by getSelectedText.
        holder.mTextView.setText(mFilterItemList.get(position).getText());
        setImageBitmap(holder.mImageView, position);

        if (mFilterItemList.get(position).isSelected()) {
            doViewClickstate(holder);
            holder.mTextView.setText(mFilterItemList.get(position).getSelectedText());
        } else {
            holder.mTextView.setTextColor(holder.mDefaultTextColors);
            holder.mImageLeftArrow.setVisibility(holder.mDefaultArrowVisibility);
            holder.mLinearBottom.setBackgroundDrawable(holder.mDefaultBottomBackground);
        }
        // A listener is attached only if one was set before this bind. getLayoutPosition is read
        // when the click happens, so the position reflects any moves since binding.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, mPosition);

                }
            });

        }

    }

    /**
     * The local drawable is set first so a cell has an icon even offline. When a URL exists and
     * the network is up, the URL load replaces it, and the same drawable is registered as the
     * failure image.
     */
    private void setImageBitmap(WubaDraweeView imgeview, int position) {

        int mBacID = getIconResId(mFilterItemList.get(position).getFiltercate());
        if (mBacID > 0) {
            imgeview.setNoFrequentImageURI(UriUtil.parseUriFromResId(mBacID));
        }

        if (!TextUtils.isEmpty(mFilterItemList.get(position).getListIconUrl()) && NetUtils.isConnect(mContext)) {
            if (mBacID > 0) {
                GenericDraweeHierarchy hierarchy = imgeview.getHierarchy();
                hierarchy.setFailureImage(mContext.getResources().getDrawable(mBacID));
                imgeview.setHierarchy(hierarchy);
            }
            imgeview.setNoFrequentImageURI(UriUtil.parseUri(mFilterItemList.get(position).getListIconUrl()));
        }
    }


    /**
     * getIdentifier returns 0 when no drawable with that name exists, which is why callers check
     * for a value greater than zero.
     */
    private Integer getIconResId(String showName) {
        String resIdStr = mItemBackIndexstring + showName;
        int id = mContext.getResources().getIdentifier(resIdStr, "drawable", mContext.getPackageName());
        return id;
    }


    /**
     * Highlight styling for a selected item: white text, a visible arrow and the highlighted
     * bottom background.
     */
    private void doViewClickstate(CarFilterCategoryAdapter.ViewHolder holder) {
        holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.white_title));
        holder.mImageLeftArrow.setVisibility(View.VISIBLE);
        holder.mLinearBottom.setBackgroundResource(R.drawable.car_bg_filter_car_chexing);
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells instead of failing.
        if (mFilterItemList == null)
            return 0;
        return mFilterItemList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the cell's views plus their inflated default text colours, arrow visibility and bottom
     * background, so an unselected bind can undo selected styling.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public WubaDraweeView mImageView;
        public WubaDraweeView mImageLeftArrow;
        public WubaDraweeView mImageBackground;
        public LinearLayout mLinearBottom;
        public ColorStateList mDefaultTextColors;
        public int mDefaultArrowVisibility;
        public Drawable mDefaultBottomBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (WubaDraweeView) itemView.findViewById(R.id.recycle_imageview);
            mTextView = (TextView) itemView.findViewById(R.id.recycle_textview);
            mImageLeftArrow = (WubaDraweeView) itemView.findViewById(R.id.recycle_iv);
            mImageBackground = (WubaDraweeView) itemView.findViewById(R.id.recycle_background);
            mLinearBottom = (LinearLayout) itemView.findViewById(R.id.lv_bottom);
            // The defaults are read right after inflation, before any bind has changed them.
            mDefaultTextColors = mTextView.getTextColors();
            mDefaultArrowVisibility = mImageLeftArrow.getVisibility();
            mDefaultBottomBackground = mLinearBottom.getBackground();
        }
    }

}
