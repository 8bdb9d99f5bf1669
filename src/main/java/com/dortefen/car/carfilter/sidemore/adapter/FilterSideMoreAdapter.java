/*
 * Turns the panel's filter items into sections for SectionAdapter and sits between those sections
 * and the panel. Each section reports its actions to this adapter, which handles "expand" itself
 * by redrawing and forwards the rest to the listener given at construction.
 */
package com.dortefen.car.carfilter.sidemore.adapter;

import android.content.Context;

import com.dortefen.car.carfilter.hcfilter.FilterHCSideMoreAdapter;
import com.dortefen.car.carfilter.hcfilter.HCGridSection;
import com.dortefen.car.carfilter.sidemore.action.ActionListener;
import com.dortefen.car.carfilter.sidemore.action.CommonAction;
import com.dortefen.car.carfilter.sidemore.creator.DividerViewHolderCreator;
import com.dortefen.car.carfilter.sidemore.creator.FilterLineViewHolderCreator;
import com.dortefen.car.carfilter.sidemore.creator.TitleViewHolderCreator;
import com.dortefen.car.carfilter.sidemore.holder.DividerViewHolder;
import com.dortefen.car.carfilter.sidemore.holder.FilterLineViewHolder;
import com.dortefen.car.carfilter.sidemore.holder.TitleViewHolder;
import com.dortefen.car.carfilter.sidemore.section.BottomSection;
import com.dortefen.car.carfilter.sidemore.section.BrandSection;
import com.dortefen.car.carfilter.sidemore.section.Section;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Side "more" filter list of the used-car list: a brand row for the side-slip brand item, an
 * option grid for every other item, then the closing row. "expand" redraws the list here; other
 * actions go to the panel.
 */
public class FilterSideMoreAdapter extends SectionAdapter implements ActionListener {

    private ActionListener mListener;

    public FilterSideMoreAdapter(Context context, ActionListener listener) {
        super(context);
        mListener = listener;
        register(TitleViewHolder.class, new TitleViewHolderCreator());
        register(FilterLineViewHolder.class, new FilterLineViewHolderCreator());
        register(DividerViewHolder.class, new DividerViewHolderCreator());
    }

    /**
     * Replaces all sections on every call: one section per item in order, brand or grid by type,
     * and always a closing section last, so a null or empty list still shows that row.
     */
    public void setList(List<FilterItemBean> list) {
        List<Section> sectionList = new ArrayList<Section>();
        if (list != null) {
            for (FilterItemBean bean : list) {
                if ("sideslipbrand".equals(bean.getType())) {
                    sectionList.add(new BrandSection(bean, this));
                } else {
                    // A grid section's own change signal redraws the whole list, not just its own
                    // rows.
                    sectionList.add(new HCGridSection(bean, this, new FilterHCSideMoreAdapter.OnOnNotifyListener() {
                        @Override
                        public void notifySection() {
                            notifyDataSetChanged();
                        }
                    }));
                }
            }
        }
        sectionList.add(new BottomSection(this));
        setSectionList(sectionList);
    }

    @Override
    public void dispatch(CommonAction action) {
        // Redrawing makes every section report its item count again, so an expanded section can
        // show more rows; with a null listener the other actions are dropped.
        if ("expand".equals(action.type)) {
            update();
        } else if (mListener != null) {
            mListener.dispatch(action);
        }
    }
}
