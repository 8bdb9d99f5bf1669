/*
 * Shows the page's pictures as square tiles in a reorderable grid, each with its upload state,
 * plus a trailing "add" tile while adding is enabled. Every mutation (add, remove, reset,
 * reorderItems) changes the caller's list in place and then refreshes the grid. Cells from 0 to
 * size-1 are pictures, and the single cell at index size is the add tile. getItem, canReorder and
 * getView all test against the list size to keep that tile out of dragging and picture binding.
 * Tile size is fixed once at construction from the screen width.
 */
package com.dortefen.activity.publish;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.activity.publish.dynamicgrid.DynamicGridView;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mainframe.R;
import com.dortefen.utils.PicItem;

import java.io.File;
import java.util.List;

/**
 * The pictures of AddImageActivity in a square grid: each picture with its upload state, the first
 * one marked as cover (unless the page removes that title), and after the last picture an "add"
 * tile while more pictures may be added. The list is the page's own list: adding, removing and
 * reordering here change it.
 */
public class DynamicImageAdapter extends BaseAdapter implements DynamicGridView.DynamicGridAdapter {

    private final LayoutInflater mInflater;
    private final List<PicItem> mPicList;
    /**
     * Screen width split evenly across the columns, with the column count floored at 1. For
     * example, 1080 px over 4 columns gives 270 px tiles. Integer division drops any remainder.
     */
    private final int mItemSize;
    private final boolean mIsRemoveCoverTitle;
    /**
     * Changing this does not notify the grid itself, so the add tile appears or goes only at the
     * next refresh.
     */
    private boolean mEnableAddPic = true;

    public DynamicImageAdapter(Context context, boolean isEdit, List<PicItem> picList, int columnCount,
                               boolean isRemoveCoverTitle) {
        mInflater = LayoutInflater.from(context);
        mPicList = picList;
        mItemSize = DeviceInfoUtils.getScreenWidth(context) / Math.max(1, columnCount);
        mIsRemoveCoverTitle = isRemoveCoverTitle;
    }

    /** Whether the "add" tile follows the pictures. */
    public void setEnableAddPic(boolean enable) {
        mEnableAddPic = enable;
    }

    public void add(PicItem item) {
        mPicList.add(item);
        notifyDataSetChanged();
    }

    public void remove(PicItem item) {
        // Removes the first entry equal to the item. If no entry matches, the list is unchanged
        // but the grid still refreshes.
        mPicList.remove(item);
        notifyDataSetChanged();
    }

    /** Puts the item at the position (an edited picture takes the place of the original). */
    public void reset(int position, PicItem item) {
        // Positions outside the pictures, including the add tile's, are ignored with no refresh.
        if (position >= 0 && position < mPicList.size()) {
            mPicList.set(position, item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // For example, 3 pictures with adding enabled give 4 cells, and cell 3 is the add tile.
        return mPicList.size() + (mEnableAddPic ? 1 : 0);
    }

    /** The picture at the position, or null for the "add" tile. */
    @Override
    public Object getItem(int position) {
        return position < mPicList.size() ? mPicList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean canReorder(int position) {
        // Only picture cells can be dragged or dropped on. The add tile at index size fails the
        // upper bound.
        return position >= 0 && position < mPicList.size();
    }

    @Override
    public void reorderItems(int fromPosition, int toPosition) {
        if (!canReorder(fromPosition) || !canReorder(toPosition)) {
            return;
        }
        // Removing then inserting shifts the pictures in between. For example, moving 0 to 2 in
        // [A,B,C] gives [B,C,A], so B becomes the cover at the refresh.
        PicItem item = mPicList.remove(fromPosition);
        mPicList.add(toPosition, item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.publish_add_image_item, parent, false);
            // Size is applied only to newly inflated views. Recycled views already carry it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
        }
        WubaDraweeView image = convertView.findViewById(R.id.add_image_picture);
        TextView cover = convertView.findViewById(R.id.add_image_cover);
        TextView state = convertView.findViewById(R.id.add_image_state);
        View addTile = convertView.findViewById(R.id.add_image_add);

        // Views are recycled between picture and add cells, so every child's visibility is set on
        // both paths.
        if (position >= mPicList.size()) {
            image.setVisibility(View.GONE);
            cover.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
            addTile.setVisibility(View.VISIBLE);
            return convertView;
        }
        addTile.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        PicItem item = mPicList.get(position);
        // An edited copy wins over the original file, and any local file wins over the server URL,
        // which is used only when neither local path is set.
        String local = !TextUtils.isEmpty(item.editPath) ? item.editPath : item.path;
        if (!TextUtils.isEmpty(local)) {
            image.setImageURI(Uri.fromFile(new File(local)));
        } else if (!TextUtils.isEmpty(item.serverPath)) {
            image.setImageURI(Uri.parse(item.serverPath));
        }
        // Only the first picture is marked as cover, so reordering moves the mark with whatever
        // lands at index 0.
        cover.setVisibility(position == 0 && !mIsRemoveCoverTitle ? View.VISIBLE : View.GONE);
        // Only uploading and failed states show a label. Every other state hides it.
        switch (item.state) {
            case UPLOADING:
                state.setVisibility(View.VISIBLE);
                state.setText(R.string.publish_add_image_uploading);
                break;
            case FAIL:
                state.setVisibility(View.VISIBLE);
                state.setText(R.string.publish_add_image_failed);
                break;
            default:
                state.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }
}
