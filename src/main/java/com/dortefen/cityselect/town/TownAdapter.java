/*
 * Fills the town list, which has a header and section rows, and each row shows province, city,
 * district and town in four text views that share the width equally. The four views of the most
 * recently bound row are kept in mTextViews, so setCurrentTab can style one as selected and the
 * rest as unselected. One click listener, stored through setOnClickListener, is attached to all
 * four views.
 */
package com.dortefen.cityselect.town;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.cityselect.adapter.ISectionEntity;
import com.dortefen.cityselect.adapter.StickySectionAdapter;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

import java.util.List;

public class TownAdapter extends StickySectionAdapter {

    public static final int COLOR_SELECTED = Color.parseColor("#FF552E");     //选中文案颜色
    public static final int COLOR_UNSELECTED = Color.parseColor("#666666");   //没有选中文案颜色

    private View.OnClickListener mOnClickListener;

    /**
     * Holds only the views of the row bound last; each bind overwrites all four slots.
     */
    private TextView mTextViews[] = new TextView[4];

    public TownAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected void onBindHeaderHolder(HeaderViewHolder headerHolder) {
        super.onBindHeaderHolder(headerHolder);
        headerHolder.tvListName.setText("选择乡镇");
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder getSectionHolder(ViewGroup parent) {
        return new SectionViewHolder(mInflater.inflate(R.layout.city_select_section_town_layout, parent, false));
    }

    @Override
    protected void onBindSectionHolder(RecyclerView.ViewHolder holder, final ISectionEntity entity) {
        TownEntity townEntity = (TownEntity) entity;
        SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
        mTextViews[0] = sectionViewHolder.tvProvince;
        mTextViews[1] = sectionViewHolder.tvCity;
        mTextViews[2] = sectionViewHolder.tvDistrict;
        mTextViews[3] = sectionViewHolder.tvTown;

        // Width left after a 60dp margin, split four ways. Example: on a 1080px screen at density
        // 3, 1080 − 180 = 900, so each view gets a maximum of 225px.
        int screenWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 60);
        int avaliableWidth = screenWidth / mTextViews.length;
        for (int i = 0; i < mTextViews.length; i++) {
            TextView textView = mTextViews[i];
            textView.setMaxWidth(avaliableWidth);
            String title = "";
            switch (i) {
                case 0:
                    title = townEntity.getProvince();
                    break;
                case 1:
                    title = townEntity.getCity();
                    break;
                case 2:
                    title = townEntity.getDistrict();
                    break;
                case 3:
                    title = townEntity.getTown();
                    break;
            }
            textView.setText(title);
            // The listener is read at bind time, so rows bound before setOnClickListener keep the
            // listener they had then.
            textView.setOnClickListener(mOnClickListener);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * tab indexes the slots in order: 0 province, 1 city, 2 district, 3 town; it must lie in 0..3.
     */
    public void setCurrentTab(int tab) {
        for (int i = 0; i < mTextViews.length; i++) {
            // Before any row has been bound the slots are null, so the method returns without
            // styling anything.
            if(mTextViews[i] == null) return;
            mTextViews[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTextViews[i].setTextColor(COLOR_UNSELECTED);
        }
        mTextViews[tab].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTextViews[tab].setTextColor(COLOR_SELECTED);
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder {

        TextView tvProvince;
        TextView tvCity;
        TextView tvDistrict;
        TextView tvTown;

        SectionViewHolder(View itemView) {
            super(itemView);
            tvProvince = itemView.findViewById(R.id.tv_province);
            tvCity = itemView.findViewById(R.id.tv_town_city);
            tvDistrict = itemView.findViewById(R.id.tv_district);
            tvTown = itemView.findViewById(R.id.tv_town);
        }
    }
}
