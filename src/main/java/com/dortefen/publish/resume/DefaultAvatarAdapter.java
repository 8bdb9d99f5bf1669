/*
 * Backs a grid of default avatars with one ImageView per item, drawing a picked one
 * semi-transparent over a coloured background. The picked state is the isSelected flag on each
 * DefaultAvatar in the caller's own list, so doSingleSelect, clearHasSelected and isHasSelected
 * all read and write that list directly. Both mutating methods end with notifyDataSetChanged so
 * the grid redraws from the new flags.
 */
package com.dortefen.publish.resume;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortefen.utils.DensityUtil;

import java.util.List;

/**
 * The default avatars in a grid; one at most is picked, and the picked one is drawn dimmed with a
 * frame.
 */
public class DefaultAvatarAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held as given, so flags set here are seen by whoever owns the list; a null list behaves as
     * empty through getCount.
     */
    private final List<DefaultAvatar> mAvatars;

    public DefaultAvatarAdapter(Context context, List<DefaultAvatar> avatars) {
        mContext = context;
        mAvatars = avatars;
    }

    @Override
    public int getCount() {
        return mAvatars == null ? 0 : mAvatars.size();
    }

    @Override
    public DefaultAvatar getItem(int position) {
        // Positions outside 0..count-1 give null rather than throwing.
        return position >= 0 && position < getCount() ? mAvatars.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; size and padding are applied on
        // every bind, so new and recycled views look the same.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        int size = DensityUtil.dip2px(mContext, 60);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        int padding = DensityUtil.dip2px(mContext, 3);
        // The 3dp padding leaves a ring where the background colour set below shows around the
        // image, which gives the picked avatar its frame.
        imageView.setPadding(padding, padding, padding, padding);
        DefaultAvatar avatar = getItem(position);
        imageView.setImageResource(avatar.resCircleId);
        // Unpicked items get a fully transparent background and alpha 1, which clears the frame
        // and dimming a recycled view may still carry from a picked item.
        imageView.setBackgroundColor(avatar.isSelected ? 0xFFFF552E : 0x00000000);
        imageView.setAlpha(avatar.isSelected ? 0.6f : 1f);
        imageView.setSelected(avatar.isSelected);
        return imageView;
    }

    /**
     * Picks the avatar at the position and unpicks every other one.
     */
    public void doSingleSelect(int position) {
        for (int i = 0; i < getCount(); i++) {
            // A position outside the list matches no index, so every flag is cleared, the same
            // result as clearHasSelected.
            mAvatars.get(i).isSelected = i == position;
        }
        notifyDataSetChanged();
    }

    public boolean isHasSelected() {
        for (int i = 0; i < getCount(); i++) {
            if (mAvatars.get(i).isSelected) {
                return true;
            }
        }
        return false;
    }

    public void clearHasSelected() {
        for (int i = 0; i < getCount(); i++) {
            mAvatars.get(i).isSelected = false;
        }
        notifyDataSetChanged();
    }
}
