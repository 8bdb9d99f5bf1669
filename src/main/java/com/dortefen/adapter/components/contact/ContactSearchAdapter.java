/*
 * Shows contact search results, where each ContactSearchIndex wraps a picker bean and the matched
 * range of its name. The name is drawn with that range in blue and the phone is drawn plain; rows
 * have no click handling. updateDatas empties and refills the list given to the constructor in
 * place, so that list must be mutable, and the caller holding it sees the same changes.
 */
package com.dortefen.adapter.components.contact;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.activity.components.contact.ContactSearchIndex;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;

import java.util.List;

public class ContactSearchAdapter extends RecyclerView.Adapter {

    private final static String TAG = ContactSearchAdapter.class.getSimpleName();

    private final class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView phone;

        public ContactViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            phone = (TextView) v.findViewById(R.id.phone);
        }
    }

    private List<ContactSearchIndex> mData;

    public ContactSearchAdapter(List<ContactSearchIndex> datas) {
        this.mData = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_search_list_item, parent, false);
        return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Logs each item as it is bound.
        LOGGER.d(TAG, mData.get(position).toString());

        ContactViewHolder viewHolder = (ContactViewHolder) holder;
        ContactSearchIndex csi = mData.get(position);

        SpannableStringBuilder builder = new SpannableStringBuilder(csi.pickerBean.name);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
        // If start or end are out of range for the name, setSpan throws. The row then falls back
        // to the plain name.
        try {
            builder.setSpan(span, csi.start, csi.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.name.setText(builder);

        } catch (IndexOutOfBoundsException e) {
            LOGGER.e(TAG, "", e);
            viewHolder.name.setText(csi.pickerBean.name);
        }

        viewHolder.phone.setText(csi.pickerBean.phone);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Clears and refills the same list object rather than replacing it. A null or empty argument
     * leaves the list empty. The whole list is then redrawn.
     */
    public void updateDatas(List<ContactSearchIndex> dataSet) {
        mData.clear();
        if (dataSet != null && !dataSet.isEmpty()) {
            mData.addAll(dataSet);
        }
        notifyDataSetChanged();
    }
}
