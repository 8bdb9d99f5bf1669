package com.dortefen.car.carfilter.sidemore.section;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.carfilter.sidemore.action.ActionListener;
import com.dortefen.car.carfilter.sidemore.action.CommonAction;
import com.dortefen.car.carfilter.sidemore.holder.TitleViewHolder;
import com.dortefen.tradeline.model.FilterItemBean;

/**
 * The brand row of the side "more" list: its name and the chosen brand; a tap asks the panel to
 * open the side-slip brand page ("push_brand" with the bean and its id).
 */
public class BrandSection extends Section {

    private FilterItemBean mBean;

    public BrandSection(FilterItemBean bean, ActionListener actionListener) {
        super(actionListener);
        mBean = bean;
    }

    @Override
    public int getItemCount() {
        return mBean == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder titleHolder = (TitleViewHolder) holder;
        titleHolder.mTvLeft.setText(mBean.getText());
        titleHolder.mTvRight.setText(mBean.getSelectedText());
        titleHolder.mIcon.setVisibility(View.VISIBLE);
        titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActionListener() != null) {
                    getActionListener().dispatch(CommonAction.create("push_brand", mBean, mBean.getId()));
                }
            }
        });
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getItemViewHolderClass(int position) {
        return TitleViewHolder.class;
    }
}
