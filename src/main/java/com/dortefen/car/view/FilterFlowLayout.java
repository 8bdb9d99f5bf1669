/*
 * Lays out filter-history chips in rows that wrap by width, with an arrow control that collapses
 * the list to two rows and an optional subscribe or reset button. setData rebuilds the children in
 * a fixed order: one TextView chip per selected item, then the arrow, then the subscribe view.
 * onMeasure relies on that order to find the two trailing controls. It packs chips into Line rows,
 * reserving room for the subscribe view at the start of the first row and for the arrow at the
 * start of the second. onLayout has each Line place its views, stretching them to fill the row and
 * pinning tagged controls to the right edge. Clicking the arrow either removes rows past the
 * second or calls setData again to restore them, and chip and button clicks go to the
 * OnItemClickListener.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.carfilter.FilterManager;
import com.dortefen.car.hybrid.action.CarFilterCtrl;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.tradeline.model.CarFilterProfessionItemBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.ArrayList;
import java.util.List;

public class FilterFlowLayout extends ViewGroup {
    /**
     * Rebuilt from scratch on every onMeasure and read by onLayout and arrowClick, so it only
     * reflects the children present at the last measure pass.
     */
    private List<FilterFlowLayout.Line> lines = new ArrayList<FilterFlowLayout.Line>();
    /**
     * Chips, the arrow and the subscribe view in the order they were added; cleared by setData.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Content width (measured width minus horizontal padding), shared by every Line as its row
     * limit.
     */
    private int maxWidth;
    private static final String SUBSCRIBE_TAG = "subscribe";
    private static final int DEFAULT_MAX_LINE = 2;
    private float horizontal_space;
    private float vertical_space;
    private FilterFlowLayout.Line currentLine;
    /**
     * Set when a measure pass produces more than DEFAULT_MAX_LINE rows, and cleared only by
     * setData, so it stays true after arrowClick collapses the rows; onLayout uses it to keep the
     * arrow visible in that collapsed state.
     */
    private boolean isMoreLine = false;
    private View arrow;
    private View subscribe;
    private ArrayList<FilterItemBean> data = new ArrayList<FilterItemBean>();
    private int itemTextColor;
    private int itemTextBackground;
    private int subscribeTextColor;
    private int subscribeBackground;
    private boolean isNeedClose;
    private boolean isNeedSubscribe;
    private ArrayList<String> tags = new ArrayList<String>();
    private FilterBean mFilterBean;

    /**
     * Reads spacing, colours and the close/subscribe switches from the CarFilterFlowLayout
     * styleable; missing attributes fall back to zero spacing, grey colours, a transparent
     * subscribe background and both switches off.
     */
    public FilterFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CarFilterFlowLayout);
        horizontal_space = typedArray.getDimension(R.styleable.CarFilterFlowLayout_car_item_horizontal_spacing, 0);
        vertical_space = typedArray.getDimension(R.styleable.CarFilterFlowLayout_car_item_vertical_spacing, 0);
        itemTextColor = typedArray.getColor(R.styleable.CarFilterFlowLayout_car_item_text_color, Color.GRAY);
        itemTextBackground = typedArray.getColor(R.styleable.CarFilterFlowLayout_car_item_background_color, Color.GRAY);
        subscribeTextColor = typedArray.getColor(R.styleable.CarFilterFlowLayout_car_subscribe_text_color, Color.GRAY);
        subscribeBackground = typedArray
                .getColor(R.styleable.CarFilterFlowLayout_car_subscribe_background_color, Color.TRANSPARENT);
        isNeedClose = typedArray.getBoolean(R.styleable.CarFilterFlowLayout_car_need_close, false);
        isNeedSubscribe = typedArray.getBoolean(R.styleable.CarFilterFlowLayout_car_need_subscribe, false);
        typedArray.recycle();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FilterFlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        lines.clear();
        currentLine = null;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int childCount = getChildCount();
        // The subscribe view only counts while it is still attached here, so after
        // setShowSubscribeVis(false) removes it the chip count below grows by one.
        boolean hasSubscribe = isNeedSubscribe && subscribe != null && subscribe.getParent() == this;

        // These child-count guards assume the trailing children are the arrow and, if present, the
        // subscribe view, as setData appends them after all chips.
        if (childCount > 1 && hasSubscribe) {
            measureChild(subscribe, widthMeasureSpec, heightMeasureSpec);
        }
        if (childCount > 2) {
            measureChild(arrow, widthMeasureSpec, heightMeasureSpec);
        }
        // Leaves out the trailing arrow and, if present, the subscribe view, so only chips are
        // looped over here.
        int tempChildCount = hasSubscribe ? childCount - 2 : childCount - 1;
        for (int i = 0; i < tempChildCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            // The first row starts with the subscribe view ahead of the first chip, so its width
            // is reserved in row one even though Line.layout later moves it to the right edge.
            if (currentLine == null) {
                currentLine = new FilterFlowLayout.Line(maxWidth, horizontal_space);
                if (currentLine.views.size() == 0) {
                    if (hasSubscribe) {
                        currentLine.addView(subscribe);
                    }
                    currentLine.addView(childView);
                } else {
                    currentLine.addView(childView);
                }
                lines.add(currentLine);
            } else if (currentLine.canAddView(childView)) {
                currentLine.addView(childView);
            } else {
                currentLine = new FilterFlowLayout.Line(maxWidth, horizontal_space);
                // When the second row is opened, the arrow is placed before its first chip so the
                // arrow always sits on row two; later rows get only chips.
                if (lines.size() == DEFAULT_MAX_LINE - 1 && currentLine.views.size() == 0) {
                    currentLine.addView(arrow);
                    currentLine.addView(childView);
                } else {
                    currentLine.addView(childView);
                }
                lines.add(currentLine);
            }
        }

        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < lines.size(); i++) {
            height += lines.get(i).getHeight();
        }

        // Vertical spacing goes between rows only: for example three rows of 40px, 8px spacing and
        // 10px padding top and bottom give 20 + 120 + 2 * 8 = 156.
        int totalHeight = (int) (height + vertical_space * Math.max(0, lines.size() - 1));
        setMeasuredDimension(widthSize, totalHeight);
        // isMoreLine is only ever set true here, never back to false, so a collapsed layout keeps
        // remembering that more rows exist.
        if (lines.size() > DEFAULT_MAX_LINE)
            isMoreLine = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Rows stack from the top padding, and each Line lays out its own views horizontally
        // starting at the left padding.
        for (int i = 0; i < lines.size(); i++) {
            FilterFlowLayout.Line line = lines.get(i);
            line.layout(top, left, i);
            top += line.getHeight();
            if (i != lines.size() - 1) {
                top += vertical_space;
            }
        }
        // The arrow is hidden only when everything fits in two rows and nothing was collapsed;
        // after a collapse isMoreLine keeps it visible so the user can expand again.
        if (lines.size() <= DEFAULT_MAX_LINE && !isMoreLine && arrow != null) {
            arrow.setVisibility(GONE);
        }
    }

    /**
     * Toggles between collapsed and expanded using the row count from the last measure pass, so it
     * must run after a layout has happened.
     */
    public void arrowClick() {
        ImageView imageView = (ImageView) arrow.findViewById(R.id.iv_car_filter_history_arrow);
        // Expanded state: removing every view in rows at index 2 and up triggers a new measure
        // that sees at most two rows, while isMoreLine stays true.
        if (lines.size() > DEFAULT_MAX_LINE) {
            for (int i = 0; i < lines.size(); i++) {
                if (i > DEFAULT_MAX_LINE - 1) {
                    for (View view : lines.get(i).getViews()) {
                        removeView(view);
                    }
                }
            }
            imageView.setImageResource(R.drawable.car_filter_history_arrow_down);
        } else {
            // Collapsed state: setData re-inflates all chips, the arrow and the subscribe view
            // from the stored FilterBean, which brings the removed rows back.
            ArrayList<FilterItemBean> temp = new ArrayList<FilterItemBean>();
            temp.addAll(data);
            setData(mFilterBean);
            imageView.setImageResource(R.drawable.car_filter_history_arrow_up);
        }
    }

    /**
     * One row of views with its accumulated width and tallest height; onMeasure fills it and
     * onLayout positions it.
     */
    public class Line {
        private List<View> views = new ArrayList<>();
        private int maxWidth;
        private float space;
        private int height;
        private int usedWidth;
        private int index;

        public Line(int maxWidth, float space) {
            this.maxWidth = maxWidth;
            this.space = space;
        }

        public int getUsedWidth() {
            return usedWidth;
        }

        public List<View> getViews() {
            return views;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public int getHeight() {
            return height;
        }

        public float getSpace() {
            return space;
        }

        public int getIndex() {
            return index;
        }


        public void remoview(View view) {
            views.remove(view);
        }

        /**
         * The first view sets the row width and height directly; each later view adds its width
         * plus one spacing, and the row height becomes the tallest view so far.
         */
        public void addView(View view) {
            int vWidth = view.getMeasuredWidth();
            int vHeight = view.getMeasuredHeight();
            if (views.size() == 0) {
                if (vWidth > maxWidth) {
                    usedWidth = vWidth;
                    height = vHeight;
                } else {
                    usedWidth = vWidth;
                    height = vHeight;
                }
            } else {
                usedWidth = (int) (usedWidth + vWidth + space);
                height = vHeight > height ? vHeight : height;
            }
            views.add(view);
        }

        /**
         * An empty row accepts any view, even one wider than the row, so a single oversized chip
         * still gets its own row; otherwise, with maxWidth 300, usedWidth 200 and space 10, a view
         * up to 90px wide fits.
         */
        public boolean canAddView(View view) {
            if (views.size() == 0) {
                return true;
            } else {
                return !(view.getMeasuredWidth() > maxWidth - usedWidth - space);
            }
        }

        public void layout(int top, int left, int index) {
            int vLeft = left;
            int evenSpace = 0;
            // Leftover width is split evenly across the row with integer division: maxWidth 300,
            // usedWidth 240 and 3 views give 20px extra per view.
            evenSpace = (maxWidth - usedWidth) / views.size();
            // 前两行把带tag的第一个视图移到末尾
            if ((index == 1 || index == 0) && !TextUtils.isEmpty((CharSequence) views.get(0).getTag())) {
                List<View> temp = new ArrayList<View>();
                for (int i = 1; i < views.size(); i++) {
                    View view = views.get(i);
                    temp.add(view);
                }
                View view1 = views.get(0);
                temp.add(view1);
                views = temp;
            }
            for (View v : views) {
                int vWidth = v.getMeasuredWidth();
                int vHeight = v.getMeasuredHeight();
                // Each view is re-measured with its extra share before its right edge is computed,
                // so vWidth is re-read afterwards instead of reusing the measure-pass width.
                v.measure(MeasureSpec.makeMeasureSpec(vWidth + evenSpace, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(vHeight, MeasureSpec.EXACTLY));
                vWidth = v.getMeasuredWidth();
                int viewLeft = vLeft;
                int vRight = vLeft + vWidth;
                // 带tag的视图（箭头、订阅）靠右对齐，不影响后续视图的位置
                if (!TextUtils.isEmpty((CharSequence) v.getTag())) {
                    vRight = left + maxWidth;
                    viewLeft = left + maxWidth - vWidth;
                }
                int vBottom = top + vHeight;
                v.layout(viewLeft, top, vRight, vBottom);
                vLeft += vWidth + space;
            }
        }
    }

    /**
     * Resets all view state and rebuilds children from the FilterBean; collapse state is cleared
     * here and recomputed by the next measure pass.
     */
    public void setData(FilterBean mFilterBean) {
        saveData(mFilterBean);
        this.mFilterBean = mFilterBean;
        isMoreLine = false;
        removeAllViews();
        views.clear();
        data.clear();
        tags.clear();
        final ArrayList<FilterItemBean> temp = new ArrayList<FilterItemBean>();
        // The chip source is the history text from FilterManager with items matching the bean's
        // tag list removed; data keeps its own copy of that result.
        final ArrayList<FilterItemBean> newData = filterYouzhi(FilterManager.getFilterHisToryText(mFilterBean),
                mFilterBean);
        temp.addAll(newData);
        data.addAll(temp);
        boolean hasSelect = false;
        // Items whose cmcspid equals one of the listed codes are saved through CarFilterCtrl as
        // brand or price selections, and the flag records whether any matched.
        for (FilterItemBean tempData : data) {
            if (!TextUtils.isEmpty(tempData.getCmcspid())) {
                if ("5867".equals(tempData.getCmcspid()) || "5866".equals(tempData.getCmcspid())) {
                    CarFilterCtrl.saveFilterBrandData(getContext(), tempData);
                    hasSelect = true;
                }
                if ("5864".equals(tempData.getCmcspid())) {
                    CarFilterCtrl.saveFilterPriceData(getContext(), "filter_price", tempData);
                    hasSelect = true;
                }
            }
        }
        // Stored on every call, so an item list with none of those codes writes false.
        PrivatePreferencesUtils.saveBoolean(getContext(), "filter_has_select", hasSelect);
        for (int i = 0; i < newData.size(); i++) {
            // Null items and items with empty selected text get no chip, but they remain in data
            // and newData.
            if (newData.get(i) == null || StringUtils.isEmpty(newData.get(i).getSelectedText())) {
                continue;
            }
            final TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(
                    R.layout.car_filter_history_item_txt, this, false);
            textView.setText(newData.get(i).getSelectedText());
            tags.add(newData.get(i).getSelectedText());
            textView.setTextColor(itemTextColor);
            if (itemTextBackground != 0) {
                textView.setBackgroundColor(itemTextBackground);
            }
            if (isNeedClose) {
                Drawable wubaDialogIcoCancelSrc = getContext().getResources().getDrawable(
                        R.drawable.car_filter_history_txt_close);
                wubaDialogIcoCancelSrc.setBounds(0, 0, wubaDialogIcoCancelSrc.getMinimumWidth(),
                        wubaDialogIcoCancelSrc.getMinimumHeight());
                textView.setCompoundDrawables(null, null, wubaDialogIcoCancelSrc, null);
                textView.setCompoundDrawablePadding(10);
            }
            textView.setBackgroundResource(R.drawable.car_list_filter_border_bg);
            // The listener receives newData at this same index, which stays correct even when
            // earlier items were skipped.
            final int finalI = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(newData.get(finalI));
                    }
                }
            });
            views.add(textView);
            addView(textView);
        }
        // The arrow and then the subscribe view must come after every chip, because onMeasure
        // treats the last one or two children as these controls.
        addArrowView();
        if (isNeedSubscribe) {
            addSubcribe();
        }
    }

    public ArrayList<FilterItemBean> getData() {
        return data;
    }

    /**
     * A null bean is not stored, but setData still keeps it as mFilterBean and builds from it.
     */
    private void saveData(FilterBean mFilterBean) {
        if (mFilterBean == null) {
            return;
        }
        FilterManager.getInstance().setFilterBean(mFilterBean);
    }

    /**
     * 去除id与标签列表中某项id相同的数据
     */
    private ArrayList<FilterItemBean> filterYouzhi(
            ArrayList<FilterItemBean> data, FilterBean filterBean) {
        // Returns an empty list when the input is null or empty, without reading the tag list.
        ArrayList<FilterItemBean> selecteds = new ArrayList<>();
        if (data != null && data.size() > 0) {
            List<CarFilterProfessionItemBean> list = filterBean.getTagList();

            List<String> listId = new ArrayList<String>();
            if (list != null && list.size() > 0) {
                for (CarFilterProfessionItemBean filterItemBean : list) {
                    listId.add(filterItemBean.getId());
                }
            }

            // Items are kept in input order, duplicates included: with tag ids A and B, items with
            // ids A, C, C give C, C.
            for (FilterItemBean itemBean : data) {
                if (!listId.contains(itemBean.getId())) {
                    selecteds.add(itemBean);
                }
            }
        }
        return selecteds;
    }

    /**
     * The "arrow" tag makes Line.layout move this view to the end of its row and right-align it;
     * the field is replaced on each call, so the latest arrow is the one onMeasure places.
     */
    public void addArrowView() {
        View arrow = LayoutInflater.from(getContext()).inflate(R.layout.car_filter_history_item_arrow, null);
        arrow.setTag("arrow");
        arrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                arrowClick();
            }
        });
        this.arrow = arrow;
        addView(arrow);
        views.add(arrow);
    }

    /**
     * The label, icon and click target depend on isNeedClose: reset mode calls onResetClick,
     * otherwise subscribe mode calls onSubscribeClick and uses its own button background.
     */
    public void addSubcribe() {
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.car_filter_history_subcribe,
                null, false);
        textView.setTag(SUBSCRIBE_TAG);
        textView.setTextColor(subscribeTextColor);
        textView.setText(isNeedClose ? "重置" : "订阅");
        textView.setBackgroundColor(subscribeBackground);
        Drawable wubaDialogIcoCancelSrc = null;
        if (isNeedClose) {
            wubaDialogIcoCancelSrc = getContext().getResources().getDrawable(R.drawable.car_filter_reset_icon);
        } else {
            wubaDialogIcoCancelSrc = getContext().getResources().getDrawable(R.drawable.car_list_subscribe);
            textView.setBackground(textView.getContext().getResources()
                    .getDrawable(R.drawable.car_bg_btn_filter_ok_nor));
        }
        wubaDialogIcoCancelSrc.setBounds(0, 0, wubaDialogIcoCancelSrc.getMinimumWidth(),
                wubaDialogIcoCancelSrc.getMinimumHeight());
        textView.setCompoundDrawables(wubaDialogIcoCancelSrc, null, null, null);
        textView.setCompoundDrawablePadding(10);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    if(isNeedClose) {
                        onItemClickListener.onResetClick();
                    } else {
                        onItemClickListener.onSubscribeClick();
                        
                    }
                }
            }
        });
        // onMeasure finds this view through the field and only counts it while it is still a child
        // of this layout.
        subscribe = textView;
        addView(textView);
        views.add(textView);
    }

    public void setSubscribeView(int res) {
        View subscribe = LayoutInflater.from(getContext()).inflate(res, this, false);
        subscribe.setTag(SUBSCRIBE_TAG);
    }

    /**
     * Receives chip clicks with their item, and clicks on the trailing button in either reset or
     * subscribe mode.
     */
    public static interface OnItemClickListener {
        void onItemClick(FilterItemBean itemBean);

        void onResetClick();

        void onSubscribeClick();
    }

    /**
     * Passing false detaches the subscribe view, and onMeasure then treats the last child as the
     * arrow only; passing true changes nothing until setData adds the view again.
     */
    public void setShowSubscribeVis(boolean status) {
        if (!status) {
            removeView(subscribe);
        }
    }

    /**
     * Selected texts of the chips actually shown, in display order; items skipped for empty text
     * are not included.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    /**
     * Needs a prior setData call with subscribe enabled, since subscribe is only assigned by
     * addSubcribe.
     */
    public void setSubscribeEnable() {
        subscribe.setEnabled(true);
    }

    /**
     * Returns the same list object as getData, which setData clears and refills in place.
     */
    public ArrayList<FilterItemBean> getSelectData() {
        return data;
    }

}
