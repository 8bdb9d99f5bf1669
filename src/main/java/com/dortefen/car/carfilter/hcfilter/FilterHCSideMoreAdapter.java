/*
 * Builds the sections of a side filter panel from filter items and relays their actions. setList
 * must get a non-null list: each item becomes a BrandSection when its type is sideslipbrand,
 * otherwise an HCGridSection, and a BottomSection always ends the list. dispatch handles expand
 * itself by calling update and hands every other action to the constructor's listener, if one was
 * given.
 */
package com.dortefen.car.carfilter.hcfilter;

import android.content.Context;

import com.dortefen.car.carfilter.sidemore.action.ActionListener;
import com.dortefen.car.carfilter.sidemore.action.CommonAction;
import com.dortefen.car.carfilter.sidemore.adapter.SectionAdapter;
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

public class FilterHCSideMoreAdapter extends SectionAdapter implements ActionListener {

	private List<FilterItemBean> mList;
	private ActionListener mListener;

	public FilterHCSideMoreAdapter(Context context, ActionListener listener) {
		super(context);
		mListener = listener;
		register(TitleViewHolder.class, new TitleViewHolderCreator());
		register(FilterLineViewHolder.class, new FilterLineViewHolderCreator());
		register(DividerViewHolder.class, new DividerViewHolderCreator());
	}
	
	public void setList(List<FilterItemBean> list) {
		mList = list;
		initSection();
	}

	private void initSection() {
		List<Section> sectionList = new ArrayList<Section>();
		// An empty list still yields one section, the BottomSection.
		int len = mList.size();
		for(int i = 0; i < len; i++){
			FilterItemBean bean = mList.get(i);
			if("sideslipbrand".equals(bean.getType())){
				sectionList.add(new BrandSection(bean, this));
			}else{
				// Each grid section gets a callback that refreshes the whole adapter, not just
				// that section.
				sectionList.add(new HCGridSection(bean, this, new OnOnNotifyListener() {
					@Override
					public void notifySection() {
						FilterHCSideMoreAdapter.this.notifyDataSetChanged();
					}
				}));
			}
		}
		sectionList.add(new BottomSection(this));
		this.setSectionList(sectionList);
	}
	
	@Override
	public void dispatch(CommonAction action) {
		// expand is consumed here; other actions are dropped when no listener was given.
		if("expand".equals(action.type)) {
			update();
		} else if(mListener != null){
			mListener.dispatch(action);
		}
	}

	public interface OnOnNotifyListener {
		void notifySection();
	}

}
