/*
 * Grid adapter for one album's pictures, with square cells a quarter of the screen wide.
 * addDataList replaces or extends the loaded paths and stores a copy of the whole list in
 * PhotoCollectionHelper after every change, so helper and grid keep the same order. A tap on a
 * cell's check box runs toggle, which edits the caller's selection list, redraws the grid and
 * reports the new count to the listener.
 */
package com.dortefen.imsg.picture.album;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.imsg.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album folder in the grid, each with a check box. The selection list is the
 * caller's own list and is changed in place (at most 9 pictures). The loaded paths are handed to
 * PhotoCollectionHelper, whose list the browse page pages through, so a grid position is a page
 * index there.
 */
public class GridAlbumAdapter extends BaseAdapter {

    /**
     * The selection cap, enforced in toggle and shown in the toast text.
     */
    private static final int MAX_COUNT = 9;

    private final Context mContext;
    private final List<String> mSelectedList;
    private final List<String> mDataList = new ArrayList<String>();
    private final int mItemSize;
    private OnItemSelectListener mOnItemSelectListener;

    public GridAlbumAdapter(Context context, List<String> selectedList) {
        mContext = context;
        mSelectedList = selectedList;
        // Four columns: on a 1080 px wide screen each cell is 270 px square, and the thumbnails
        // are decoded at that same size; integer division drops any remainder.
        mItemSize = ScreenUtils.getScreenWidth(context) / 4;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    /**
     * A first page replaces the pictures, a later page is appended.
     */
    public void addDataList(List<String> data, boolean append) {
        if (!append) {
            mDataList.clear();
        }
        if (data != null) {
            mDataList.addAll(data);
        }
        // A fresh copy is stored on every call, first page or later, so the helper's list matches
        // grid positions one for one.
        PhotoCollectionHelper.storeAlbumsDataList(new ArrayList<String>(mDataList));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public String getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.im_item_grid_album, parent, false);
            // Forces every cell square at mItemSize, whatever size the inflated layout declares.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(mItemSize, mItemSize));
            holder = new ViewHolder();
            holder.imageView = (WubaDraweeView) convertView.findViewById(R.id.iv_album_image);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_album_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String path = getItem(position);
        holder.imageView.setResizeOptionsImageURI(Uri.fromFile(new File(path)), mItemSize, mItemSize);
        // The selection is matched by path string, so the check mark follows the path even when
        // the same picture sits at another position.
        holder.checkBox.setImageResource(mSelectedList.contains(path)
                ? R.drawable.im_btn_checkbox_checked : R.drawable.im_btn_checkbox_unchecked);
        // Set again on every bind because convert views are recycled; the listener captures this
        // cell's path, not its position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(path);
            }
        });
        return convertView;
    }

    private void toggle(String path) {
        if (mSelectedList.contains(path)) {
            mSelectedList.remove(path);
        } else if (mSelectedList.size() >= MAX_COUNT) {
            ToastUtils.showToast(mContext, String.format(mContext.getString(R.string.reach_upload_max), MAX_COUNT));
            return;
        } else {
            mSelectedList.add(path);
        }
        // A full redraw refreshes the check box of the cell that changed.
        notifyDataSetChanged();
        if (mOnItemSelectListener != null) {
            // Reports the count after the change; with 3 selected, a new tap reports 4.
            mOnItemSelectListener.onSelect(mSelectedList.size());
        }
    }

    private static final class ViewHolder {
        WubaDraweeView imageView;
        ImageView checkBox;
    }
}
