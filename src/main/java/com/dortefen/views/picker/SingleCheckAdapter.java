/*
 * List adapter that shows one row per string, with a check mark on every row whose text equals the
 * current selection. getView reuses recycled rows through a ViewHolder stored in the view tag, and
 * upDate swaps the selection and asks the list to redraw.
 */
package com.dortefen.views.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.mainframe.R;

import java.util.List;

public class SingleCheckAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> mSingleItem;
    private String mCheckData;// check的数据

    public SingleCheckAdapter(Context context, List<String> item, String select) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mSingleItem = item;
        mCheckData = select;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return (null != mSingleItem) ? mSingleItem.size() : 0;
    }

    public void upDate(String value) {
        mCheckData = value;
        notifyDataSetChanged();
    }


    @Override
    public Object getItem(int position) {
        // Returns the position, not the string, so callers that need the text must read it from
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ViewHolder holder;
        if (null == mView) {
            mView = mLayoutInflater.inflate(
                    R.layout.single_check_item, parent, false);
            holder = new ViewHolder();
            holder.initView(mView);
            mView.setTag(holder);

        } else {
            holder = (ViewHolder) mView.getTag();
        }
        // TextUtils.equals treats two nulls as equal, so a null selection marks null items, and
        // every duplicate of the selected string is checked.
        boolean select =  TextUtils.equals(mCheckData,mSingleItem.get(position));
        holder.setData(mSingleItem.get(position), select);
        return mView;
    }

    static class ViewHolder {
        TextView checkItemContent;
        ImageView checkState;

        void initView(View view) {
            checkItemContent = (TextView) view.findViewById(R.id.checkItem);
            checkState = (ImageView) view.findViewById(R.id.checkState);
        }

        void setData(String select, boolean isSelect) {
            checkItemContent.setText(select);
            // Both branches set the visibility, so a recycled row never keeps a previous row's
            // check mark.
            if (isSelect) {
                checkState.setVisibility(View.VISIBLE);
            } else {
                checkState.setVisibility(View.GONE);
            }
        }
    }
}
