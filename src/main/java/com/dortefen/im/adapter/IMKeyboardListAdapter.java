/*
 * Adapter that shows a list of IMKeyboardListItem rows, each rendering its richText as HTML in a
 * single TextView. setmData replaces the contents of one list owned by the adapter and then
 * notifies the view. getView recycles rows through a ViewHolder kept in the view tag and binds
 * them through bindView. getmData and getKeyboardData both hand out that same list.
 */
package com.dortefen.im.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.im.model.IMKeyboardListBean;

import java.util.ArrayList;

public class IMKeyboardListAdapter extends BaseAdapter {

    private static final String TAG = IMKeyboardListAdapter.class.getSimpleName();

    /**
     * Created once and never reassigned; setmData only clears and refills it. The list object
     * callers receive therefore stays the same, and the null checks in getCount and getItem never
     * fire.
     */
    private ArrayList<IMKeyboardListBean.IMKeyboardListItem> mData = new ArrayList<IMKeyboardListBean.IMKeyboardListItem>();

    private LayoutInflater mInflater;

    public IMKeyboardListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public IMKeyboardListBean.IMKeyboardListItem getItem(int position) {
        // No range check: an out-of-range position throws from ArrayList.get.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.im_keyboard_list_item_layout, parent, false);

            holder.mListText = (TextView) convertView.findViewById(R.id.im_keyboard_list_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows for positions outside the list are returned without binding; null entries get empty text.
        if (position < mData.size() && position >= 0) {
            if (mData.get(position) != null) {
                bindView(holder, mData.get(position));
            } else {
                holder.mListText.setText("");
            }
        }

        return convertView;
    }

    /**
     * Renders richText as HTML. Empty text clears the view and returns early, and parse failures are only logged.
     */
    private void bindView(ViewHolder holder, IMKeyboardListBean.IMKeyboardListItem itemArr) {

        if (itemArr == null || TextUtils.isEmpty(itemArr.richText)) {
            holder.mListText.setText("");
            return;
        }
        try {
            holder.mListText.setText(Html.fromHtml(itemArr.richText));
        } catch (Exception e) {
            LOGGER.e(TAG, "ListText setText error" + e.getMessage());
        }
    }

    /**
     * Returns the live list, so changes made through it reach the screen only after
     * notifyDataSetChanged is called.
     */
    public ArrayList<IMKeyboardListBean.IMKeyboardListItem> getmData() {
        return mData;
    }

    /**
     * data must not be null, because ArrayList.addAll throws on null. Passing the list returned by
     * getmData empties it first, so the adapter ends up with no rows.
     */
    public void setmData(ArrayList<IMKeyboardListBean.IMKeyboardListItem> data) {
        // Clearing and refilling in place keeps the list object handed out by getmData and
        // getKeyboardData, so holders of that reference see the new rows.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 获取列表类小键盘数据
     */
    public ArrayList<IMKeyboardListBean.IMKeyboardListItem> getKeyboardData() {
        return mData;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        TextView mListText;
    }

}
