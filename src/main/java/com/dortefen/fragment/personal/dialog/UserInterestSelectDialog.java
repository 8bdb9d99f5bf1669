/*
 * Shows a bottom-anchored dialog of fixed interest tags laid out in a FlowLayout. The user picks
 * up to five, and tapping the confirm text hands the chosen list to an IOnUserInfoSelected
 * callback. The constructor builds every tag view once and records it in the "all" maps, keyed by
 * label text. setSelectedInterestList then marks the matching tags by copying their views into the
 * "selected" maps. mSelectedInterest, mSelectedInterestMap and the selected-view maps are kept in
 * step by refreshViews and each tag's click handler, and the confirm text and tip are restyled
 * from the list size after every change.
 */
package com.dortefen.fragment.personal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.fragment.personal.interfaces.IOnUserInfoSelected;
import com.dortefen.fragment.personal.views.FlowLayout;
import com.dortefen.fragment.personal.views.MaxHeightLinearLayout;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户兴趣选择Dialog
 */
public class UserInterestSelectDialog extends Dialog {
    /**
     * Kept so the confirm handler can show its toast.
     */
    private Context mContext;

    /**
     * The tags are shown in this order, and each label is also the key in every map below, so two
     * equal labels would share one map entry.
     */
    private String[] userInterestArray = {"聚会", "高科技", "运动健身",
            "购物狂", "理财", "影视", "音乐", "自驾", "读书", "画画",
            "DIY", "游戏", "涨知识", "旅游", "汽车", "居家", "cosplay", "其他"};

    MaxHeightLinearLayout viewRoot;
    FlowLayout userIntestContainer;
    TextView mSureText;
    TextView tipsTextView;

    /**
     * The list passed to setSelectedInterestList is held itself, not copied, so refreshViews
     * removals and tag taps change the caller's list too.
     */
    List<String> mSelectedInterest;
    /**
     * Used as a set of chosen labels: only key presence is tested, and every value put here is
     * true.
     */
    HashMap<String, Boolean> mSelectedInterestMap = new HashMap<String, Boolean>();

    // 已经选择过的控件map
    HashMap<String, RelativeLayout> mSelectedViewGroupMap = new HashMap<String, RelativeLayout>();
    HashMap<String, TextView> mSelectedTextViewMap = new HashMap<String, TextView>();
    HashMap<String, ImageView> mSelectedImageViewMap = new HashMap<String, ImageView>();

    // 所有控件map
    HashMap<String, RelativeLayout> mAllViewGroupMap = new HashMap<String, RelativeLayout>();
    HashMap<String, TextView> mAllTextViewMap = new HashMap<String, TextView>();
    HashMap<String, ImageView> mAllImageViewMap = new HashMap<String, ImageView>();

    /**
     * Pixel sizes read from the Activity in init; they feed the maximum panel height and the tag
     * width.
     */
    private int mScreenHeight;
    private int mScreenWidth;

    /**
     * Computed in init before initUserInterest runs, because getStatusText sizes each tag from
     * these values.
     */
    private int itemHeight;
    private int itemWidth;
    private int slectedIvSize;
    IOnUserInfoSelected onUserInfoSelected;

    public UserInterestSelectDialog(Context context) {
        super(context);
        init(context);
    }

    public UserInterestSelectDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected UserInterestSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * A null list clears the selection. Duplicate labels in the list collapse to one map key, and
     * refreshViews then restyles every tag from the new state.
     */
    public void setSelectedInterestList(List<String> selectedInterest) {
        this.mSelectedInterest = selectedInterest;
        mSelectedInterestMap.clear();
        if (mSelectedInterest != null) {
            for (int i = 0, len = mSelectedInterest.size(); i < len; i++) {
                mSelectedInterestMap.put(mSelectedInterest.get(i), true);
            }
        }
        refreshViews();
    }

    /**
     * The context must be an Activity, or the casts below throw ClassCastException.
     */
    private void init(Context context) {
        this.mContext = context;
        mScreenHeight = DeviceInfoUtils.getScreenHeight((Activity) context);
        mScreenWidth = DeviceInfoUtils.getScreenWidth((Activity) context);
        setContentView(R.layout.dialog_userinfo_interest);
        viewRoot = (MaxHeightLinearLayout) findViewById(R.id.userinfo_interest_viewroot);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Caps the panel at 70% of the screen height, e.g. 1344 px on a 1920 px tall screen.
        viewRoot.setMaxHeight((int) (mScreenHeight * 0.7));

        float horizontalSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources()
                .getDisplayMetrics());

        float marginValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, context.getResources()
                .getDisplayMetrics());
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources()
                .getDisplayMetrics());
        // Fits three tags per row: screen width minus two 10dp gaps and two 42dp margins, divided
        // by three. At 1080 px wide and density 3 this is (1080 - 60 - 252) / 3 = 256 px.
        itemWidth = (int) ((mScreenWidth - horizontalSpace * 2 - marginValue * 2) / 3);

        slectedIvSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources()
                .getDisplayMetrics());

        userIntestContainer = (FlowLayout) findViewById(R.id.user_info_interest_container);
        userIntestContainer.setVerticalSpace((int) horizontalSpace);
        userIntestContainer.setHorizontalSpace((int) horizontalSpace);
        mSureText = (TextView) findViewById(R.id.user_info_interest_sure);
        tipsTextView = (TextView) findViewById(R.id.user_info_interest_tip_text);
        // The tip stays hidden until five interests are chosen.
        tipsTextView.setVisibility(View.INVISIBLE);
        mSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only fires with at least one interest. The callback receives the held
                // list itself, and then the dialog closes. With none chosen, a short toast appears
                // and the dialog stays open.
                if (mSelectedInterest != null && mSelectedInterest.size() > 0) {
                    if (onUserInfoSelected != null) {
                        onUserInfoSelected.onUserInterestSelected(mSelectedInterest);
                    }
                    UserInterestSelectDialog.this.dismiss();
                } else {
                    ShadowToast.show(Toast.makeText(mContext, "请选择一个兴趣", Toast.LENGTH_SHORT));
                }
            }
        });

        // 设置确定默认状态
        setSureTextStateUnSelected();

        // Runs last because getStatusText needs the item sizes computed above.
        // mSelectedInterestMap is still empty at this point, so every tag starts unselected.
        initUserInterest(mContext);
    }

    /**
     * 设置确定按钮选中状态
     */
    private void setSureTextStateSelected() {
        if (mSureText != null) {
            mSureText.setTextColor(Color.WHITE);
        }
    }

    /**
     * 设置确定按钮未选中状态
     */
    private void setSureTextStateUnSelected() {
        if (mSureText != null) {
            // A translucent white marks the confirm text as inactive, as opposed to the solid
            // white used when something is chosen.
            mSureText.setTextColor(Color.parseColor("#80FFFFFF"));
        }
    }

    /**
     * 刷新已经选中的控件
     */
    private void refreshViews() {
        // Resets all tag styling, the tip and the confirm text first, so the outcome depends only
        // on the current list.
        clearAllSelectedViews();
        tipsTextView.setVisibility(View.INVISIBLE);
        setSureTextStateUnSelected();
        if (mSelectedInterest != null && mSelectedInterest.size() > 0) {
            int size = mSelectedInterest.size();
            // The tag views exist after construction, so this only skips work when no tags were
            // built.
            if (mAllTextViewMap != null && mAllTextViewMap.size() > 0) {
                List<String> toRemoveInterest = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    String intertest = mSelectedInterest.get(i);
                    if (!TextUtils.isEmpty(intertest)) {
                        RelativeLayout relativeLayout = mAllViewGroupMap.get(intertest);
                        TextView textView = mAllTextViewMap.get(intertest);
                        ImageView imageView = mAllImageViewMap.get(intertest);
                        // Labels with no matching tag are collected here and removed after the
                        // loop, because removing from the list while indexing it would skip
                        // entries.
                        if (relativeLayout != null && textView != null && imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                            setTextViewSelected(textView);
                            mSelectedViewGroupMap.put(intertest, relativeLayout);
                            mSelectedTextViewMap.put(intertest, textView);
                            mSelectedImageViewMap.put(intertest, imageView);
                        } else {
                            toRemoveInterest.add(intertest);
                        }
                    }
                }
                // 移除不必要的状态
                if (toRemoveInterest.size() > 0) {
                    for (int i = 0, len = toRemoveInterest.size(); i < len; i++) {
                        // remove(Object) drops only the first equal entry, so a label listed twice
                        // loses one copy per pass.
                        mSelectedInterest.remove(toRemoveInterest.get(i));
                    }
                }
                // A given list longer than five is not trimmed; it only shows the tip, e.g. seven
                // labels stay seven.
                if (mSelectedInterest.size() >= 5)
                    tipsTextView.setVisibility(View.VISIBLE);
                if (mSelectedInterest.size() > 0)
                    setSureTextStateSelected();
            }
        }

    }

    /**
     * 清空所有的已经选中状态的控件
     */
    private void clearAllSelectedViews() {
        // Only the previously selected views are restyled, so tags that were never chosen keep
        // their unselected look. The three selected maps are then emptied so refreshViews can
        // refill them.
        if (mSelectedTextViewMap != null && mSelectedImageViewMap != null && mSelectedViewGroupMap != null) {
            if (mSelectedTextViewMap.size() > 0) {
                for (Map.Entry<String, TextView> entry : mSelectedTextViewMap.entrySet()) {
                    String key = entry.getKey();
                    setTextViewUnSelected(entry.getValue());
                    if (!TextUtils.isEmpty(key)) {
                        ImageView tempIv = mSelectedImageViewMap.get(key);
                        if (tempIv != null) {
                            tempIv.setVisibility(View.GONE);
                        }
                    }
                }
            }
            mSelectedTextViewMap.clear();
            mSelectedImageViewMap.clear();
            mSelectedViewGroupMap.clear();
        }
    }

    /**
     * 创建单个兴趣标签控件
     */
    private RelativeLayout getStatusText(Context context, final String interest) {
        // Builds one tag: a centered, single-line, end-ellipsized label filling the item box, with
        // a small check icon pinned to the bottom-right corner. The icon's visibility and the
        // label's colors show the selection state.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        RelativeLayout parent = new RelativeLayout(context);
        parent.setLayoutParams(layoutParams);
        final TextView textView = new TextView(context);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        textView.setLayoutParams(p);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setText(interest == null ? "" : interest);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundResource(R.drawable.bg_user_interest);

        final ImageView ivSelected = new ImageView(context);
        RelativeLayout.LayoutParams pivSelected = new RelativeLayout.LayoutParams(slectedIvSize, slectedIvSize);
        pivSelected.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pivSelected.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivSelected.setLayoutParams(pivSelected);
        ivSelected.setImageResource(R.drawable.ic_user_info_status_selected);
        // The map is empty during construction, so this branch only takes effect if the tags are
        // rebuilt after a selection has been set.
        if (mSelectedInterestMap.containsKey(interest)) {
            ivSelected.setVisibility(View.VISIBLE);
            setTextViewSelected(textView);
            mSelectedViewGroupMap.put(interest, parent);
            mSelectedTextViewMap.put(interest, textView);
            mSelectedImageViewMap.put(interest, ivSelected);

        } else {
            ivSelected.setVisibility(View.GONE);
            setTextViewUnSelected(textView);
        }
        // Every tag is registered under its label whether or not it starts selected, so later
        // refreshes can find it.
        mAllViewGroupMap.put(interest, parent);
        mAllTextViewMap.put(interest, textView);
        mAllImageViewMap.put(interest, ivSelected);

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a chosen tag unselects it. The confirm text goes inactive only when the
                // list becomes empty, and the tip hides because the count is now below five.
                if (mSelectedInterestMap.containsKey(interest)) {
                    mSelectedInterest.remove(interest);
                    mSelectedInterestMap.remove(interest);
                    mSelectedViewGroupMap.remove(interest);
                    mSelectedTextViewMap.remove(interest);
                    mSelectedImageViewMap.remove(interest);

                    ivSelected.setVisibility(View.GONE);
                    setTextViewUnSelected(textView);
                    if (mSelectedInterest.size() <= 0) {
                        setSureTextStateUnSelected();
                    }
                    tipsTextView.setVisibility(View.INVISIBLE);
                } else {
                    // The confirm text is made active before the cap check; at the cap the list
                    // already holds five, so this matches its state either way.
                    setSureTextStateSelected();
                    // When no list was ever set, a fresh one is created here; it is not shared
                    // with any caller.
                    if (mSelectedInterest == null) {
                        mSelectedInterest = new ArrayList<String>();
                    }
                    // With five already chosen, a tap changes nothing except keeping the tip
                    // visible, e.g. a sixth tap leaves the count at 5.
                    if (mSelectedInterest.size() < 5) {
                        ivSelected.setVisibility(View.VISIBLE);
                        setTextViewSelected(textView);
                        mSelectedInterest.add(interest);
                        mSelectedInterestMap.put(interest, true);

                        mSelectedViewGroupMap.put(interest, parent);
                        mSelectedTextViewMap.put(interest, textView);
                        mSelectedImageViewMap.put(interest, ivSelected);
                    }
                    if (mSelectedInterest.size() >= 5)
                        tipsTextView.setVisibility(View.VISIBLE);
                    else
                        tipsTextView.setVisibility(View.INVISIBLE);
                }
            }
        });
        parent.addView(textView);
        parent.addView(ivSelected);
        return parent;
    }

    /**
     * 设置textview被选中时的背景
     */
    private void setTextViewSelected(TextView textView) {
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#FF552E"));
            textView.setBackgroundResource(R.drawable.bg_user_status_selected);
        }
    }

    /**
     * 设置textview未被选中时的背景
     */
    private void setTextViewUnSelected(TextView textView) {
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setBackgroundResource(R.drawable.bg_user_interest);
        }
    }

    /**
     * 初始化整个兴趣爱好群
     */
    private void initUserInterest(Context context) {
        // Clears the container first, so another call does not add a second set of tags.
        userIntestContainer.removeAllViews();
        if (userInterestArray != null) {
            for (int i = 0; i < userInterestArray.length; i++) {
                userIntestContainer.addView(getStatusText(context, userInterestArray[i]));
            }
        }
    }

    /**
     * The callback may stay null; confirm then just closes the dialog.
     */
    public void setOnUserInfoSelected(IOnUserInfoSelected onUserInfoSelected) {
        this.onUserInfoSelected = onUserInfoSelected;
    }
}
