/*
 * Feeds city rows to the sticky section list. It always shows a header captioned with a fixed
 * city-selection title, inflates the city section layout for each row and binds that row's title
 * from the entity. The inflater and data come from the StickySectionAdapter base.
 */
package com.dortefen.cityselect.city;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.cityselect.adapter.ISectionEntity;
import com.dortefen.cityselect.adapter.StickySectionAdapter;
import com.dortefen.mainframe.R;

import java.util.List;

public class CityAdapter extends StickySectionAdapter {

    public CityAdapter(Context context, List<CityEntity> data) {
        super(context, data);
    }

    @Override
    protected void onBindHeaderHolder(HeaderViewHolder headerHolder) {
        super.onBindHeaderHolder(headerHolder);
        headerHolder.tvListName.setText("选择城市");
    }

    @Override
    protected boolean hasHeader() {
        // Because this returns true, the fragment's index-bar handler adds 1 when it turns a list
        // index into an adapter position.
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder getSectionHolder(ViewGroup parent) {
        return new SectionViewHolder(mInflater.inflate(R.layout.city_select_section_city_layout, parent, false));
    }

    @Override
    protected void onBindSectionHolder(RecyclerView.ViewHolder holder, ISectionEntity entity) {
        // The cast relies on every section holder coming from getSectionHolder above.
        SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
        sectionViewHolder.tvTitle.setText(entity.getTitle());
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        SectionViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
