/*
 * Shows a list of contacts as rows with a name, a phone number and a checkbox, and also feeds a
 * sticky-header list and a letter side bar. Row taps are passed to the registered listener, which
 * decides what to do; the checkbox is only redrawn from each bean's isChecked on bind. In search
 * mode the bean's start..end range of the name is drawn in blue. Header ids come from the first
 * character of each row's firstLetter, so rows that share that character share a header.
 * updateDatas swaps the list without refreshing the view, so the caller must notify afterwards.
 */
package com.dortefen.adapter.components.contact;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.activity.components.common.LetterSideBar;
import com.dortefen.activity.components.common.stickyHeader.HeaderHolder;
import com.dortefen.activity.components.common.stickyHeader.StickyHeaderAdapter;
import com.dortefen.activity.components.contact.ContactPickerFragment;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.model.ContactPickerBean;

import java.util.List;

public class ContactPickerAdapter extends RecyclerView.Adapter implements LetterSideBar.TouchLetterChangeListener, StickyHeaderAdapter<HeaderHolder> {

    private final static String TAG = ContactPickerAdapter.class.getSimpleName();

    /**
     * Shared by row binding, header binding and letter lookup. getItemCount allows null, but the
     * other methods index into it directly.
     */
    private List<ContactPickerBean> mData;
    private boolean mIsSearch;
    private ContactPickerFragment.OnItemClickListener mOnItemClickListener;

    private final class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView phone;
        CheckBox box;

        public ContactViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            phone = (TextView) v.findViewById(R.id.phone);
            box = (CheckBox) v.findViewById(R.id.contact_select);
        }
    }

    public ContactPickerAdapter(List<ContactPickerBean> data) {
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
        // The checkbox is read from the tapped row and its negation is passed on, which is the
        // state the row would have after a toggle. The checkbox itself is not changed here.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox box = (CheckBox) v.findViewById(R.id.contact_select);

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, !box.isChecked());
                }
            }
        });
        return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // An empty list leaves the row unbound rather than calling get on an empty list.
        if (mData.size() == 0) {
            return;
        }

        ContactPickerBean bean = mData.get(position);
        ContactViewHolder viewHolder = (ContactViewHolder) holder;

        viewHolder.phone.setText(bean.phone);
        viewHolder.box.setChecked(bean.isChecked);

        // The span covers [start, end), so for a name "Zhang San" with start 0 and end 5, only
        // "Zhang" turns blue.
        if (mIsSearch) {

            SpannableStringBuilder builder = new SpannableStringBuilder(bean.name);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);

            // setSpan throws IndexOutOfBoundsException if start or end fall outside the name or
            // end is before start. The exception is logged and the plain name is shown instead.
            try {
                builder.setSpan(span, bean.start, bean.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.name.setText(builder);

            } catch (IndexOutOfBoundsException e) {
                LOGGER.e(TAG, "", e);
                viewHolder.name.setText(bean.name);
            }
        } else {
            viewHolder.name.setText(bean.name);
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int onTouchLetterChange(String text) {

        // Lowercases the touched letter before comparing it with the stored firstLetter values.
        // Returns the first matching row, or -1 if none matches. For example "B" returns the index
        // of the first row whose firstLetter is "b".
        text = text.toLowerCase();
        for (int index = 0; index < mData.size(); index++) {
            ContactPickerBean cb = mData.get(index);
            if (cb.firstLetter.equals(text)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the character code of the first character, so "a" gives 97. An empty
        // firstLetter gives -1.
        String firstLetter = mData.get(position).firstLetter;
        if (firstLetter.length() > 0) {
            return firstLetter.toCharArray()[0];
        }
        return -1;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item_header, parent,
                false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        // Shows the row's firstLetter in upper case, for example "b" becomes "B".
        viewholder.tv_header.setText(mData.get(position).firstLetter.toUpperCase());
    }

    /**
     * A null argument keeps the current list. No notify call is made here.
     */
    public void updateDatas(List<ContactPickerBean> dataSet) {
        if (dataSet != null) {
            mData = dataSet;
        }
    }

    public void setOnitemClickListener(ContactPickerFragment.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Read at bind time, so it only affects rows bound after the change.
     */
    public void setIsSearch(boolean isSearch) {
        this.mIsSearch = isSearch;
    }
}
