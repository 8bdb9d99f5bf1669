/*
 * Builds a custom title bar as a ViewGroup with three slots (left, center, right), a search row
 * squeezed between the side slots, and a bottom strip stacked beneath them. Public setters create
 * standard buttons lazily or inflate badge layouts, then hand each view to setViewLocation, which
 * places it in a slot. Most companion setters throw IllegalArgumentException when their button was
 * never created. onMeasure sizes a top band and adds the bottom strip under it, and onLayout
 * centers each slot vertically in that band. showTitle and hideTitle slide this bar, a fake title
 * bar and a web view by 45dp, using the views and sizes stored by setWebView and setFakeTitle,
 * which must run first.
 */
package com.dortefen.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.basicbusiness.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.utils.BasicPersistentUtils;
import com.dortefen.utils.DensityUtil;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.lang.reflect.Field;

/**
 * 自定义标题栏。分为左、中、右三个区域
 */
public class TitleBar extends ViewGroup {

    /**
     * Side length of every image button created for the right slot, converted with dip2px for both
     * width and height; at density 2.0 this becomes 78px.
     */
    private static final int IMAGE_BTN_SIZE_DP = 39; // 标题栏图片按钮尺寸
    /**
     * Width of the "more" popup list; it is also used, plus 5dp, to compute the popup's horizontal
     * offset in setMoreBtn.
     */
    private static final int POP_LIST_WIDTH_DP = 185; // 弹出式列表宽度
    /**
     * Text size in sp (the unit TextView.setTextSize(float) uses), shared by the center title and
     * by every right text button.
     */
    private static float title_textsize = 17.3f;

    /**
     * 元素位置
     */
    public enum Positon {LEFT, CENTER, RIGHT}

    /**
     * Lower bound for the height of the top band in onMeasure, read from a dimension resource in
     * init.
     */
    private int mMinHeight; // 标题栏最小高度
    /**
     * Created on first use by setCenterTitleTextView, or by getCenterSubTitleView, which supplies
     * an empty title.
     */
    private TitleTextView mTitleTextView; // 中间区域显示标题文字
    /**
     * Created by getCenterSubTitleView, which also switches the center slot to vertical so the
     * subtitle sits under the title.
     */
    private TextView mSubTitleTextView;
    /**
     * Created once by setLeftBackBtn; the other left-button setters throw until then.
     */
    private ImageButton mLeftBackBtn;
    private Button mLeftTxtBtn;
    /**
     * Text view inside the most recently inflated right text button; removeRightTxtBtn and
     * removeRightAllView set it back to null.
     */
    private TextView mRightTxtBtn;
    private ImageButton mFavRightBtn;// 列表收藏按钮
    private ImageView mRightShareBtn;// 详情分享按钮
    private ImageView mChangeMapBtn;// 详情转地图按钮
    private ImageView mRightCollectView;// 收藏按钮
    private ImageView mRightScanBtn;
    private ImageView mRightPublishtBtn;// 发布入口
    private ImageView mRightSearchBtn;
    private RecycleImageView mFilterBtn;// 筛选按钮
    private ProgressBar mRightProbar;

    private LinearLayout mTitleLeftLayout, mTitleRightLayout; // 标题栏左右区域容器
    private LinearLayout mTitleCenterLayout; // 标题栏中间区域
    private LinearLayout mSearchLayout;
    /**
     * Strip laid out below the top band; onMeasure adds its height to the bar's total height.
     */
    private LinearLayout mBottomLayout;
    private ProgressBar mBottomProgressBar;

    private RecycleImageView mTitleIMStatus;
    /**
     * Set only by the "im" branch of addRightImageView; until then updateMsgCount does nothing.
     */
    private TextView imUnreadCountTv;
    /**
     * Red dot from the same IM layout, shown when there is no positive count but a stored unread
     * flag is set.
     */
    private ImageView mRedImg;

    /**
     * Created by setSearchBar and reset by removeSearchBar; setSearchBarText needs it to be
     * non-null.
     */
    SearchBarView mSearchView;

    /**
     * Moved frame by frame during the drop animation, so setWebView must run before showTitle or
     * hideTitle.
     */
    private View mWubaWebView;// 显示web框架，控制标题栏的收缩

    private int mTitleBar_marginLeftright_dp = 10;
    /**
     * Pixel form of the side margin, computed once in init; it insets the right slot and the
     * search row from the right edge.
     */
    private int mTitleBar_marginLeftright_px;

    /**
     * Captured once in setFakeTitle from the fake bar's size at that moment; it stays 0 if that
     * view had not been laid out yet.
     */
    private int mTitleHeight = 0;
    private int mTitleWidth = 0;
    /**
     * Captured once in setWebView; it is the base for the web view's bottom edge during the
     * animation.
     */
    private int mWebViewHeight = 0;
    /**
     * Its visibility serves as the shown/hidden state that showTitle and hideTitle check before
     * animating.
     */
    private RelativeLayout mFakeTitilebar;

    /**
     * Holds the animator most recently made by createDropAnim so that isAnimatorRunning can block
     * overlapping show and hide calls.
     */
    private ValueAnimator mValueAnimator;


    /**
     * Delegates through the two-argument constructor to the three-argument one, with no attributes
     * and default style 0.
     */
    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init must come before reading attributes, because setCenterTitleTextView adds its view
        // into mTitleCenterLayout, which init creates.
        init(context);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TitleBar, defStyle, 0);
        String centerTitle = a.getString(R.styleable.TitleBar_mtitle);
        // A missing or empty mtitle attribute leaves no title view created, so the center slot
        // stays empty.
        if (!TextUtils.isEmpty(centerTitle)) {
            setCenterTitleTextView(centerTitle);
        }
        // The TypedArray is returned to the framework once the single attribute has been read.
        a.recycle();
    }

    /**
     * Creates the five containers and adds them as children in the order center, left, right,
     * search, bottom. ViewGroup draws children in index order by default, so where areas overlap,
     * later containers such as the search row draw over the center slot.
     */
    private void init(Context context) {
        mMinHeight = getResources().getDimensionPixelSize(R.dimen.wb_title_full_height);
        // Wrap-content params shared by the three slot containers; their real sizes come from
        // measureChild in onMeasure.
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mTitleRightLayout = new LinearLayout(context);
        mTitleRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTitleRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTitleCenterLayout = new LinearLayout(context);
        mTitleCenterLayout.setGravity(Gravity.CENTER);
        mTitleLeftLayout = new LinearLayout(context);
        mTitleLeftLayout.setGravity(Gravity.CENTER);

        // Example: at density 3.0, 10dp becomes a 30px margin.
        mTitleBar_marginLeftright_px = dip2px(mTitleBar_marginLeftright_dp);

        mSearchLayout = new LinearLayout(context);
        mSearchLayout.setGravity(Gravity.CENTER);

        mBottomLayout = new LinearLayout(context);
        mBottomLayout.setGravity(Gravity.CENTER);

        addView(mTitleCenterLayout, layoutParams1);
        addView(mTitleLeftLayout, layoutParams1);
        addView(mTitleRightLayout, layoutParams1);

        // The search row and the bottom strip ask for full width, and onLayout then trims the
        // search row between the side slots.
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mSearchLayout, layoutParams2);
        addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }


    /**
     * applyDimension returns a float, and the cast truncates it: 39dp at density 2.75 is 107.25,
     * which becomes 107px.
     */
    private int dip2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * The top band height is the measured height minus the bottom strip. Each slot is centered
     * vertically in the band with top (band - h) / 2. For example, a band of 135 and a slot of 99
     * gives 18 to 117.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int bottomLayoutHeight = mBottomLayout.getMeasuredHeight();
        int topLayoutHeight = getMeasuredHeight() - bottomLayoutHeight;
        int width = getMeasuredWidth();
        int height;
        int leftLayoutWidth = mTitleLeftLayout.getMeasuredWidth();
        int rightLayoutWidth;

        // 默认以左边作为参照进行布局
        height = mTitleLeftLayout.getMeasuredHeight();
        // The left slot sits flush at x = 0 with no side margin.
        mTitleLeftLayout.layout(0, (topLayoutHeight - height) / 2,
                leftLayoutWidth, (topLayoutHeight + height) / 2);

        // 如果标题选项显示就要进行布局
        if (mTitleCenterLayout.getVisibility() == View.VISIBLE) {
            // rightLayoutWidth briefly holds the center width here. The center is centered on the
            // full bar width rather than between the side slots. For example, width 1080 and
            // center 300 gives 390 to 690.
            rightLayoutWidth = mTitleCenterLayout.getMeasuredWidth();
            height = mTitleCenterLayout.getMeasuredHeight();
            mTitleCenterLayout.layout((width - rightLayoutWidth) / 2,
                    (topLayoutHeight - height) / 2, (width + rightLayoutWidth)
                            / 2, (topLayoutHeight + height) / 2);

        }
        // From here on, rightLayoutWidth is the real width of the right slot, which the search row
        // calculation below depends on.
        rightLayoutWidth = mTitleRightLayout.getMeasuredWidth();
        height = mTitleRightLayout.getMeasuredHeight();
        // An empty right slot is not laid out again, so it keeps whatever bounds it had before.
        if (rightLayoutWidth != 0 && height != 0) {
            mTitleRightLayout.layout(width - rightLayoutWidth - mTitleBar_marginLeftright_px, (topLayoutHeight - height) / 2,
                    width - mTitleBar_marginLeftright_px, (topLayoutHeight + height) / 2);
        }

        // 搜索区域夹在左右区域之间
        height = mSearchLayout.getMeasuredHeight();
        int searchLayoutLeft = leftLayoutWidth == 0 ? 0 : leftLayoutWidth;
        // With no right items, the search row is inset by one margin. Otherwise it is inset by the
        // right width plus two margins, one outside the slot and one gap. For example, width 1080,
        // right 120 and margin 30 give an inset of 180, so the search row ends at x = 900.
        int searchLayoutRight = rightLayoutWidth == 0 ? mTitleBar_marginLeftright_px : rightLayoutWidth + 2 * mTitleBar_marginLeftright_px;
        mSearchLayout.layout(searchLayoutLeft, (topLayoutHeight - height) / 2, width - searchLayoutRight, (topLayoutHeight + height) / 2);


        // The bottom strip spans the full width directly under the top band.
        mBottomLayout.layout(0, topLayoutHeight, width, topLayoutHeight + bottomLayoutHeight);
    }

    /**
     * Each child is measured with the bar's own specs, so any one of them may claim the whole
     * width. The height is the tallest of the left slot, the visible center, the right slot and
     * the search row, raised to at least mMinHeight, plus the bottom strip. For example, slots of
     * 100 with a minimum of 135 and a strip of 6 give 141.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measureChild(mTitleLeftLayout, widthMeasureSpec, heightMeasureSpec); // 测量左视图
        int height = Math.max(0, mTitleLeftLayout.getMeasuredHeight());

        // Only a VISIBLE center is measured and counted, and onLayout skips it under the same
        // condition, so INVISIBLE and GONE behave the same here.
        if (mTitleCenterLayout.getVisibility() == View.VISIBLE) {
            measureChild(mTitleCenterLayout, widthMeasureSpec, heightMeasureSpec); // 测量中间视图
            height = Math.max(height, mTitleCenterLayout.getMeasuredHeight());
        }


        measureChild(mTitleRightLayout, widthMeasureSpec, heightMeasureSpec); // 测量右视图
        height = Math.max(height, mTitleRightLayout.getMeasuredHeight());

        measureChild(mSearchLayout, widthMeasureSpec, heightMeasureSpec); // 测量中间搜索视图
        height = Math.max(Math.max(height, mSearchLayout.getMeasuredHeight()), mMinHeight);

        measureChild(mBottomLayout, widthMeasureSpec, heightMeasureSpec); // 测量底部视图
        height += mBottomLayout.getMeasuredHeight();

        // The width is taken straight from the spec size, whatever the spec mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);

    }

    /**
     * getHeight is read immediately, so this should be called after the web view has been laid
     * out; before that it returns 0.
     */
    public void setWebView(View wubaWebView) {
        mWubaWebView = wubaWebView;
        mWebViewHeight = mWubaWebView.getHeight();
    }

    /**
     * Stores the fake bar and snapshots its current size for use in the animation frames; it must
     * be called before showTitle or hideTitle.
     */
    public void setFakeTitle(RelativeLayout fakeTitlebar) {
        mFakeTitilebar = fakeTitlebar;
        mTitleHeight = mFakeTitilebar.getHeight();
        mTitleWidth = mFakeTitilebar.getWidth();
    }

    /**
     * 设置自定义的View到标题栏指定位置, 如果view已经添加到布局中，调用此方法之前应该先执行:parentView.removeView(view);
     *
     * @param position 控件位置
     * @param view     自定义View
     * @param index    控件在容器中的位置
     */
    public void setViewLocation(Positon position, View view, int index) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        switch (position) {
            case LEFT:
                // Any index at or past the child count becomes -1, which LinearLayout treats as
                // append. -1 itself passes the first test and also appends. For example, with 2
                // children, index 5 adds the view as the third child.
                if (index < mTitleLeftLayout.getChildCount()) {
                    mTitleLeftLayout.addView(view, index);
                } else {
                    mTitleLeftLayout.addView(view, -1);
                }
                break;
            case CENTER:
                if (index < mTitleCenterLayout.getChildCount()) {
                    mTitleCenterLayout.addView(view, index);
                } else {
                    mTitleCenterLayout.addView(view, -1);
                }
                break;
            case RIGHT:
                if (index < mTitleRightLayout.getChildCount()) {
                    mTitleRightLayout.addView(view, index);
                } else {
                    mTitleRightLayout.addView(view, -1);
                }
                break;
        }
        return;
    }

    /**
     * 设置标题栏左边按钮事件，拥有背景图片 <br>
     *
     * @param listener 返回按钮事件
     */
    public void setLeftBackBtn(OnClickListener listener) {
        // Uses the default back drawable.
        setLeftBackBtn(listener, R.drawable.wb_back_btn);
    }

    public void setLeftBackBtn(OnClickListener listener, int resId) {
        // The button is created once and inserted at index 0, so it comes before anything already
        // in the left slot. Later calls reuse it, keep the old listener when the new one is null,
        // and always reset the background to resId.
        if (mLeftBackBtn == null) {
            mLeftBackBtn = new ImageButton(getContext());
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mLeftBackBtn.setLayoutParams(layoutParams);
            setViewLocation(Positon.LEFT, mLeftBackBtn, 0);
        }
        if (listener != null) {
            setLeftBackBtnClickListener(listener);
        }
        setLeftBackBtnResource(resId);
    }

    public void setLeftBackBtnResource(int resId) {
        // Throws unless setLeftBackBtn has created the button.
        if (mLeftBackBtn == null) {
            throw new IllegalArgumentException("mLeftBackBtn do not initialize");
        }
        mLeftBackBtn.setBackgroundDrawable(getContext().getResources().getDrawable(resId));
    }

    public void setLeftBackBtnClickListener(OnClickListener listener) {
        if (mLeftBackBtn == null) {
            throw new IllegalArgumentException("mLeftBackBtn do not initialize");
        }
        mLeftBackBtn.setOnClickListener(listener);
    }

    public void setLeftBackBtnVisible(boolean isVisible) {
        if (mLeftBackBtn == null) {
            throw new IllegalArgumentException("mLeftBackBtn do not initialize");
        }
        // GONE takes the button out of measurement, so the left slot shrinks and the search row
        // starts further left.
        mLeftBackBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题栏显示内容
     */
    public void setCenterTitleTextView(CharSequence text) {
        // The title view is created once. It is limited to 6 ems, kept to a single line and
        // ellipsized at the end, so long titles are cut with "…".
        if (mTitleTextView == null) {
            mTitleTextView = new TitleTextView(getContext());
            mTitleTextView.setMaxEms(6);
            mTitleTextView.setTextColor(getContext().getResources().getColor(
                    R.color.wb_title_text_color));
            mTitleTextView.setEllipsize(TruncateAt.END);
            mTitleTextView.setTextSize(title_textsize);
            mTitleTextView.setSingleLine();
            mTitleTextView.setGravity(Gravity.CENTER);
            mTitleCenterLayout.addView(mTitleTextView);
        }
        mTitleTextView.setText(text);
    }

    public TextView getCenterSubTitleView() {
        // Makes sure a title exists first, so the subtitle is added below it rather than on its
        // own.
        if (mTitleTextView == null) {
            setCenterTitleTextView("");
        }
        if (mSubTitleTextView == null) {
            mSubTitleTextView = new TextView(getContext());
            mSubTitleTextView.setTextSize(8.4f);
            mSubTitleTextView.setEllipsize(TruncateAt.END);
            mSubTitleTextView.setSingleLine(true);
            mSubTitleTextView.setGravity(Gravity.CENTER);
            // The subtitle starts GONE; the caller must make it visible after setting its text.
            mSubTitleTextView.setVisibility(View.GONE);
            mTitleCenterLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mTitleCenterLayout.addView(mSubTitleTextView, layoutParams);
        }
        return mSubTitleTextView;
    }

    public ProgressBar getBottomProgressBar() {
        // Created once as a horizontal, determinate bar with range 0 to 100, and GONE at first.
        // Once made visible, its height from the px6 dimension is added to the bar's measured
        // height through the bottom strip.
        if (mBottomProgressBar == null) {
            mBottomProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            mBottomProgressBar.setIndeterminate(false);
            mBottomProgressBar.setMax(100);
            mBottomProgressBar.setVisibility(GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px6));
            mBottomLayout.addView(mBottomProgressBar, lp);

        }
        return mBottomProgressBar;
    }


    /**
     * 设置是否显示中间标题
     */
    public void setCenterTitleVisible(int visibility) {
        // Any visibility other than VISIBLE removes the center slot from both measurement and
        // layout.
        mTitleCenterLayout.setVisibility(visibility);
    }

    /**
     * 分享
     */
    public void setRightShareBtn(OnClickListener listener) {
        // Created once at index 0 of the right slot, which makes it the leftmost of the items
        // present at that moment; a null listener leaves the click handler unchanged.
        if (mRightShareBtn == null) {
            mRightShareBtn = new ImageView(getContext());
            mRightShareBtn
                    .setImageResource(R.drawable.title_popup_list_icon_share);
            mRightShareBtn.setScaleType(ScaleType.CENTER);
            LayoutParams layoutParams = new LayoutParams(
                    dip2px(IMAGE_BTN_SIZE_DP), dip2px(IMAGE_BTN_SIZE_DP));
            mRightShareBtn.setLayoutParams(layoutParams);
            setViewLocation(Positon.RIGHT, mRightShareBtn, 0);
        }
        if (listener != null) {
            mRightShareBtn.setOnClickListener(listener);
        }
    }

    public void setRightShareBtnVisible(boolean isVisible) {
        // Throws unless setRightShareBtn has created the button.
        if (mRightShareBtn == null) {
            throw new IllegalArgumentException("mRightShareBtn do not initialize");
        }
        mRightShareBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setRightShareBtnEnable(boolean enable) {
        if (mRightShareBtn == null) {
            throw new IllegalArgumentException("mRightShareBtn do not initialize");
        }
        mRightShareBtn.setEnabled(enable);
    }

    /**
     * 转地图
     */
    public void setChangeMapBtn(OnClickListener listener) {
        if (mChangeMapBtn == null) {
            mChangeMapBtn = new ImageView(getContext());
            mChangeMapBtn
                    .setImageResource(R.drawable.title_popup_list_icon_map);
            mChangeMapBtn.setScaleType(ScaleType.CENTER);
            LayoutParams layoutParams = new LayoutParams(
                    dip2px(IMAGE_BTN_SIZE_DP), dip2px(IMAGE_BTN_SIZE_DP));
            mChangeMapBtn.setLayoutParams(layoutParams);
            // Appended with -1, so it lands rightmost among the items present when it is first
            // created.
            setViewLocation(Positon.RIGHT, mChangeMapBtn, -1);
        }
        if (listener != null) {
            mChangeMapBtn.setOnClickListener(listener);
        }
    }

    /**
     * 收藏
     */
    public void setRightCollectView(OnClickListener listener) {
        if (mRightCollectView == null) {
            mRightCollectView = new ImageView(getContext());
            mRightCollectView
                    .setImageResource(R.drawable.title_popup_list_icon_star);
            mRightCollectView.setScaleType(ScaleType.CENTER);
            LayoutParams layoutParams = new LayoutParams(
                    dip2px(IMAGE_BTN_SIZE_DP), dip2px(IMAGE_BTN_SIZE_DP));
            mRightCollectView.setLayoutParams(layoutParams);
            // With an empty right slot, index 1 becomes an append; with two or more children it is
            // placed second from the left.
            setViewLocation(Positon.RIGHT, mRightCollectView, 1);
        }
        if (listener != null) {
            mRightCollectView.setOnClickListener(listener);
        }
    }

    public void setRightCollectViewPressedState() {
        if (mRightCollectView == null) {
            throw new IllegalArgumentException("mRightCollectView do not initialize");
        }
    }

    public void setRightCollectViewNormalState() {
        if (mRightCollectView == null) {
            throw new IllegalArgumentException("mRightCollectView do not initialize");
        }
    }

    /**
     * 设置收藏按钮 不可用
     */
    public void setRightCollectViewDisableState() {
        if (mRightCollectView == null) {
            throw new IllegalArgumentException("mRightCollectView do not initialize");
        }
    }

    /**
     * 方法：设置右上‘收藏’按钮 是否可见
     */
    public void setRightCollectViewVisible(boolean isVisible) {
        // Throws unless setRightCollectView ran first; GONE frees its width in the right slot.
        if (mRightCollectView == null) {
            throw new IllegalArgumentException("mRightCollectView do not initialize");
        }
        mRightCollectView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 主页发布按钮
     */
    public void setRightPublishBtn(OnClickListener listener) {
        if (mRightPublishtBtn == null) {
            mRightPublishtBtn = new ImageView(getContext());
            mRightPublishtBtn
                    .setImageResource(R.drawable.title_popup_list_icon_publish);
            mRightPublishtBtn.setScaleType(ScaleType.CENTER);
            LayoutParams layoutParams = new LayoutParams(
                    dip2px(IMAGE_BTN_SIZE_DP), dip2px(IMAGE_BTN_SIZE_DP));
            mRightPublishtBtn.setLayoutParams(layoutParams);
            // Inserted at index 0, ahead of the right items already present.
            setViewLocation(Positon.RIGHT, mRightPublishtBtn, 0);
        }
        if (listener != null) {
            mRightPublishtBtn.setOnClickListener(listener);
        }
    }

    /**
     * 方法：设置发布不可点击
     */
    public void setRightPublishBtnEnable(boolean isEnable) {
        // Throws unless setRightPublishBtn created the button.
        if (mRightPublishtBtn == null) {
            throw new IllegalArgumentException("Publish button do not initialize");
        }
        mRightPublishtBtn.setEnabled(isEnable);
    }

    /**
     * 方法：搜索
     */
    public void setRightSearchBtn(OnClickListener listener) {
        if (mRightSearchBtn == null) {
            mRightSearchBtn = new ImageView(getContext());
            mRightSearchBtn.setImageResource(R.drawable.title_popup_list_icon_search);
            mRightSearchBtn.setScaleType(ScaleType.CENTER);
            LayoutParams layoutParams = new LayoutParams(
                    dip2px(IMAGE_BTN_SIZE_DP), dip2px(IMAGE_BTN_SIZE_DP));
            mRightSearchBtn.setLayoutParams(layoutParams);
            // Same placement rule as the collect button: second position, or appended when the
            // slot is empty.
            setViewLocation(Positon.RIGHT, mRightSearchBtn, 1);
        }
        if (listener != null) {
            mRightSearchBtn.setOnClickListener(listener);
        }
    }

    /**
     * 右边文本 Button，如：发布、确认等
     */
    public void setRightTxtBtn(OnClickListener listener, int resid) {
        // Resolves the string resource and delegates, so the other defaults are no color and no
        // badge.
        CharSequence text = getContext().getResources().getText(resid);
        setRightTxtBtn(listener, text);
    }

    /**
     * 右边文本 Button，如：发布、确认等
     */
    public void setRightTxtBtn(OnClickListener listener, CharSequence text) {
        setRightTxtBtn(listener, text, null);
    }

    /**
     * textColor is a string for Color.parseColor; null selects the default color.
     */
    public void setRightTxtBtn(OnClickListener listener, CharSequence text,
                               String textColor) {
        setRightTxtBtn(listener, text, textColor, null);
    }

    public void setRightTxtBtn(OnClickListener listener, CharSequence text,
                               String textColor, Badge badge) {
        // Every call inflates a new button, so repeated calls add more buttons, and mRightTxtBtn
        // then points only at the newest one. Inflating with the right slot as parent but without
        // attaching gives the root matching layout params.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View titleView = inflater.inflate(R.layout.basic_title_text_point_layout,
                mTitleRightLayout, false);
        TextView countView = (TextView) titleView.findViewById(R.id.title_count);
        RecycleImageView pointView = (RecycleImageView) titleView.findViewById(R.id.title_point);
        TextView icon = (TextView) titleView.findViewById(R.id.text);
        setBadge(badge, countView, pointView);
        // The listener goes on the inner text view, not on the whole inflated layout with its
        // badge.
        icon.setOnClickListener(listener);

        // Null or empty text keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(text)) {
            icon.setText(text);
        }

        // Fallback color used when textColor is empty or Color.parseColor throws; the exception is
        // only logged at debug level.
        int color = 0xff666666;
        if (!TextUtils.isEmpty(textColor)) {
            try {
                color = Color.parseColor(textColor);
            } catch (Exception e) {
                LOGGER.d("TitleBar", "", e);
            }
        }
        icon.setTextColor(color);
        icon.setTextSize(title_textsize);
        icon.setGravity(Gravity.CENTER);
        // The filter caps text set on this view afterwards, for example through
        // setRightTxtBtnText, at four characters.
        icon.setFilters(new InputFilter[]{new LengthFilter(4)});
        setViewLocation(Positon.RIGHT, titleView, -1);
        mRightTxtBtn = icon;
    }

    public void setRightTxtBtnText(String text) {
        if (mRightTxtBtn == null) {
            throw new IllegalArgumentException("mRightTxtBtn do not initialize");
        }
        // Throws unless setRightTxtBtn has been called since the last removal.
        mRightTxtBtn.setText(text);
    }

    public void setRightTxtBtnEnable(boolean enable) {
        if (mRightTxtBtn == null) {
            throw new IllegalArgumentException("mRightTxtBtn do not initialize");
        }
        mRightTxtBtn.setEnabled(enable);
    }

    /**
     * 右边二维码扫描按钮
     */
    public void setRightScanBtn(OnClickListener listener) {
        // Placed second from the left, or appended when the right slot is empty; created only
        // once.
        if (mRightScanBtn == null) {
            mRightScanBtn = new ImageView(getContext());
            mRightScanBtn
                    .setImageResource(R.drawable.title_popup_list_icon_qrscan);
            mRightScanBtn.setScaleType(ScaleType.CENTER);
            LayoutParams layoutParams = new LayoutParams(
                    dip2px(IMAGE_BTN_SIZE_DP), dip2px(IMAGE_BTN_SIZE_DP));
            mRightScanBtn.setLayoutParams(layoutParams);
            setViewLocation(Positon.RIGHT, mRightScanBtn, 1);
        }
        if (listener != null) {
            mRightScanBtn.setOnClickListener(listener);
        }
    }

    public void setRightScanBtnEnable(boolean enable) {
        // Throws unless setRightScanBtn has created the button.
        if (mRightScanBtn == null) {
            throw new IllegalArgumentException("mRightScanBtn do not initialize");
        }
        mRightScanBtn.setEnabled(enable);
    }

    /**
     * 右边 ‘更多’ 弹出式列表
     */
    public void setMoreBtn(final ListAdapter adapter, final OnItemClickListener onItemClickListener, Badge badge) {
        // Each call inflates a new "more" icon and builds its own popup, so calling twice adds two
        // icons.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View titleView = inflater.inflate(R.layout.basic_title_point_layout,
                mTitleRightLayout, false);
        TextView countView = (TextView) titleView.findViewById(R.id.title_count);
        RecycleImageView pointView = (RecycleImageView) titleView.findViewById(R.id.title_point);
        WubaDraweeView icon = (WubaDraweeView) titleView.findViewById(R.id.title_icon);
        icon.setBackgroundResource(R.drawable.title_popup_list_icon_more);
        setBadge(badge, countView, pointView);
        setViewLocation(Positon.RIGHT, titleView, -1);

        // The popup is captured by both listeners below and anchored to the whole title bar, not
        // to the icon.
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getContext());
        listPopupWindow.setWidth(dip2px(POP_LIST_WIDTH_DP));
        listPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // Modal, so touches outside the popup dismiss it instead of reaching the views underneath.
        listPopupWindow.setModal(true);
        listPopupWindow.setAnchorView(this);
        listPopupWindow.setBackgroundDrawable(getContext().getResources()
                .getDrawable(R.drawable.title_popup_list_bg));
        // The offset is the screen width minus 190dp, which puts the popup's right edge 5dp from
        // the screen edge when the bar starts at x = 0. For example, at density 3.0 on a 1080px
        // screen the offset is 510 and the width 555, so the popup ends at 1065.
        listPopupWindow.setHorizontalOffset(getScreenWidth(getContext())
                - dip2px(POP_LIST_WIDTH_DP + 5));
        listPopupWindow.setVerticalOffset(dip2px(4f));
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's handler runs first, and then the popup closes.
                onItemClickListener.onItemClick(parent, view, position, id);
                listPopupWindow.dismiss();
            }
        });

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listPopupWindow.show();
            }
        });


    }

    public void removeRightTxtBtn() {
        // Walks up from the stored text view to the ancestor that is a direct child of the right
        // slot, the inflated wrapper, and removes that. Only the newest text button is affected;
        // earlier ones stay.
        if (null != mRightTxtBtn) {
            View item = mRightTxtBtn;
            while (item.getParent() instanceof View && item.getParent() != mTitleRightLayout) {
                item = (View) item.getParent();
            }
            mTitleRightLayout.removeView(item);
            mRightTxtBtn = null;
        }
    }

    public void removeRightAllView() {
        // Removes every view in the right slot, including those added by other setters. It resets
        // the text-button reference, so its setters throw until setRightTxtBtn runs again.
        mTitleRightLayout.removeAllViews();
        this.mRightTxtBtn = null;
    }

    public void removeSearchBar() {
        // After this, setSearchBarText throws until setSearchBar creates a new view.
        mSearchLayout.removeAllViews();
        this.mSearchView = null;
    }

    private int getScreenWidth(Context context) {
        // Measures the full width of the default display in pixels, not the width of this bar.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 中部搜索视图
     */
    public void setSearchBar(OnClickListener listener) {
        // Created once as a white row, 32dp tall and full width; every call replaces the click
        // listener.
        if (mSearchView == null) {
            mSearchView = new SearchBarView(getContext());
            mSearchView.setBackgroundColor(Color.WHITE);
            mSearchView.setGravity(Gravity.CENTER);
            mSearchView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, dip2px(32F)));
            mSearchLayout.addView(mSearchView);
        }
        mSearchView.setOnClickListener(listener);
    }

    public void setSearchBarText(CharSequence text) {
        if (mSearchView == null) {
            // Throws unless setSearchBar has created the search view.
            throw new IllegalArgumentException("Shoud call setSearchBar() first!");
        }
        mSearchView.setText(text.toString());
    }

    /**
     * 右边图标按钮，"im" 为消息图标，其余为网络图片或内置图标名
     */
    public void addRightImageView(OnClickListener listener, String icon, Badge tag) {
        // The "im" icon inflates its own layout and stores the unread-count and red-dot views for
        // updateMsgCount; the badge argument is ignored in this branch. Each such call overwrites
        // the stored references.
        if ("im".equals(icon)) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View titleIMView = inflater.inflate(R.layout.basic_im_icon_layout, mTitleRightLayout, false);
            imUnreadCountTv = (TextView) titleIMView.findViewById(R.id.title_right_im_message_show_count);
            mRedImg = (ImageView) titleIMView.findViewById(R.id.title_right_im_red);
            titleIMView.setOnClickListener(listener);
            setViewLocation(Positon.RIGHT, titleIMView, -1);
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View titleView = inflater.inflate(R.layout.basic_title_point_layout,
                mTitleRightLayout, false);
        TextView countView = (TextView) titleView.findViewById(R.id.title_count);
        RecycleImageView pointView = (RecycleImageView) titleView.findViewById(R.id.title_point);
        WubaDraweeView iconView = (WubaDraweeView) titleView.findViewById(R.id.title_icon);
        // Strings starting with http:, https: or data: are loaded as images, with the "more" icon
        // as the default; anything else is treated as a built-in icon name.
        if (icon.startsWith("http:") || icon.startsWith("https:") || icon.startsWith("data:")) {
            iconView.setImageWithDefaultId(UriUtil.parseUri(icon), Integer.valueOf(R.drawable.title_popup_list_icon_more));
        } else {
            // For example, "share" resolves to title_popup_list_icon_share, and an unknown name
            // resolves to the default icon.
            iconView.setImageResource(getIconResId(icon));
        }

        setBadge(tag, countView, pointView);
        titleView.setOnClickListener(listener);
        setViewLocation(Positon.RIGHT, titleView, -1);
    }

    /**
     * A null badge hides both views. Type "point" shows only the dot, tinted with backgroudColor.
     * Any other type, including null or "text", shows the count view. Both backgrounds are cast to
     * GradientDrawable, and both views' layout params to RelativeLayout.LayoutParams, so the
     * inflated layouts must provide those.
     */
    private void setBadge(Badge tag, TextView countView, RecycleImageView pointView) {
        if (tag == null) { // 隐藏两个View
            countView.setVisibility(View.GONE);
            pointView.setVisibility(View.GONE);
        } else {
            // Comparing from the constant means a null type does not throw and simply selects the
            // number style.
            if (Badge.TYPE_POINT.equals(tag.type)) { // 设置类型为红点，显示红点
                countView.setVisibility(View.GONE);
                pointView.setVisibility(View.VISIBLE);
                GradientDrawable pointViewBackground = (GradientDrawable) pointView.getBackground();
                try {
                    // A null or malformed color string is caught and logged, and the dot keeps its
                    // existing color.
                    pointViewBackground.setColor(Color.parseColor(tag.backgroudColor));
                } catch (Exception e) {
                    LOGGER.e(e);
                }

            } else {   // 类型为数字，显示数字
                countView.setVisibility(View.VISIBLE);
                countView.setGravity(Gravity.CENTER);
                countView.setIncludeFontPadding(false);
                pointView.setVisibility(View.GONE);

                // Text longer than one character gets a wrap-content pill 13dp tall; one character
                // or none gets a fixed 13dp circle. For example, "12" gives a pill and "5" gives a
                // circle.
                if (!TextUtils.isEmpty(tag.text) && tag.text.length() > 1) { // 大于1设置为长图片
                    countView.setBackgroundResource(R.drawable.basic_title_circle_shape);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) countView.getLayoutParams();
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.height = dip2px(13f);
                    countView.setLayoutParams(lp);
                } else {
                    countView.setBackgroundResource(R.drawable.basic_title_little_circle_shape);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) countView.getLayoutParams();
                    lp.width = dip2px(13f);
                    lp.height = dip2px(13f);
                    countView.setLayoutParams(lp);
                }

                GradientDrawable countViewBackground = (GradientDrawable) countView.getBackground();
                try {
                    // Both colors share one try block, so if the background color fails to parse,
                    // the text color is not applied either.
                    countViewBackground.setColor(Color.parseColor(tag.backgroudColor));
                    countView.setTextColor(Color.parseColor(tag.textColor));
                } catch (Exception e) {
                    LOGGER.e(e);
                }
                // Null or empty text shows a plain colored circle with nothing inside.
                if (!TextUtils.isEmpty(tag.text)) {
                    countView.setText(tag.text);
                } else {
                    countView.setText("");
                }
            }
        }
    }


    public void updateMsgCount(int count) {
        // Does nothing until addRightImageView has added the "im" icon.
        if (imUnreadCountTv == null) {
            return;
        }
        if (count == 0) {
            imUnreadCountTv.setVisibility(View.GONE);
        } else {
            imUnreadCountTv.setVisibility(View.VISIBLE);
            imUnreadCountTv.setText(count + "");
        }
        // A positive count hides the red dot, and the badge size follows the digit count: 1 to 9
        // uses px36, 10 to 99 uses px46, and above 99 shows "99+" at px58. For example, 150
        // displays "99+".
        if (count > 0) {
            mRedImg.setVisibility(View.GONE);
            imUnreadCountTv.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = imUnreadCountTv.getLayoutParams();
            if (count > 99) {
                imUnreadCountTv.setText("99+");
                imUnreadCountTv.setBackgroundResource(R.drawable.basic_web_message_count_circle_bg_58);
                layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.px58);
            } else if (count > 9) {
                imUnreadCountTv.setText(count + "");
                imUnreadCountTv.setBackgroundResource(R.drawable.basic_web_message_count_circle_bg_46);
                layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.px46);
            } else if (count > 0) {
                imUnreadCountTv.setText(count + "");
                imUnreadCountTv.setBackgroundResource(R.drawable.basic_web_message_count_circle_bg_36);
                layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.px36);
            }
        } else {
            // A count of zero or less falls back to stored unread flags: one under key "1" and one
            // under the user id joined with "_1" (user 42 gives "42_1"). Either flag being true
            // shows the red dot.
            boolean hasUnread = BasicPersistentUtils.getMessageCenterUnread(getContext(), "1");
            hasUnread = hasUnread || BasicPersistentUtils.getMessageCenterUnread(getContext(), String.format("%s_%s", LoginPreferenceUtils.getUserId(), "1"));
            mRedImg.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
            imUnreadCountTv.setVisibility(View.GONE);
        }
    }

    // 按名称反射查找内置图标，找不到时使用默认图标
    private Integer getIconResId(String name) {
        try {
            // Reads the static int field of the generated drawable class by name. Only the three
            // listed exceptions are swallowed, and each of them leads to the default icon below.
            Field field = R.drawable.class.getField("title_popup_list_icon_" + name);
            return field.getInt(null);
        } catch (SecurityException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return R.drawable.title_popup_list_icon_default;
    }


    /**
     * Plain data holder read only by setBadge; the color fields are strings in Color.parseColor
     * format, such as "#FF0000".
     */
    public static class Badge {
        public static final String TYPE_POINT = "point";
        /**
         * setBadge compares only TYPE_POINT, so every other value, TYPE_TEXT included, selects the
         * number style.
         */
        public static final String TYPE_TEXT = "text";

        /**
         * Chooses between the dot and the number style; may be null.
         */
        public String type;

        /**
         * 内部为文本的背景色
         */
        public String backgroudColor;
        /**
         * 文本内容，为空或者为“”代表为小点
         */
        public String text;
        /**
         * text文本颜色
         */
        public String textColor;
    }

    public void showTitle(int durationMillis) {
        // Ignored while an animation runs or while the fake bar is already visible. setFakeTitle
        // and setWebView must have been called first, since both views are used here without null
        // checks.
        if (isAnimatorRunning()) {
            return;
        }
        if (mFakeTitilebar.getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        // Slides from 0 to 45dp, converted by DensityUtil, which brings the bar down from above
        // into view.
        ValueAnimator animator = createDropAnim(this, 0,DensityUtil.dip2px(getContext(), 45.0f));
        animator.setDuration(durationMillis);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Showing the fake bar at the end marks the title as shown for the next hideTitle
                // call.
                mFakeTitilebar.setVisibility(VISIBLE);
            }
        });
        animator.start();
    }


    public void hideTitle(int durationMillis) {
        // Ignored while animating or once the fake bar is GONE; an INVISIBLE fake bar still lets
        // the hide run.
        if (isAnimatorRunning()) {
            return;
        }
        if (View.GONE == mFakeTitilebar.getVisibility()) {
            return;
        }
        // Runs the same animation in reverse, from 45dp back to 0.
        ValueAnimator animator = createDropAnim(this, DensityUtil.dip2px(getContext(), 45.0f), 0);
        animator.setDuration(durationMillis);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFakeTitilebar.setVisibility(GONE);
                // INVISIBLE, unlike GONE, keeps the bar's space in its parent's layout.
                setVisibility(View.INVISIBLE);
            }

        });
        animator.start();
    }

    private ValueAnimator createDropAnim(final View titlebar, int start, int end) {
        // Stored in the field so isAnimatorRunning sees it. Each frame calls layout() on the views
        // directly, outside the parent's layout pass, so a later layout pass may move them back.
        mValueAnimator = ValueAnimator.ofInt(start, end);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                // The top edge is value minus 45dp. At density 3.0, value 0 puts the top at -135,
                // above the screen for a 135px bar, and value 135 puts it at 0.
                titlebar.layout(0, 0 - DensityUtil.dip2px(getContext(), 45.0f) + value, mTitleWidth, mTitleHeight - DensityUtil.dip2px(getContext(), 45.0f) + value);
                // The web view's top follows the animated value while its bottom stays at
                // mWebViewHeight plus 45dp, so the view stretches or shrinks as the bar moves.
                mWubaWebView.layout(0, value, mTitleWidth, mWebViewHeight + DensityUtil.dip2px(getContext(), 45f));
                // The fake bar gets the same vertical offset as the title bar on every frame.
                mFakeTitilebar.layout(0, 0 - DensityUtil.dip2px(getContext(), 45.0f) + value , 0, mTitleHeight - DensityUtil.dip2px(getContext(), 45.0f) + value );
            }
        });
        return mValueAnimator;
    }

    private boolean isAnimatorRunning() {
        // True only while the most recently created animator is running; before the first
        // animation it is false.
        if (mValueAnimator == null) {
            return false;
        }
        return mValueAnimator != null && mValueAnimator.isRunning();
    }

}
