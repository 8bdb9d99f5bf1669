/*
 * RecyclerView adapter that shows one image per URL from an IRecyclerVH. A click on an item sends
 * the action at the same index to that source's controller. setIVH shares the source's URL and
 * action lists by reference, so the two lists must line up index for index. Until setIVH is
 * called, the adapter reports no items.
 */
package com.dortefen.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.home.viewholder.ivh.IRecyclerVH;
import com.dortefen.mainframe.R;

import java.util.ArrayList;

public class ADHorizontalAdapter extends RecyclerView.Adapter<ADHorizontalAdapter.ViewHolder> {

    private ArrayList<String> imageUrls;
    private static final String WUBA_DAOJIA = "icon_tuiguang";
    public static final String ADVER_THREE = "icon_adv3";
    private Context mContext;
    private LayoutInflater mInflater;
    private IRecyclerVH ivh;
    private ArrayList<String> actions;

    /**
     * Takes the lists at call time and does not call notifyDataSetChanged, so the caller must
     * refresh the view. A null argument throws when getActions is called.
     */
    public void setIVH(IRecyclerVH ivh) {
        this.ivh = ivh;
        this.actions = ivh.getActions();
        this.imageUrls = ivh.getImageUrls();
    }

    public ADHorizontalAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        init(context);
    }

    private void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the URL list. It returns null only
     * when no list has been set.
     */
    public Object getItem(int position) {
        return imageUrls != null ? imageUrls.get(position) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.home_ad3_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setViewData(position);
    }

    @Override
    public int getItemCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }


    /**
     * Keeps the position from its last bind, and the click handler uses that position to pick the
     * action.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WubaDraweeView img;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (WubaDraweeView) itemView.findViewById(R.id.image_view);
            img.setOnClickListener(this);
        }

        public void setViewData(int position) {
            this.position = position;
            // Passes 0 as the default image id.
            img.setNoFrequentImageWithDefaultId(UriUtil.parseUri(imageUrls.get(position)), 0);
        }

        @Override
        public void onClick(View v) {

            if (ivh == null) {
                return;
            }
            // Checks the bound position against the current count, so a click on a stale holder
            // after the list shrank does nothing.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("actiontype", "click");
            bundle.putInt("position", position);
            LOGGER.d("devuser", "position = " + position);
            // The action is read from the source again at click time. The bundle carries "click"
            // as actiontype and the zero-based position.
            ivh.getCtrl().pageAction(mContext, ivh.getActions().get(position), bundle);
        }
    }
}
