/*
 * Shows one filter group as a list section: a title row followed by rows of up to three selectable
 * items taken from the bean's sub-list. Construction picks the items to show, decides whether the
 * group starts expanded, splits them into rows, and records the first selected item's text on the
 * bean. Binding then fills the title with an expand icon and a hint of the current choice, and
 * fills each three-cell row. Item clicks dispatch an "update" action, make the clicked item the
 * only selected one and ask the listener to refresh; title clicks toggle expansion, rebuild the
 * rows and dispatch "expand".
 */
package com.dortefen.car.carfilter.hcfilter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.carfilter.sidemore.action.ActionListener;
import com.dortefen.car.carfilter.sidemore.action.CommonAction;
import com.dortefen.car.carfilter.sidemore.holder.FilterLineViewHolder;
import com.dortefen.car.carfilter.sidemore.holder.TitleViewHolder;
import com.dortefen.car.carfilter.sidemore.rule.RuleFactory;
import com.dortefen.car.carfilter.sidemore.section.Section;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 汽车非筛选区 网格样式适配器
 */
public class HCGridSection extends Section {


    /**
     * Rows built by initData, each holding up to three items; row n is bound at adapter position n
     * + 1.
     */
    private List<List<FilterItemBean>> mList = new ArrayList<>();
    private FilterItemBean mBean;
    /**
     * Items eligible for display; it is the bean's sub-list itself or a subList view of it, so
     * selection flags set on the bean's items show here too.
     */
    private List<FilterItemBean> mShowItemList = new ArrayList<>();
    private boolean mExpanded = false;
    private FilterHCSideMoreAdapter.OnOnNotifyListener onOnNotifyListener;

    /**
     * prepare must run before findSelectedText only for ordering of state setup; both read mBean,
     * which must not be null here.
     */
    public HCGridSection(FilterItemBean mBean, ActionListener actionListener, FilterHCSideMoreAdapter.OnOnNotifyListener onOnNotifyListener) {
        super(actionListener);
        this.mBean = mBean;
        this.onOnNotifyListener = onOnNotifyListener;
        prepare();
        findSelectedText();
    }

    /**
     * Takes the selected text of the first selected sub-item, or an empty string when none is
     * selected or the sub-list is null, and stores it on the bean for the title hint.
     */
    private void findSelectedText() {
        String content = "";
        if(mBean.getSubList() != null){
            for(FilterItemBean bean : mBean.getSubList()){
                if (bean.isSelected()){
                    content = bean.getSelectedText();
                    break;
                }
            }
        }
        mBean.setSelectedText(content);
    }

    private void prepare() {
        List<FilterItemBean> data = mBean.getSubList();

        //价格这里做特殊处理
        if ("jiage".equals(mBean.getType()) && data != null) {
            // For the "jiage" type the last sub-item is left out of the displayed grid.
            mShowItemList = data.subList(0, data.size() - 1);
        }else{
            mShowItemList = data;
        }

        if (isSupportExpand()) {
            //如果支持展开，
            //就要判断展开和收起的初始状态
            calExpandState();
            // When collapsed only the first six items (two rows) are turned into rows.
            if (mExpanded) {
                //展开的话，就要展示所有条目数据
                initData(mShowItemList);
            } else {
                //否则只展示前6条数据
                initData(mShowItemList.subList(0, 6));
            }
        } else {
            //不支持展开，就展示所有数据
            initData(mShowItemList);
        }
    }

    //是否支持展开（多于两行，支持展开，否则不支持）
    private boolean isSupportExpand() {
        // More than six items means more than two rows of three, which is when the title offers
        // expand and collapse.
        return mShowItemList != null && mShowItemList.size() > 6;
    }

    //判断展开/收起状态
    private void calExpandState() {
        int pos = -1;
        int size = mShowItemList.size();

        //找到最后一个被选中的条目，若它不在前六个条目中，就认为它的状态是展开的
        for (int i = 0; i < size; i++) {
            if (mShowItemList.get(i).isSelected()) {
                pos = i;
            }
        }
        // Index 5 is the sixth item, so a selection at index 6 or later would be hidden when
        // collapsed; e.g. 9 items with index 7 selected start expanded, while a selection at index
        // 2 leaves the group collapsed.
        if (pos > 5) {
            mExpanded = true;
        }
    }

    private void initData(List<FilterItemBean> data) {
        if (data == null) {
            return;
        }

        // Rows are rebuilt from scratch on every call, including each expand or collapse toggle.
        mList.clear();

        List<FilterItemBean> child = null;
        int lastGroup = -1, currentGroup;

        int size = data.size();

        FilterItemBean item;
        for (int i = 0; i < size; i++) {

            //均分条目到mList这个容器中,每行三个条目
            currentGroup = i / 3;
            // A new row starts whenever i / 3 changes; e.g. 7 items give groups 0,0,0,1,1,1,2, so
            // rows of sizes 3, 3 and 1.
            if (currentGroup != lastGroup) {
                child = new ArrayList<>();
                mList.add(child);
                lastGroup = currentGroup;
            }
            item = data.get(i);
            child.add(item);
        }
    }

    @Override
    public int getItemCount() {
        if (mBean == null) {
            return 0;
        }
        if (mList == null) {
            return 1;
        }
        // One title row plus one row per grid line; position 0 is the title.
        return 1 + mList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            bindTitleViewHolder((TitleViewHolder) holder, position);
        } else if (holder instanceof FilterLineViewHolder) {
            bindFilterLineViewHolder((FilterLineViewHolder) holder, position);
        }
    }

    private void bindTitleViewHolder(TitleViewHolder holder, int position) {
        holder.mTvLeft.setText(mBean.getText());

        //是否支持展开
        if (isSupportExpand()) {
            //如果支持展开，就显示展开菜单
            holder.mIcon.setVisibility(View.VISIBLE);

            //根据展开与收起状态，展示不同的图标
            if (mExpanded) {
                holder.mIcon.setImageResource(R.drawable.car_filter_more_collapse_icon);
            } else {
                holder.mIcon.setImageResource(R.drawable.car_filter_more_expand_icon);
            }

            //给标题添加点击事件，点击后转换展开和收起状态
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //点击后，状态取反
                    mExpanded = !mExpanded;
                    if (mExpanded) {
                        //展开，就要展示所有条目
                        initData(mShowItemList);
                    } else {
                        //收起，就只展示前六个条目
                        initData(mShowItemList.subList(0, 6));
                    }

                    //状态改变后，发出展开事件
                    if (getActionListener() != null) {
                        getActionListener().dispatch(CommonAction.create("expand"));
                    }

                }
            });

        } else {
            //如果不支持展开，就没有点击事件，且没有展开菜单
            holder.itemView.setOnClickListener(null);
            // With the click listener removed, a recycled title view keeps no toggle from an
            // earlier bind.
            holder.mIcon.setVisibility(View.INVISIBLE);
        }

        //要展示反显（有些选项在标题后要显示看选中的内容，因为如果一直展开着，客户不知道自己选了什么，所以在标题的出给他给出一些提示）
        if (mBean.isSelectTextShowed()) {
            String text = getTitleText();
            // The "不限" and "更多" texts are drawn in grey, while any other hint is drawn in the
            // highlight colour.
            if("不限".equals(text) || "更多".equals(text)){
                holder.mTvRight.setTextColor(Color.parseColor("#CCCCCC"));
            }else{
                holder.mTvRight.setTextColor(Color.parseColor("#FF552E"));
            }
            holder.mTvRight.setText(text);
        } else {
            // Cleared explicitly so a recycled holder does not keep an older hint.
            holder.mTvRight.setText("");
        }

    }

    /**
     * 根据各种条件判断是提示信息是什么。
     * 1.选中条目多于一个时，显示【筛选】
     * 2.车型、品牌与价格显示选中的数据
     * 3.根据是否支持展开，在没有选择的时候。要显示不同的内容。
     * @return 标题右侧的提示文字
     */
    private String getTitleText() {
        // Counts selected sub-items and stops once a second one is found, returning "筛选" in that
        // case; with zero or one selection it falls through to the rules below.
        if(mBean.getSelectCount() != 0
                && mBean.getSubList() != null && !mBean.getSubList().isEmpty()){

            int count = 0;
            String select = "";
            for(FilterItemBean bean : mBean.getSubList()){
                if(bean.isSelected()) count++;
                if(count > 1){
                    select = "筛选";
                    break;
                }
            }
            if(!TextUtils.isEmpty(select)){
                return select;
            }
        }
        //若含有逻辑，则以逻辑中提示为准。（车型、品牌与价格）
        if("leixing".equals(mBean.getType()) || "sideslipbrand".equals(mBean.getType()) || "jiage".equals(mBean.getType())){
            return mBean.getSelectedText();
        }

        //如果没有选择内容，支持展开时显示提示信息，否则不显示
        if("不限".equals(mBean.getSelectedText())){
            if (isSupportExpand()) {
                // With nothing chosen, an expandable group shows the bean's filter tips, while a
                // short group shows no hint.
                return mBean.getFilterTips();
            } else {
                return "";
            }
        }
        return mBean.getSelectedText();
    }

    private void bindFilterLineViewHolder(FilterLineViewHolder holder, int position) {
        // Subtract one because position 0 is the title row.
        List<FilterItemBean> dataList = mList.get(position - 1);

        int dataSize = dataList.size();
        // Each line holder has exactly three cells, so cells past the row's item count must be
        // handled too.
        int holderSize = 3;

        for (int i = 0; i < holderSize; i++) {

            View layout = holder.mLayoutArray.get(i);
            ImageView imageView = holder.mImageViewArray.get(i);
            TextView textView = holder.mTextViewArray.get(i);
            GradientDrawable gradientDrawable = holder.mDrawableArray.get(i);
            if (i < dataSize) {
                final FilterItemBean itemBean = dataList.get(i);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActionListener() != null) {
                            // The rule is built from the group type and the clicked item before
                            // any selection flag changes. Only after the "update" action is
                            // dispatched is the whole sub-list made single-select by object
                            // identity. None of this runs when there is no action listener.
                            HashMap<String, String> clickAction = new RuleFactory()
                                    .create(mBean.getType())
                                    .generateRule(mBean,itemBean);
                            getActionListener().dispatch(CommonAction.create("update", clickAction));
                            for (FilterItemBean bean : mBean.getSubList()) {
                                if (bean == itemBean) {
                                    bean.setSelected(true);
                                } else {
                                    bean.setSelected(false);
                                }
                            }
                            if (onOnNotifyListener != null) {
                                onOnNotifyListener.notifySection();
                            }
                        }
                    }
                });
                textView.setText(itemBean.getText());

                // Background, text colour and icon are reset in both branches because holders are
                // recycled between rows.
                if (itemBean.isSelected()) {
                    layout.setBackgroundResource(R.drawable.car_filter_more_item_selected_bg);
                    textView.setTextColor(Color.parseColor("#FF552E"));
                    imageView.setImageResource(R.drawable.car_filter_more_selected_icon);
                    imageView.setVisibility(View.GONE);
                } else {
                    layout.setBackgroundResource(R.drawable.car_filter_more_item_normal_bg);
                    textView.setTextColor(textView.getContext().getResources().getColorStateList(R.color.car_filter_more_item_text_selector));
                    imageView.setVisibility(View.GONE);
                }

                //更新方形色块
                if (!TextUtils.isEmpty(itemBean.getSquareColor())) {
                    // The item's square colour string is parsed and applied to the holder's shared
                    // drawable, then drawn at its intrinsic size left of the text with 6dp of
                    // padding converted to pixels.
                    gradientDrawable.setColor(Color.parseColor(itemBean.getSquareColor()));
                    textView.setCompoundDrawablesWithIntrinsicBounds(gradientDrawable, null, null, null);
                    textView.setCompoundDrawablePadding(DeviceInfoUtils.fromDipToPx(textView.getContext(), 6));
                } else {
                    // Removes any square left on a recycled cell by an earlier item.
                    textView.setCompoundDrawables(null, null, null, null);
                }
                layout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a short last row
                // stays aligned with full rows.
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getItemViewHolderClass(int viewType) {
        // View type 0 maps to the title holder; every other type maps to the three-cell line
        // holder.
        if (viewType == 0) {
            return TitleViewHolder.class;
        } else {
            return FilterLineViewHolder.class;
        }
    }
}
