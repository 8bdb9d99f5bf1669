/*
 * ListView adapter for the search suggestions. Each row shows a bean's text joined by a dash to
 * the text of the first entry in its sublist.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.hybrid.R;

import java.util.ArrayList;
import java.util.List;

public class PublishSearchAdapter extends BaseAdapter{
    private Context mContext;
    private List<PublishDefaultCateBean> nestedBeen = new ArrayList<>();


    public PublishSearchAdapter(Context context, List<PublishDefaultCateBean> nestedBeen) {
        mContext = context;
        // Keeps the caller's list reference, so getCount and getView read whatever that list holds
        // at the time.
        this.nestedBeen = nestedBeen;

    }

    @Override
    public int getCount() {
        return nestedBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return nestedBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
            PublishViewHolder holder = new PublishViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.publish_item_title);
            // The holder is stored under a resource-id key, and recycled rows read it back from
            // the same key below.
            convertView.setTag(R.integer.adapter_publish_1, holder);
        }
        PublishViewHolder holder = (PublishViewHolder) convertView.getTag(R.integer.adapter_publish_1);
        // The row's position is stored under a second key next to the holder.
        convertView.setTag(R.integer.adapter_publish_2, position);
        // Every bean needs at least one sublist entry because get(0) is read, e.g. text "Sales"
        // with first sub-entry "Retail" shows "Sales-Retail".
        holder.title.setText(nestedBeen.get(position).text + "-" + nestedBeen.get(position).sublist.get(0).text);

        return convertView;
    }

    class PublishViewHolder {
        TextView title;
    }
}
