/*
 * Binds a list of bottom-panel function entries to rows for an AdapterView. Each row shows the
 * entry's icon and label, plus a hint view that is visible only when the entry's isFirst() is
 * true. getCount and getItem tolerate a null list. getView reads mData directly, so it relies on
 * positions the view obtained from getCount. The bound entry is attached to the label view as its
 * tag.
 */
package com.dortefen.imsg.chatbase.view.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;

import java.util.ArrayList;

public class SendMoreAdapter extends BaseAdapter {

    private LayoutInflater li;
    public ArrayList<IMBottomFunctionItem> mData;
    private Context mContext;
    /**
     * Shared by all getView calls and reassigned on each one, so it only ever holds the holder of
     * the row currently being bound.
     */
    private ViewHolder vh;

    public SendMoreAdapter(Context context, ArrayList<IMBottomFunctionItem> mData) {
        li = LayoutInflater.from(context);
        this.mData = mData;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or a position at or past the end yields null; e.g. position 3 with 3 items
        // returns null instead of throwing.
        if (mData != null && position < mData.size()) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when entries before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        vh = null;
        // A fresh row is inflated once and its child lookups are cached in a ViewHolder stored as
        // the view's tag. A recycled row reuses that tag and skips the findViewById calls.
        if (convertView == null) {
            convertView = li.inflate(R.layout.gmacs_send_more_item_layout, null);
            vh = new ViewHolder();
            vh.btnImg = (ImageView) convertView.findViewById(R.id.send_more_item_img);
            vh.btnText = (TextView) convertView.findViewById(R.id.send_more_item_text);
            vh.newItem = (TextView) convertView.findViewById(R.id.send_more_item_new_hint);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        IMBottomFunctionItem bean = mData.get(position);
        vh.btnImg.setImageResource(bean.onDrawableId());
        vh.btnText.setText(bean.onContent());
        // GONE rather than INVISIBLE, so a hidden hint takes no layout space.
        vh.newItem.setVisibility(bean.isFirst() ? View.VISIBLE : View.GONE);
        // Attaches the bound entry to the label view, so code holding that view can read the entry
        // back without knowing the position.
        vh.btnText.setTag(bean);
        return convertView;
    }

    public final class ViewHolder {
        public ImageView btnImg;
        public TextView btnText;
        public TextView newItem;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped because android.database.Observable throws
        // IllegalArgumentException when asked to unregister null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
