/*
 * Builds one sticker page of the face panel from a string array resource whose entries read
 * "url|width|height". Valid entries become Sticker objects in a four-column grid of square
 * pictures. A tap hands the sticker's url and size to the listener set through
 * setOnEmojiWBLayoutItemClick. When no entry is usable, the page holds only a centered "empty"
 * text. Subclasses choose only which array to read.
 */
package com.dortefen.imsg.chatbase.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker page of the face panel: the stickers of a string array, each "url|width|height", in a
 * grid; a set with no stickers says so.
 */
class EmojiStickerLayoutBuilder {

    /**
     * One parsed sticker entry: the picture address plus the width and height passed on when it is
     * tapped.
     */
    static class Sticker {
        String url;
        int width;
        int height;
    }

    private final FrameLayout mLayout;
    private final List<Sticker> mStickers = new ArrayList<>();
    /**
     * Read at tap time, so the listener may be set after the page is built; taps before that are
     * ignored.
     */
    private OnEmojiWBLayoutItemClick mOnItemClick;

    EmojiStickerLayoutBuilder(final Context context, int stickersArray) {
        for (String entry : context.getResources().getStringArray(stickersArray)) {
            // split takes a regex, so the pipe is escaped; "a.gif|120|90" yields url "a.gif",
            // width 120 and height 90.
            String[] parts = entry.split("\\|");
            // Entries without exactly three parts are dropped. Trailing empty strings are removed
            // by split, so "u|1|" gives two parts and is skipped.
            if (parts.length != 3 || TextUtils.isEmpty(parts[0])) {
                continue;
            }
            Sticker sticker = new Sticker();
            sticker.url = parts[0];
            try {
                sticker.width = Integer.parseInt(parts[1]);
                sticker.height = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                continue;
            }
            mStickers.add(sticker);
        }
        mLayout = new FrameLayout(context);
        // With no usable sticker, the frame gets only the full-size empty text and construction
        // returns before any grid exists.
        if (mStickers.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText(R.string.im_emoji_stickers_empty);
            empty.setGravity(Gravity.CENTER);
            mLayout.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
        // Cells reuse the quick image dimension, so stickers show as squares of that size.
        final int size = context.getResources().getDimensionPixelSize(R.dimen.im_quick_image_size);
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mStickers.size();
            }

            @Override
            public Object getItem(int position) {
                return mStickers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when it is already a picture view, and creates a new
                // one otherwise.
                WubaDraweeView view = convertView instanceof WubaDraweeView ? (WubaDraweeView) convertView
                        : new WubaDraweeView(context);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setImageURI(UriUtil.parseUri(mStickers.get(position).url));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClick != null) {
                    Sticker sticker = mStickers.get(position);
                    // The position indexes mStickers directly, matching the adapter's item order.
                    mOnItemClick.onEmojiItemClick(sticker.url, sticker.width, sticker.height);
                }
            }
        });
        mLayout.addView(grid);
    }

    public void setOnEmojiWBLayoutItemClick(OnEmojiWBLayoutItemClick onEmojiWBLayoutItemClick) {
        mOnItemClick = onEmojiWBLayoutItemClick;
    }

    public View getEmojiLayout() {
        return mLayout;
    }
}
