/*
 * Binds the abroad city list's rows for a sticky-section list whose leading header shows a fixed
 * title. Each section row carries two tab labels, a country and a city. The adapter keeps the
 * labels of the section row it bound most recently, so that setCurrentTab can restyle that row and
 * the click listener set from outside reaches both labels.
 */
package com.dortefen.cityselect.abroad;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.cityselect.adapter.ISectionEntity;
import com.dortefen.cityselect.adapter.StickySectionAdapter;
import com.dortefen.cityselect.town.TownAdapter;
import com.dortefen.mainframe.R;

import java.util.List;

public class AbroadAdapter extends StickySectionAdapter {
    /**
     * Filled by onBindSectionHolder. Both entries stay null until the first section row is bound,
     * and setCurrentTab checks for that.
     */
    private TextView[] mTextViews = new TextView[2];
    private View.OnClickListener mOnClickListener;

    public AbroadAdapter(Context context, List mList) {
        super(context, mList);
    }

    @Override
    protected void onBindHeaderHolder(HeaderViewHolder viewHolder) {
        super.onBindHeaderHolder(viewHolder);
        viewHolder.tvListName.setText("选择城市");
    }

    @Override
    protected RecyclerView.ViewHolder getSectionHolder(ViewGroup parent) {
        return new SectionViewHolder(mInflater.inflate(R.layout.city_select_section_abroad_layout, parent, false));
    }

    @Override
    protected void onBindSectionHolder(RecyclerView.ViewHolder holder, ISectionEntity sectionEntity) {
        AbroadEntity entity = (AbroadEntity) sectionEntity;
        SectionViewHolder viewHolder = (SectionViewHolder) holder;
        // These are overwritten on every bind, so only the most recently bound section row is
        // restyled by setCurrentTab.
        mTextViews[0] = viewHolder.tvCountry;
        mTextViews[1] = viewHolder.tvCity;
        mTextViews[0].setText(entity.getCountry());
        mTextViews[1].setText(entity.getCity());
        for (TextView textView : mTextViews) {
            // Uses whatever listener was set before this bind, so a listener set later only
            // reaches rows bound after it.
            textView.setOnClickListener(mOnClickListener);
        }
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * The index must be 0 (country) or 1 (city). Every label is reset to the unselected style
     * before the chosen one is bolded. If no section row has been bound yet, the method returns
     * without styling anything.
     */
    public void setCurrentTab(int index) {
        for (int i = 0; i < mTextViews.length; i++) {
            if (mTextViews[i] == null) {
                return;
            }
            mTextViews[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTextViews[i].setTextColor(TownAdapter.COLOR_UNSELECTED);
        }
        mTextViews[index].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTextViews[index].setTextColor(TownAdapter.COLOR_SELECTED);
    }

    @Override
    protected boolean hasHeader() {
        // With a header, OnScrollListener hides the sticky overlay while row 0 is the first
        // visible row.
        return true;
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tvCountry, tvCity;

        SectionViewHolder(View itemView) {
            super(itemView);
            tvCountry = itemView.findViewById(R.id.tv_country);
            tvCity = itemView.findViewById(R.id.tv_abroad_city);
        }
    }
}
