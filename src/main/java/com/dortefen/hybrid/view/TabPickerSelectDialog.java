/*
 * Shows a picker dialog with a header row of tabs, one per entry of the bean's tab list, and a
 * body of scroll wheels that is rebuilt whenever a tab is selected. updatePickSelectLayout loads
 * the current tab into shared fields such as mTabInfo, mTabDataSource and type. It then calls one
 * of three builder methods (floor and total floors, call-time start and end, or a two-level list
 * with sub lists) or builds one plain wheel per data list. Each wheel's scroll-finished listener
 * writes the chosen text into the tab's defaultSelect, rebuilds its defaultValue display text and
 * refreshes the header, so the bean itself carries the result. The OK button moves the user
 * through tabs that still lack a value and, once all have one, passes the bean to
 * OnSelectCompleteListener and dismisses. onCreate must measure the screen before initData divides
 * its width among the tabs, and initView needs the tab list that initData reads.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.PublishPickerSelectBean;
import com.dortefen.commons.views.wheel.AbstractWheelTextAdapter;
import com.dortefen.commons.views.wheel.OnWheelChangedListener;
import com.dortefen.commons.views.wheel.OnWheelClickedListener;
import com.dortefen.commons.views.wheel.OnWheelScrollListener;
import com.dortefen.commons.views.wheel.WheelView;
import com.dortefen.views.TransitionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the OK button and the dialog background; header tabs and wheels use their own
 * listeners.
 */
public class TabPickerSelectDialog extends TransitionDialog implements
        View.OnClickListener {
    private Context mContext;
    private PublishPickerSelectBean mBean;
    private List<PublishPickerSelectBean.TabInfoBean> mTabBeans;
    private RelativeLayout mTabHeaderLayout;
    private String mSelectColor;
    /**
     * Index of the tab whose wheels are shown; it starts from the bean's dataArrSel and changes on
     * header clicks and when OK jumps to the next unfilled tab.
     */
    private int mSelectTabPosition = 0;
    private HorizontalListView mTabSelectViews;
    private View mTabHeaderLine;
    /**
     * Header width of one tab in pixels, the screen width divided by the tab count; e.g. 1080 / 3
     * = 360, which sizes the underline and sets its animation offsets.
     */
    private int mTabWidth;
    private RelativeLayout mSuggest;
    private LinearLayout mWheelLayout;
    private RelativeLayout mDialogBackground;
    private TextView mOkButton;
    private PublishTabSelectAdapter mTabAdapter;
    private int screenWidth;
    /**
     * Last chosen total-floor text, kept across rebuilds of the total-floor wheel so the choice
     * survives a floor change when it is still in range.
     */
    private String mSumFloorValue = "";
    private String mFloorValue = "";
    private OnSelectCompleteListener mOnSelectCompleteListener;
    private String mpageType = "";
    //CallTime
    private int mCallTimeStartIndex = 0;
    private int mCallTimeEndIndex = 0;
    /**
     * Full hour list of the call-time tab; the start list is this list without its last entry, the
     * end list is this list without its first entry, and each is later filtered against the other.
     */
    private List<String> mCallTimeAllList;
    private List<String> mCallTimeStartList;
    private List<String> mCallTimeEndList;
    /**
     * One adapter per call-time wheel, indexed like the wheels, so the first and last can be
     * notified after their lists are refilled in place.
     */
    private WheelDataAdapter[] mCallTimeAdapter;

    /**
     * Data of the tab currently shown, copied from mTabInfo by updatePickSelectLayout and read by
     * the layout builders.
     */
    private List<List<String>> mTabDataSource;
    private List<String> mValueList;
    private TextView mTextViewSuggest;
    /**
     * Number of wheels built for the current tab; call-time listeners compare against it to
     * recognise the last wheel.
     */
    private int mWheelViewNumber;

    private List<String> mUnitData;
    private List<String> mFloorData;
    private List<String> mSumFloorData;
    /**
     * Total-floor options not below the chosen floor; backs the second floor wheel and is replaced
     * on each floor change.
     */
    private List<String> mLastSumFloorData;
    /**
     * Type of the tab currently shown; WheelDataAdapter reads it when asked for empty items, so it
     * applies to whichever tab is current at that moment.
     */
    private String type;
    private int step;
    private WheelDataAdapter mWheelDataAdapter;
    private int mFloorIndex;
    private WheelView firstView;
    private WheelView secondView;
    private WheelDataAdapter mSumFloorAdapter;
    /**
     * Tab currently shown; the wheel listeners write their selections into this object, which
     * belongs to the bean given to the listener.
     */
    private PublishPickerSelectBean.TabInfoBean mTabInfo;
    //subList
    private List<String> mRightSubList = new ArrayList<>();
    /**
     * Index of the chosen left item in dataSource2, used to look up which sub list feeds the right
     * wheel.
     */
    private int mLeftSelectedIndex = 0;

    /**
     * Only stores its arguments; views and data are set up in onCreate.
     */
    public TabPickerSelectDialog(Context context, PublishPickerSelectBean bean,
                                 OnSelectCompleteListener listener) {
        super(context, R.style.Theme_Dialog_Generic);
        mContext = context;
        mBean = bean;
        mOnSelectCompleteListener = listener;

    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * The screen width is measured before initData because initData divides it by the tab count.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_select_picker_layout);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        initData();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reads the tab list, highlight color and initially selected tab from the bean; the page type
     * for action logs stays empty unless the bean has a log section with a non-empty pageType.
     */
    private void initData() {
        mTabBeans = mBean.tabSelectData.tabDatas;
        mSelectColor = mBean.tabSelectData.selectColor;
        mSelectTabPosition = mBean.tabSelectData.dataArrSel;

        if (mBean.tabSelectData.maiDianLog != null && !TextUtils.isEmpty(mBean.tabSelectData.maiDianLog.pageType)) {
            mpageType = mBean.tabSelectData.maiDianLog.pageType;
        }

        // Integer division drops the remainder, e.g. 1080 / 7 = 154 per tab.
        mTabWidth = screenWidth / mTabBeans.size();

    }

    /**
     * Builds the wheels for the starting tab before the header adapter exists, then wires header
     * clicks, rewrites sub-list defaults and finally attaches the adapter. The wheel listeners
     * touch mTabAdapter only when a wheel is scrolled.
     */
    private void initView() {
        mTabSelectViews = findViewById(R.id.select_tabs);
        mTabHeaderLine = findViewById(R.id.tab_item_line);
        mTabHeaderLayout = findViewById(R.id.select_tab_head_layout);
        // The header is hidden when there are no tabs, and when there is one tab unless
        // forceShowHeader is set.
        if (mTabBeans.size() < 1) {
            mTabHeaderLayout.setVisibility(View.GONE);
        } else if (mTabBeans.size() == 1 && mBean.forceShowHeader == false) {
            mTabHeaderLayout.setVisibility(View.GONE);
        } else {
            mTabHeaderLayout.setVisibility(View.VISIBLE);
        }

        mSuggest = findViewById(R.id.suggest_ok);
        // Returning true consumes every touch on this view without acting on it.
        mSuggest.setOnTouchListener((v, event) -> true);
        mTextViewSuggest = findViewById(R.id.suggest);
        mWheelLayout = findViewById(R.id.wheel_layout);
        mDialogBackground = findViewById(R.id.TransitionDialogBackground);
        mDialogBackground.setOnClickListener(this);
        mOkButton = findViewById(R.id.button_ok);

        // The OK text color comes from sureButton.color when present; Color.parseColor throws on
        // text it cannot parse, and in that case, or when no color is given, the fixed fallback
        // color is used.
        int buttonColor;
        if (mBean.tabSelectData.sureButton != null && !TextUtils.isEmpty(mBean.tabSelectData.sureButton.color)) {
            try {
                buttonColor = Color.parseColor(mBean.tabSelectData.sureButton.color);
            } catch (Exception e) {
                buttonColor = Color.parseColor("#FF552E");
            }
            mOkButton.setTextColor(buttonColor);
        } else {
            mOkButton.setTextColor(Color.parseColor("#FF552E"));
        }

        mOkButton.setOnClickListener(this);

        initPickSelectLayout(mSelectTabPosition);

        // Long click and click on a header tab do the same thing: animate the underline, mark the
        // tab and rebuild the wheels. This happens only when the tab differs from the current one,
        // so tapping the current tab leaves its wheels as they are.
        mTabSelectViews
                .setOnItemLongClickListener((parent, view, position, id) -> {
                    if (mSelectTabPosition != position) {
                        showHeaderLineAnim(mSelectTabPosition, position);
                        mTabAdapter.setSelectedPos(position);
                        updatePickSelectLayout(position);
                    }
                    mSelectTabPosition = position;
                    return false;
                });
        mTabSelectViews
                .setOnItemClickListener((parent, view, position, id) -> {
                    if (mSelectTabPosition != position) {
                        showHeaderLineAnim(mSelectTabPosition, position);
                        mTabAdapter.setSelectedPos(position);
                        updatePickSelectLayout(position);
                    }
                    mSelectTabPosition = position;
                });

        // Rebuild the display text and selected values of the first tab that shows a sub list
        for (PublishPickerSelectBean.TabInfoBean tabInfoBean : mTabBeans) {
            // Tabs without a sub list or without a preset display text are skipped; only the first
            // remaining tab is processed, since each path below it ends in break.
            if (tabInfoBean == null || !tabInfoBean.showSubList || TextUtils.isEmpty(tabInfoBean.defaultValue))
                continue;
            // The display text is recomputed from defaultSelect and replaces the preset one only
            // when the result is non-empty and different.
            String emptyFillDefault = tabInfoBean.defaultSelect == null ? "" : getDefaultValue(tabInfoBean);
            if (!TextUtils.isEmpty(emptyFillDefault) && !emptyFillDefault.equals(tabInfoBean.defaultValue)) {
                tabInfoBean.defaultValue = emptyFillDefault;
            }

            // Without preset selections or second-level data there are no values to look up, so
            // processing stops here.
            if (tabInfoBean.defaultSelect == null || tabInfoBean.defaultSelect.size() <= 0 || tabInfoBean.dataSource2 == null)
                break;

            tabInfoBean.defaultSelectValue = new ArrayList<>();
            // Matches the first preset text against the text of each left item to find the left
            // index and its sub list; the index stays -1 when nothing matches, and then no values
            // are added.
            int leftDefaultIndex = -1;
            List<PublishPickerSelectBean.SubTabInfoBean> rightDefaultList = null;
            String leftDefaultSelect = tabInfoBean.defaultSelect.get(0);
            if (!TextUtils.isEmpty(leftDefaultSelect)) {
                for (int i = 0; i < tabInfoBean.dataSource2.size(); i++) {
                    if (leftDefaultSelect.equals(tabInfoBean.dataSource2.get(i).text)) {
                        leftDefaultIndex = i;
                        rightDefaultList = tabInfoBean.dataSource2.get(i).subList;
                        break;
                    }
                }
            }

            if (leftDefaultIndex >= 0) {
                tabInfoBean.defaultSelectValue.add(tabInfoBean.dataSource2.get(leftDefaultIndex).value);

                // The right value is looked up from the last preset text, and only when there is
                // more than one preset and the matched left item has a non-empty sub list. The
                // loop does not stop at the first match, so each sub item with that text adds its
                // value.
                if (rightDefaultList != null && rightDefaultList.size() > 0 && tabInfoBean.defaultSelect.size() > 1) {
                    String defaultSelect = tabInfoBean.defaultSelect.get(tabInfoBean.defaultSelect.size() - 1);
                    if (!TextUtils.isEmpty(defaultSelect)) {
                        for (int i = 0; i < rightDefaultList.size(); i++) {
                            if (defaultSelect.equals(rightDefaultList.get(i).text)) {
                                tabInfoBean.defaultSelectValue.add(rightDefaultList.get(i).value);
                            }
                        }
                    }
                }
            }
            break;
        }

        // The adapter is created only after the defaults above have been rewritten, and it
        // receives the tab list and the selected position.
        mTabAdapter = new PublishTabSelectAdapter(mContext, mTabBeans,
                mSelectTabPosition, mSelectColor);
        mTabSelectViews.setAdapter(mTabAdapter);

    }

    /**
     * Slides the underline by translation from the old tab's offset to the new one over 200 ms;
     * e.g. with 360 px tabs, moving from tab 0 to tab 2 animates translationX from 0 to 720.
     * Nothing happens when both positions are equal.
     */
    private void showHeaderLineAnim(int pastPos, int currentPos) {
        if (pastPos == currentPos) return;
        ObjectAnimator.ofFloat(mTabHeaderLine, "translationX", pastPos * mTabWidth,
                currentPos * mTabWidth).setDuration(200).start();
    }

    private void initPickSelectLayout(int position) {
        setTabHeaderLine(position);
        updatePickSelectLayout(position);

    }

    /**
     * Sizes the underline to one tab and zeroes its margin so that its place comes only from
     * translationX, then animates it from tab 0 to the selected tab; for tab 0 no animation runs.
     */
    private void setTabHeaderLine(int selectedPos) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabHeaderLine.getLayoutParams();
        layoutParams.width = mTabWidth;
        layoutParams.leftMargin = 0;
        mTabHeaderLine.setLayoutParams(layoutParams);
        showHeaderLineAnim(0, selectedPos);
    }

    /**
     * Logs the tab change, then replaces all wheels in the body with wheels for the given tab.
     * Tabs of type floor and calltime use their own builders, and a tab with dataSource2 and
     * showSubList gets the two-level layout. Any other tab gets one wheel per list in dataSource,
     * and no wheels at all when dataSource is null.
     */
    private void updatePickSelectLayout(int position) {
        ActionLogUtils.writeActionLogNC(mContext, mpageType, "danxuanchoose", mBean.tabSelectData.cateId, mTabBeans.get(position).type);
        // The button switches to the completed text here when every tab already has a display
        // text, e.g. when all tabs are preset.
        if (isCompleted()) {
            setButtonCompleted();
        }
        mTextViewSuggest.setText(mTabBeans.get(position).suggestHint);
        mWheelLayout.removeAllViews();
        mTabInfo = mTabBeans.get(position);
        type = mTabInfo.type;
        mTabDataSource = mTabInfo.dataSource;
        mValueList = mTabInfo.valueList;
        if ("floor".equals(type)) {
            initFloorSelectLayout(mTabBeans, position);
        } else if ("calltime".equals(type)) {
            initCallTimeSelectLayout(mTabBeans, position);
        } else if (mTabInfo.dataSource2 != null && mTabInfo.showSubList) {
            initSubListLayout(mTabBeans, position);
        } else {
            if (mTabDataSource == null) return;
            mWheelViewNumber = mTabDataSource.size();
            mUnitData = mTabInfo.unit;
            // defaultSelect is created or padded with empty strings so it has one entry per wheel;
            // an empty entry means no preset choice.
            if (mTabInfo.defaultSelect == null) {
                mTabInfo.defaultSelect = new ArrayList<>();
                for (int i = 0; i < mWheelViewNumber; i++) {
                    mTabInfo.defaultSelect.add("");
                }
            }
            if (mWheelViewNumber > mTabInfo.defaultSelect.size()) {
                for (int i = mTabInfo.defaultSelect.size(); i < mWheelViewNumber; i++) {
                    mTabInfo.defaultSelect.add(i, "");
                }
            }
            // Each wheel has weight 1 and the weight sum equals the wheel count, so the wheels
            // share the row evenly.
            mWheelLayout.setWeightSum(mWheelViewNumber);
            for (int i = 0; i < mWheelViewNumber; i++) {
                final List<String> mWheelData = mTabDataSource.get(i);
                // A null data list stops the build, leaving only the wheels added so far.
                if (mWheelData == null) return;

                final WheelView wheelView = new WheelView(mContext);
                wheelView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f));
                mWheelLayout.addView(wheelView);

                // When units are given, the i-th unit formats wheel i's items, so the unit list is
                // read by index for every wheel.
                if (mUnitData != null && mUnitData.size() > 0) {
                    mWheelDataAdapter = new WheelDataAdapter(mContext,
                            mWheelData, mUnitData.get(i));
                } else {
                    mWheelDataAdapter = new WheelDataAdapter(mContext,
                            mWheelData, "");
                }
                wheelView.setViewAdapter(mWheelDataAdapter);
                // An empty preset selects the first item and stores its text, so defaultSelect is
                // filled before any scroll. A preset that is not in the list shows index 0 through
                // findIndex, but the preset text itself is kept.
                if (i < mTabInfo.defaultSelect.size()) {
                    if (TextUtils.isEmpty(mTabInfo.defaultSelect.get(i))) {
                        wheelView.setCurrentItem(0);
                        mTabInfo.defaultSelect.set(i, mWheelData.get(0));
                    } else {
                        wheelView.setCurrentItem(findIndex(mWheelData, mTabInfo.defaultSelect.get(i)));
                    }
                }

                wheelView
                        .addChangingListener(new OnWheelChangedListener() {

                            @Override
                            public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {

                            }
                        });

                wheelView.addClickingListener(new OnWheelClickedListener() {

                    @Override
                    public void onItemClicked(WheelView wheel, int itemIndex) {
                        wheel.setCurrentItem(itemIndex, true);
                    }
                });

                // The wheel index is captured so the listener updates its own slot in
                // defaultSelect.
                final int finalI = i;
                wheelView.addScrollingListener(new OnWheelScrollListener() {

                    @Override
                    public void onScrollingStarted(WheelView wheel) {
                    }

                    // After scrolling stops, the wheel's text goes into its slot and the display
                    // text is rebuilt and shown in the header. The label changes only with more
                    // than one tab; with a single tab, OK completes either way.
                    @Override
                    public void onScrollingFinished(WheelView wheel) {
                        mTabInfo.defaultSelect.set(finalI,
                                mWheelData.get(wheel.getCurrentItem()));
                        mTabInfo.defaultValue = getDefaultValue(mTabInfo);
                        mTabAdapter.notifyDataSetChanged();
                        if (mTabBeans.size() > 1 && isCompleted()) {
                            setButtonCompleted();
                        }

                    }
                });

            }
        }
    }

    /**
     * Builds a tab's display text from its defaultSelect entries. Floor tabs join entries with
     * "/", e.g. ["5", "20"] gives "5/20". Other tabs without units concatenate the entries
     * unchanged. With units, each entry is parsed as an int (1 on failure) and formatted with the
     * unit at the same index, e.g. unit "%d x" with "3" gives "3 x" and with "abc" gives "1 x".
     */
    private String getDefaultValue(PublishPickerSelectBean.TabInfoBean tabInfo) {
        StringBuilder defaultValue = new StringBuilder();
        for (int j = 0; j < tabInfo.defaultSelect.size(); j++) {
            if ("floor".equals(tabInfo.type)) {
                if (j != tabInfo.defaultSelect.size() - 1) {
                    defaultValue.append(tabInfo.defaultSelect.get(j) + "/");
                } else {
                    defaultValue.append(tabInfo.defaultSelect.get(j));
                }
            } else {
                if (tabInfo.unit == null || tabInfo.unit.size() == 0) {
                    defaultValue.append(tabInfo.defaultSelect.get(j));
                    continue;
                }
                int i = 1;
                try {
                    i = Integer.parseInt(tabInfo.defaultSelect.get(j));
                } catch (Exception e) {
                }
                defaultValue.append(String.format(tabInfo.unit.get(j), i));
            }
        }
        return defaultValue.toString();
    }

    /**
     * Returns the index of the first item equal to value, or 0 when the list is null, the value is
     * empty or nothing matches; e.g. ["1","2","3"] with "3" gives 2 and with "9" gives 0, so an
     * unknown preset shows the first item.
     */
    private int findIndex(List<String> list, String value) {
        int index = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(value) && value.equals(list.get(i))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // With one tab, OK always finishes. An empty display text is first rebuilt from
                // the wheel defaults, so the bean carries a value even when the wheel was never
                // scrolled.
                if (mTabBeans.size() == 1) {
                    if (TextUtils.isEmpty(mTabBeans.get(mSelectTabPosition).defaultValue)) {
                        mTabBeans.get(mSelectTabPosition).defaultValue = getDefaultValue(mTabBeans.get(mSelectTabPosition));
                    }
                    mOnSelectCompleteListener.onSelectedCompleted(mBean);
                    dismiss();
                } else if (!isCompleted()) {//多页签
                    if (TextUtils.isEmpty(mTabBeans.get(mSelectTabPosition).defaultValue)) {
                        mTabBeans.get(mSelectTabPosition).defaultValue = getDefaultValue(mTabBeans.get(mSelectTabPosition));
                        mTabAdapter.notifyDataSetChanged();
                    }
                    if (isCompleted()) {
                        setButtonCompleted();
                    }

                    // Looks for the next tab without a value, starting after the current one and
                    // wrapping around to the tabs before it.
                    for (int k = 1; k < mTabBeans.size(); k++) {
                        // E.g. with four tabs and tab 2 current, tabs 3, 0 and 1 are checked in
                        // that order. When none is empty the dialog stays on the current tab, and
                        // the next OK press takes the completing branch.
                        int i = (mSelectTabPosition + k) % mTabBeans.size();
                        if (TextUtils.isEmpty(mTabBeans.get(i).defaultValue)) {
                            mTabAdapter.setSelectedPos(i);
                            showHeaderLineAnim(mSelectTabPosition, i);
                            updatePickSelectLayout(i);
                            mSelectTabPosition = i;
                            break;
                        }
                    }
                } else {
                    // All tabs have a value, so OK logs the confirmation, hands the bean to the
                    // listener and closes.
                    setButtonCompleted();
                    ActionLogUtils.writeActionLogNC(mContext, mpageType, "danxuanchoosesure", mBean.tabSelectData.cateId);
                    mOnSelectCompleteListener.onSelectedCompleted(mBean);
                    dismiss();
                }
                break;
            case R.id.suggest_ok:
                break;
            // A tap on the background only closes the dialog when blankCancle is "1"; otherwise
            // the bean, with whatever selections were made, is reported before closing.
            case R.id.TransitionDialogBackground:
                if (!TextUtils.isEmpty(mBean.tabSelectData.blankCancle) &&
                        mBean.tabSelectData.blankCancle.equals("1")) {
                    dismiss();
                } else {
                    mOnSelectCompleteListener.onSelectedCompleted(mBean);
                    dismiss();
                }
                break;
        }

    }


    /**
     * Back press reports the bean like a completed selection after the superclass handler runs,
     * then calls dismiss.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mOnSelectCompleteListener.onSelectedCompleted(mBean);
        dismiss();
    }

    /**
     * Only changes the OK label; what OK does next is decided by isCompleted at the time of the
     * press.
     */
    private void setButtonCompleted() {
        mOkButton.setText(mContext.getResources().getString(R.string.completed));
    }

    /**
     * True when every tab has a non-empty display text, so an empty tab list counts as completed.
     */
    private boolean isCompleted() {
        for (int i = 0; i < mTabBeans.size(); i++) {
            if (TextUtils.isEmpty(mTabBeans.get(i).defaultValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds two wheels from the first two lists of dataSource: floors and total floors. With
     * fewer than two lists the body stays empty. reSetSumFloorData limits the total-floor wheel to
     * values from the chosen floor upward, and it must run after secondView exists and
     * defaultSelect has two entries.
     */
    private void initFloorSelectLayout(
            List<PublishPickerSelectBean.TabInfoBean> tabDatas, int position) {
        if (mTabDataSource == null || mTabDataSource.size() < 2) return;
        mFloorData = mTabDataSource.get(0);
        mSumFloorData = mTabDataSource.get(1);
        mTabInfo = tabDatas.get(position);
        step = tabDatas.get(position).step;

        firstView = new WheelView(mContext);
        secondView = new WheelView(mContext);
        mWheelLayout.setWeightSum(2f);
        firstView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f));
        secondView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f));
        mWheelLayout.addView(firstView);
        mWheelLayout.addView(secondView);

        // Without presets the first floor is chosen and the total is left empty for
        // reSetSumFloorData to fill. With one preset the floor text is also used as the total, so
        // the total starts equal to the floor. With two presets both are read.
        if (mTabInfo.defaultSelect == null) {
            mFloorIndex = 0;
            mTabInfo.defaultSelect = new ArrayList<>();
            mTabInfo.defaultSelect.add(mFloorData.get(0));
            mTabInfo.defaultSelect.add("");
        } else if (mTabInfo.defaultSelect.size() < 2) {
            mFloorValue = mTabInfo.defaultSelect.get(0);
            mFloorIndex = findIndex(mFloorData, mFloorValue);
            mTabInfo.defaultSelect.add(1, mFloorValue);
            mSumFloorValue = mTabInfo.defaultSelect.get(1);
        } else if (mTabInfo.defaultSelect.size() == 2) {
            mFloorValue = mTabInfo.defaultSelect.get(0);
            mFloorIndex = findIndex(mFloorData, mFloorValue);
            mSumFloorValue = mTabInfo.defaultSelect.get(1);
        }

        // 设定部分滚轮条目
        mWheelDataAdapter = new WheelDataAdapter(mContext, mFloorData, "%d层");
        // WheelDataAdapter formats each floor through the unit pattern, so a floor text that is
        // not a number shows as 1.
        firstView.setViewAdapter(mWheelDataAdapter);
        firstView.setCurrentItem(mFloorIndex);
        // The total-floor wheel is built only after the floor wheel's index is set, because the
        // totals start at the chosen floor.
        reSetSumFloorData();
        firstView
                .addScrollingListener(new OnWheelScrollListener() {
                    @Override
                    public void onScrollingStarted(WheelView wheel) {
                    }

                    // On a new floor the totals are rebuilt first, which also stores the total in
                    // slot 1; then the floor goes into slot 0 and the display text is rebuilt.
                    @Override
                    public void onScrollingFinished(WheelView wheel) {
                        mFloorIndex = wheel.getCurrentItem();
                        reSetSumFloorData();
                        mTabInfo.defaultSelect.set(0,
                                mFloorData.get(wheel.getCurrentItem()));
                        mTabInfo.defaultValue = getDefaultValue(mTabInfo);
                        mTabAdapter.notifyDataSetChanged();
                        if (isCompleted()) {
                            setButtonCompleted();
                        }
                    }
                });

        firstView.addClickingListener(new OnWheelClickedListener() {

            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });

        secondView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Reads from mLastSumFloorData, the filtered list this wheel shows, so the index
                // matches. The text is kept in mSumFloorValue so later floor changes can keep it.
                mSumFloorValue = mLastSumFloorData.get(wheel.getCurrentItem());
                mTabInfo.defaultSelect.set(1,
                        mLastSumFloorData.get(wheel.getCurrentItem()));
                mTabInfo.defaultValue = getDefaultValue(mTabInfo);
                mTabAdapter.notifyDataSetChanged();
                if (isCompleted()) {
                    setButtonCompleted();
                }
            }
        });
        secondView.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });

    }

    /**
     * Copies the total-floor list from the first entry equal to the chosen floor onward, or from
     * the start when none matches; e.g. floors and totals 1 to 30 with floor "5" give totals 5 to
     * 30. The previous total is reselected if it is still listed, otherwise index 0, the floor
     * itself; e.g. a total of "3" becomes "5". The total goes into defaultSelect slot 1, and the
     * caller rebuilds the display text.
     */
    private void reSetSumFloorData() {
        int index = 0;
        mLastSumFloorData = new ArrayList<String>();
        for (int i = 0; i < mSumFloorData.size(); i++) {
            if (mFloorData.get(mFloorIndex).equals(mSumFloorData.get(i))) {
                index = i;
                break;
            }
        }
        for (int i = index; i < mSumFloorData.size(); i++) {
            mLastSumFloorData.add(mSumFloorData.get(i));
        }
        mSumFloorAdapter = new WheelDataAdapter(mContext, mLastSumFloorData,
                "共%d层");
        secondView.setViewAdapter(mSumFloorAdapter);
        int i = 0;
        if (!TextUtils.isEmpty(mSumFloorValue)) {
            i = findIndex(mLastSumFloorData, mSumFloorValue);
        }
        secondView.setCurrentItem(i);
        mTabInfo.defaultSelect.set(1,
                mLastSumFloorData.get(secondView.getCurrentItem()));

    }

    /**
     * Builds call-time wheels from dataSource. The first list supplies the hours for both the
     * first wheel (start) and the last wheel (end), and any middle wheels show their own lists.
     * The start and end lists are refiltered against each other so the start stays before the end.
     * The unit list is read by index for every wheel.
     */
    private void initCallTimeSelectLayout(
            List<PublishPickerSelectBean.TabInfoBean> tabDatas, int position) {
        if (mTabDataSource == null || mTabDataSource.size() <= 0) return;
        mCallTimeAllList = mTabDataSource.get(0);
        mCallTimeStartList = new ArrayList<>();
        mCallTimeEndList = new ArrayList<>();
        // E.g. all hours ["8","9","10","11"] give start ["8","9","10"] and end ["9","10","11"], so
        // the first hour can only be a start and the last only an end.
        mCallTimeStartList.addAll(mCallTimeAllList.subList(0, mCallTimeAllList.size() - 1));
        mCallTimeEndList.addAll(mCallTimeAllList.subList(1, mCallTimeAllList.size()));

        mWheelViewNumber = mTabDataSource.size();
        mUnitData = mTabInfo.unit;
        // As in the plain layout, defaultSelect gets one entry per wheel, and an empty entry means
        // no preset.
        if (mTabInfo.defaultSelect == null) {
            mTabInfo.defaultSelect = new ArrayList<String>();
            for (int i = 0; i < mWheelViewNumber; i++) {
                mTabInfo.defaultSelect.add("");
            }
        }
        if (mWheelViewNumber > mTabInfo.defaultSelect.size()) {
            for (int i = mTabInfo.defaultSelect.size(); i < mWheelViewNumber; i++) {
                mTabInfo.defaultSelect.add(i, "");
            }
        }
        // One adapter slot per wheel, filled in the loop in wheel order.
        mCallTimeAdapter = new WheelDataAdapter[mWheelViewNumber];
        mWheelLayout.setWeightSum(mWheelViewNumber);
        for (int i = 0; i < mWheelViewNumber; i++) {
            List<String> mWheelData = mTabDataSource.get(i);
            if (i == 0) {
                mWheelData = mCallTimeStartList;
            } else if (i == mWheelViewNumber - 1) {
                mWheelData = mCallTimeEndList;
            }
            WheelView wheelView = new WheelView(mContext);
            wheelView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f));
            mWheelLayout.addView(wheelView);
            mCallTimeAdapter[i] = new WheelDataAdapter(mContext, mWheelData, mUnitData.get(i));
            wheelView.setViewAdapter(mCallTimeAdapter[i]);
            if (i < mTabInfo.defaultSelect.size()) {
                int index = 0;
                if (TextUtils.isEmpty(mTabInfo.defaultSelect.get(i))) {
                    wheelView.setCurrentItem(index);
                    mTabInfo.defaultSelect.set(i, mWheelData.get(index));
                } else {
                    index = findIndex(mWheelData, mTabInfo.defaultSelect.get(i));
                    wheelView.setCurrentItem(index);
                }

                // The first and last wheels' indices are recorded for the refill methods; until a
                // wheel changes, the start and end lists are not yet filtered against each other.
                if (i == 0) {
                    mCallTimeStartIndex = index;
                } else if (i == mWheelViewNumber - 1) {
                    mCallTimeEndIndex = index;
                }
            }

            wheelView
                    .addChangingListener(new OnWheelChangedListener() {

                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                              int newValue) {

                        }
                    });

            final int finalI = i;
            // A tap moves the wheel and at once refilters the opposite list from the tapped index,
            // as a finished scroll does.
            wheelView.addClickingListener(new OnWheelClickedListener() {

                @Override
                public void onItemClicked(WheelView wheel, int itemIndex) {
                    wheel.setCurrentItem(itemIndex, true);
                    if (finalI == 0) {
                        mCallTimeStartIndex = itemIndex;
                        updateCallTimeEndList();
                    } else if (finalI == mWheelViewNumber - 1) {
                        mCallTimeEndIndex = itemIndex;
                        updateCallTimeStartList();
                    }
                }
            });


            // Captures the list object itself; the start and end lists are refilled in place, so
            // the listener reads their current contents.
            final List<String> finalWheelData1 = mWheelData;
            wheelView.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                // The chosen text is stored and the display text rebuilt before the other list is
                // refiltered: a changed start refilters the end list, and a changed end refilters
                // the start list.
                @Override
                public void onScrollingFinished(WheelView wheel) {
                    int index = wheel.getCurrentItem();
                    mTabInfo.defaultSelect.set(finalI,
                            finalWheelData1.get(index));
                    mTabInfo.defaultValue = getDefaultValue(mTabInfo);
                    mTabAdapter.notifyDataSetChanged();

                    if (finalI == 0) {
                        mCallTimeStartIndex = index;
                        updateCallTimeEndList();
                    } else if (finalI == mWheelViewNumber - 1) {
                        mCallTimeEndIndex = index;
                        updateCallTimeStartList();
                    }
                }
            });

        }
    }

    /**
     * Refills the start list with hours, taken from all but the last, that are below the chosen
     * end, keeping the previous start if it is still present and otherwise selecting the latest
     * remaining hour. E.g. with hours 8 to 11 and end "10", the starts become ["8","9"]; a
     * previous start "9" stays at index 1 and a previous "10" becomes "9". Unparsable hours count
     * as 0 and an unparsable end as 24.
     */
    private void updateCallTimeStartList() {
        int startNum = parseInt(mCallTimeStartList.get(mCallTimeStartIndex), 0);
        mCallTimeStartIndex = -1;
        mCallTimeStartList.clear();
        int endNum = parseInt(mCallTimeEndList.get(mCallTimeEndIndex), 24);
        for (int i = 0; i < mCallTimeAllList.size() - 1; i++) {
            String text = mCallTimeAllList.get(i);
            int num = parseInt(text, 0);
            if (num < endNum) {
                mCallTimeStartList.add(text);

                if (startNum == num) {
                    mCallTimeStartIndex = mCallTimeStartList.size() - 1;
                }
            }
        }
        if (mCallTimeStartIndex < 0) {
            mCallTimeStartIndex = mCallTimeStartList.size() - 1;
        }
        mCallTimeAdapter[0].notifyDataSetChanged();
        ((WheelView) mWheelLayout.getChildAt(0)).setCurrentItem(mCallTimeStartIndex, false);
    }

    /**
     * Refills the end list with hours, taken from all but the first, that are above the chosen
     * start, keeping the previous end if it is still present and otherwise selecting the earliest.
     * E.g. with hours 8 to 11 and start "9", the ends become ["10","11"] and a previous end "9"
     * becomes "10". When the list is not empty, it also stores the end in defaultSelect and
     * rebuilds the display text.
     */
    private void updateCallTimeEndList() {
        int endNum = parseInt(mCallTimeEndList.get(mCallTimeEndIndex), 24);
        mCallTimeEndIndex = 0;
        mCallTimeEndList.clear();

        int startNum = parseInt(mCallTimeStartList.get(mCallTimeStartIndex), 0);
        for (int i = 1; i < mCallTimeAllList.size(); i++) {
            String text = mCallTimeAllList.get(i);
            int num = parseInt(text, 0);
            if (num > startNum) {
                mCallTimeEndList.add(text);

                if (endNum == num) {
                    mCallTimeEndIndex = mCallTimeEndList.size() - 1;
                }
            }
        }
        // The last adapter and the last wheel child share one index, as both follow the wheel
        // order.
        int last = mCallTimeAdapter.length - 1;
        mCallTimeAdapter[last].notifyDataSetChanged();
        ((WheelView) mWheelLayout.getChildAt(last)).setCurrentItem(mCallTimeEndIndex, false);
        if (!mCallTimeEndList.isEmpty()) {
            mTabInfo.defaultSelect.set(last, mCallTimeEndList.get(mCallTimeEndIndex));
            mTabInfo.defaultValue = getDefaultValue(mTabInfo);
            mTabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the parsed number or, when parsing fails, logs the exception and returns defaultVal.
     */
    private int parseInt(String text, int defaultVal) {
        try {
            defaultVal = Integer.parseInt(text);
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return defaultVal;
    }

    /**
     * Builds two wheels: the left one shows the text of each dataSource2 item, and the right one
     * shows the texts of the chosen left item's sub list and is hidden when that list is empty.
     * Besides the texts in defaultSelect, the matching value fields are kept in
     * defaultSelectValue, one slot per wheel.
     */
    private void initSubListLayout(List<PublishPickerSelectBean.TabInfoBean> tabDatas, int position) {
        mWheelViewNumber = 2;
        mUnitData = mTabInfo.unit;
        if (mTabInfo.defaultSelect == null) {
            mTabInfo.defaultSelect = new ArrayList<>();
            for (int i = 0; i < mWheelViewNumber; i++) {
                mTabInfo.defaultSelect.add("");
            }
        }
        // Both lists are padded with empty entries to two slots so the wheels can set them by
        // index.
        int selectSize = mTabInfo.defaultSelect.size();
        if (mTabInfo.defaultSelectValue == null) {
            mTabInfo.defaultSelectValue = new ArrayList<>();
        }
        for (int i = 0; i < mWheelViewNumber; i++) {
            if (i >= selectSize) {
                mTabInfo.defaultSelect.add("");
            }
            if (i >= mTabInfo.defaultSelectValue.size()) {
                mTabInfo.defaultSelectValue.add("");
            }
        }

        List<PublishPickerSelectBean.SubTabInfoBean> leftData = tabDatas.get(position).dataSource2;

        mWheelLayout.setWeightSum(mWheelViewNumber);
        // Wheels are built in order: the left wheel sets mLeftSelectedIndex in this loop before
        // the right wheel reads it to pick its sub list.
        for (int i = 0; i < mWheelViewNumber; i++) {
            WheelView wheelView = new WheelView(mContext);
            wheelView.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            mWheelLayout.addView(wheelView);

            List<String> mWheelData;
            List<PublishPickerSelectBean.SubTabInfoBean> temp = null;
            if (i == 0) {
                mWheelData = new ArrayList<>();
                for (int j = 0; j < leftData.size(); j++) {
                    mWheelData.add(leftData.get(j).text);
                }
            } else {
                List<PublishPickerSelectBean.SubTabInfoBean> rightData = leftData.get(mLeftSelectedIndex).subList;
                // An empty or missing sub list hides the right wheel and gives the left wheel the
                // whole row through a weight sum of 1.
                if (rightData == null || rightData.size() == 0) {
                    wheelView.setVisibility(View.GONE);
                    mWheelLayout.setWeightSum(1f);
                } else {
                    mRightSubList.clear();
                    for (int j = 0; j < rightData.size(); j++) {
                        mRightSubList.add(rightData.get(j).text);
                    }
                    wheelView.setVisibility(View.VISIBLE);
                    mWheelLayout.setWeightSum(2f);
                }

                // The right wheel is backed by the shared mRightSubList so updateSubListData can
                // replace its items later.
                mWheelData = mRightSubList;
                // temp holds the items whose values match this wheel's texts; it is null when
                // there is no sub list, and then the value slot is set to empty.
                temp = rightData == null || rightData.isEmpty() ? null : rightData;
            }
            String unit = "";
            if (mUnitData != null && mUnitData.size() > i) {
                unit = mUnitData.get(i);
            }
            wheelView.setViewAdapter(new WheelDataAdapter(mContext, mWheelData, unit));
            if (i == 0) {
                temp = leftData;
            }

            if (i < mTabInfo.defaultSelect.size()) {
                int index = 0;
                if (TextUtils.isEmpty(mTabInfo.defaultSelect.get(i))) {
                    wheelView.setCurrentItem(index);
                    // An empty preset selects the first item and stores its text, or an empty
                    // string when the list is empty.
                    mTabInfo.defaultSelect.set(i, mWheelData.size() > 0 ? mWheelData.get(0) : "");
                } else {
                    index = findIndex(mWheelData, mTabInfo.defaultSelect.get(i));
                    wheelView.setCurrentItem(index);
                }

                if (i == 0) {
                    mLeftSelectedIndex = index;
                }
                // The value slot comes from the item at the selected index; e.g. a left preset
                // matched at index 2 stores the value of dataSource2 item 2.
                mTabInfo.defaultSelectValue.set(i, temp == null ? "" : temp.get(index).value);
            }

            wheelView
                    .addChangingListener(new OnWheelChangedListener() {

                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                              int newValue) {

                        }
                    });

            final int finalI = i;
            // Tapping a left item switches the right wheel to that item's sub list right away.
            wheelView.addClickingListener(new OnWheelClickedListener() {

                @Override
                public void onItemClicked(WheelView wheel, int itemIndex) {
                    wheel.setCurrentItem(itemIndex, true);
                    if (finalI == 0) {
                        mLeftSelectedIndex = itemIndex;
                        updateSubListData();
                    }
                }
            });

            final List<String> finalWheelData = mWheelData;
            final List<PublishPickerSelectBean.SubTabInfoBean> finalData = temp;
            wheelView.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                // Stores the text and value for this wheel. For the right wheel the value is read
                // from the current left item's sub list, not from the list captured at build time,
                // which is out of date once the left choice changes; its text comes from
                // mRightSubList and is current too. A left change then resets the right wheel to
                // its first item before the display text is rebuilt.
                @Override
                public void onScrollingFinished(WheelView wheel) {
                    int index = wheel.getCurrentItem();
                    mTabInfo.defaultSelect.set(finalI,
                            finalWheelData.get(index));
                    List<PublishPickerSelectBean.SubTabInfoBean> data = finalI == 0 ? finalData : leftData.get(mLeftSelectedIndex).subList;
                    mTabInfo.defaultSelectValue.set(finalI, data == null ? "" : data.get(index).value);

                    if (finalI == 0) {
                        mLeftSelectedIndex = index;
                        updateSubListData();
                    }

                    mTabInfo.defaultValue = getDefaultValue(mTabInfo);
                    mTabAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Points the right wheel at the chosen left item's sub list. The right wheel is the last child
     * of the wheel layout, and its child index, 1, is also its slot in defaultSelect and
     * defaultSelectValue. An empty sub list hides the wheel and clears both slots. Otherwise the
     * list is refilled in place, the wheel goes to item 0, the first text and value are stored,
     * and the adapter is notified.
     */
    private void updateSubListData() {
        List<PublishPickerSelectBean.SubTabInfoBean> list = mTabInfo.dataSource2.get(mLeftSelectedIndex).subList;

        int childCount = mWheelLayout.getChildCount() - 1;
        WheelView wheelView = (WheelView) mWheelLayout.getChildAt(childCount);
        if (wheelView != null) {
            if (list == null || list.size() == 0) {
                wheelView.setVisibility(View.GONE);
                mWheelLayout.setWeightSum(1f);

                if (mTabInfo.defaultSelect.size() > childCount) {
                    mTabInfo.defaultSelect.set(childCount, "");
                }
                if (mTabInfo.defaultSelectValue.size() > childCount) {
                    mTabInfo.defaultSelectValue.set(childCount, "");
                }
            } else {
                mRightSubList.clear();
                for (int j = 0; j < list.size(); j++) {
                    mRightSubList.add(list.get(j).text);
                }

                wheelView.setVisibility(View.VISIBLE);
                mWheelLayout.setWeightSum(2f);

                wheelView.setCurrentItem(0);
                if (mRightSubList.size() > 0) {
                    if (mTabInfo.defaultSelect.size() > childCount) {
                        mTabInfo.defaultSelect.set(childCount, mRightSubList.get(0));
                    }
                    if (mTabInfo.defaultSelectValue.size() > childCount) {
                        mTabInfo.defaultSelectValue.set(childCount, list.get(0).value);
                    }
                }

                WheelDataAdapter adapter = (WheelDataAdapter) wheelView.getViewAdapter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the dialog's bean with each tab's defaultSelect, defaultValue and, for sub-list
     * tabs, defaultSelectValue as the wheels left them.
     */
    public interface OnSelectCompleteListener {
        public void onSelectedCompleted(PublishPickerSelectBean selectBean);
    }

    /**
     * Text adapter for one wheel over a list of strings, optionally formatting each item through a
     * unit pattern. The list is held by reference, so callers that refill it in place call
     * notifyDataSetChanged.
     */
    private class WheelDataAdapter extends AbstractWheelTextAdapter {

        private List<String> mDatas;
        private String unit;

        protected WheelDataAdapter(Context context, List<String> datas,
                                   String unit) {
            super(context, R.layout.publish_wheelview_text_item, R.id.text);
            mDatas = datas;
            this.unit = unit;
        }

        /**
         * Exposes the base class's change event so the dialog can refresh a wheel after its list
         * is refilled.
         */
        public void notifyDataSetChanged() {
            notifyDataChangedEvent();
        }

        @Override
        public int getItemsCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        /**
         * With a unit, the item is parsed as an int (1 when it is not a number) and formatted;
         * e.g. unit "%d x" with "7" shows "7 x". Without a unit the raw text is shown.
         */
        @Override
        protected CharSequence getItemText(int index) {
            if (!TextUtils.isEmpty(unit)) {
                int num = 1;
                try {
                    num = Integer.parseInt(mDatas.get(index));
                } catch (Exception e) {
                }
                return String.format(unit, num);
            } else {
                return mDatas.get(index);
            }
        }

        /**
         * Reads the dialog's current tab type: for calltime and business_office_building tabs no
         * empty item view is returned, and for other tabs the base class supplies one.
         */
        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            if (!"calltime".equals(type) && !"business_office_building".equals(type)){
                return super.getEmptyItem(convertView, parent);
            }
            return null;
        }
    }
}
