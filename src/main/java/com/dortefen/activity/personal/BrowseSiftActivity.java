/*
 * Shows three history lists (browse, dial and filter records) as pages of a swipeable pager with a
 * title strip, a category dropdown and a delete mode with a bottom action bar. onCreate finds the
 * views, reads the launch protocol for the starting tab and category, and then asks the dropdown
 * to resolve that category. The pages and title strip are built only in that callback. Until then
 * the adapter and pager helper are null, and the click handlers check for that. Button actions are
 * passed to the current page through IBrowseActivity, and mIsDeleteState and the category button's
 * selected flag decide how clicks and Back are handled.
 */
package com.dortefen.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.personal.record.BrowseSiftLogUtil;
import com.dortefen.activity.personal.record.FilterDropDownDialog;
import com.dortefen.activity.personal.record.HistoryRecordFragmentAdapter;
import com.dortefen.activity.personal.record.HistoryRecordViewPager;
import com.dortefen.activity.personal.record.IBrowseActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.magicindicator.MagicIndicator;
import com.dortefen.magicindicator.ViewPagerHelper;
import com.dortefen.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dortefen.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dortefen.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.dortefen.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.WubaPersistentUtils;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 浏览&拨打&筛选 历史记录
 */
public class BrowseSiftActivity extends BaseFragmentActivity implements View.OnClickListener, FilterDropDownDialog.OnItemClickListener {
    public static final String TAG = "BrowseSiftActivity";


    /**
     * Set only in initTab, after the category has been resolved; getCurrentFragment falls back to
     * a new fragment while it is null.
     */
    private HistoryRecordFragmentAdapter mFragmentPagerAdapter;

    // 标记默认打开的tab页
    public static final String TAB_BROWSE = "browse";
    /**
     * The TAB_ values are matched against the protocol's "historyrecordtype" in initTab; any other
     * value, or none, leaves the first page showing.
     */
    public static final String TAB_DIAL = "dial";
    public static final String TAB_FILTER = "filter";

    // 对应的标志
    public static final int INT_BROWSE = 1;
    /**
     * The INT_ values are compared with IBrowseActivity.getType(); a page of type INT_FILTER hides
     * the clear-out-of-date button in delete mode.
     */
    public static final int INT_DIAL = 2;
    public static final int INT_FILTER = 3;

    /**
     * Page titles, in pager order: index 0 browse, 1 dial, 2 filter. getCount returns this length.
     */
    public static final String[] CHANNELS = new String[]{"浏览记录", "拨打记录", "筛选记录"};

    /**
     * Created in initMagicIndicator. While it is null, and while the pager is mid-swipe, the
     * delete and category buttons do nothing.
     */
    private ViewPagerHelper mViewPagerHelper;

    /**
     * Stays null if the protocol can't be parsed, so initTab keeps page 0.
     */
    private String mTab;
    private String mInitCate = "全部类别"; // 默認的全部类别
    public static final String DEFAULT_CATE = "全部类别";
    public static final String DEFAULT_CATE_IDS = "-1";

    private ImageView mLeftBtn;
    private ImageView mDeleteBtn;
    private TextView mCateBtn;
    private TextView mCompleteBtn;
    private FrameLayout mContentView;
    private HistoryRecordViewPager mViewPager;
    /**
     * The dropdown is laid over mContentView. Whether it is open is tracked by
     * mCateBtn.isSelected() rather than queried from the dialog.
     */
    private FilterDropDownDialog mFilterView;

    private View mBottomTab;
    private CheckBox mCheckBox;
    private TextView mSelectAllBtn, mClearOODate, mBottomDelButton;

    /**
     * True between enterDeleteState and exitDeleteState; onBackPressed checks it before anything
     * else.
     */
    private boolean mIsDeleteState;

    // 第一次打开历史记录，提示内容
    private View mFirstHint;
    /**
     * initView must run first, because initParams and initListener both use mFilterView and
     * mCateBtn, which initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_activity_layout);
        initView();
        initParams();
        initListener();
    };

    private void initView() {
        mLeftBtn = (ImageView) findViewById(R.id.title_left_btn);
        mDeleteBtn = (ImageView) findViewById(R.id.delete);
        mCateBtn = (TextView) findViewById(R.id.cate_select);
        mCompleteBtn = (TextView) findViewById(R.id.complete);
        mContentView = (FrameLayout) findViewById(R.id.content_view);

        mBottomTab = findViewById(R.id.bottom_tab);
        mCheckBox = (CheckBox) findViewById(R.id.check_box);
        mSelectAllBtn = (TextView) findViewById(R.id.select_all);
        mClearOODate = (TextView) findViewById(R.id.clear_out_date);
        mBottomDelButton = (TextView) findViewById(R.id.bottom_delete);

        mFirstHint = findViewById(R.id.first_hint);
        // The flag is saved as soon as the hint is shown, so it appears on the first launch only,
        // whether or not the user taps it away.
        if (!WubaPersistentUtils.getHistoryHintKey(this)) {
            WubaPersistentUtils.saveHistoryHintKey(this);
            mFirstHint.setVisibility(View.VISIBLE);
        } else {
            mFirstHint.setVisibility(View.GONE);
        }

        mViewPager = (HistoryRecordViewPager) findViewById(R.id.view_pager);
        mFilterView = new FilterDropDownDialog(this, mContentView);
    }

    private void initListener() {
        mLeftBtn.setOnClickListener(this);
        mCateBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        mFilterView.setOnItemClickListener(this);

        mSelectAllBtn.setOnClickListener(this);
        mBottomDelButton.setOnClickListener(this);
        mClearOODate.setOnClickListener(this);
        mFirstHint.setOnClickListener(this);

        // Fires both on user taps and on setChecked calls, such as the select-all toggle and the
        // reset in enterDeleteState. CompoundButton calls it only when the state actually changes.
        // Only checking is logged.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IBrowseActivity fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.onAllSelected(isChecked);
                }
                if (isChecked) {
                    BrowseSiftLogUtil.writeLog(BrowseSiftActivity.this, "nhistory", "deleteall", fragment.getType());
                }
            }
        });
    }

    /**
     * Builds one title per CHANNELS entry with adjust mode on, so the titles share the width.
     * Tapping a title moves the pager to that index. The ViewPagerHelper binding keeps the
     * indicator line in step with swipes, and its scrolling state is what the click guards read.
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return CHANNELS == null ? 0 : CHANNELS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(0xff333333);
                simplePagerTitleView.setSelectedColor(0xFF333333);
                simplePagerTitleView.setText(CHANNELS[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(0xFFFF552E);
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return super.getTitleWeight(context, index);
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        mViewPagerHelper = new ViewPagerHelper();
        mViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Reads the "protocol" string extra as JSON. Missing keys fall back to TAB_BROWSE and
     * DEFAULT_CATE. Any exception, for example a missing extra or text that is not JSON, is
     * printed and leaves the field defaults in place.
     */
    private void initParams() {
        String protocol = getIntent().getStringExtra("protocol");
        try {
            JSONObject jsonObject = new JSONObject(protocol);
            mTab = jsonObject.optString("historyrecordtype", TAB_BROWSE);
            mInitCate = jsonObject.optString("categoryname", DEFAULT_CATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The pair is (display name, category ids). On success the name goes on the button and the
        // ids seed the pages. On error the defaults are used, giving "全部类别" with ids "-1". Only
        // these two callbacks build the tabs.
        mFilterView.initFilterData(mInitCate).subscribe(new Subscriber<Pair<String, String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mInitCate = DEFAULT_CATE;
                mCateBtn.setText(mInitCate);
                initTab(DEFAULT_CATE_IDS);
            }

            @Override
            public void onNext(Pair<String, String> stringPair) {
                mInitCate = stringPair.first;
                mCateBtn.setText(mInitCate);
                initTab(stringPair.second);
            }
        });
    }

    /**
     * The category ids are passed into the adapter, so every page starts filtered to them.
     */
    private void initTab(String cate) {
        mFragmentPagerAdapter = new HistoryRecordFragmentAdapter(getSupportFragmentManager(), cate);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position.
        // onFilterItemClick relies on this when it updates all pages through getFragment(i), which
        // would skip pages that were never created.
        mViewPager.setOffscreenPageLimit(2);

        initMagicIndicator();

        // INT_BROWSE is 1 here, used as a page index: "dial" opens index 1 (拨打记录) and "filter"
        // opens index 2. "browse" or anything else stays at index 0.
        if (TAB_DIAL.equals(mTab)) {
            mViewPager.setCurrentItem(INT_BROWSE);
        } else if (TAB_FILTER.equals(mTab)) {
            mViewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            finish();
        } else if (v.getId() == R.id.delete) {
            // Entering delete mode is blocked while the dropdown is open, before the tabs are
            // built, or during a swipe.
            if (mCateBtn.isSelected() || mViewPagerHelper == null || mViewPagerHelper.isScrolling()) {
                return;
            }
            BrowseSiftLogUtil.writeLog(BrowseSiftActivity.this, "nhistory", "delete", getCurrentFragment().getType());
            enterDeleteState();
        } else if (v.getId() == R.id.cate_select) {
            if (mViewPagerHelper == null || mViewPagerHelper.isScrolling()) {
                return;
            }

            // Toggles the dropdown and records its open state in the button's selected flag, which
            // the other handlers and onBackPressed read.
            if (mCateBtn.isSelected()) {
                mCateBtn.setSelected(false);
                mFilterView.dismiss();
                BrowseSiftLogUtil.writeLog(BrowseSiftActivity.this, "nhistory", "leibiestop", getCurrentFragment().getType());
            } else {
                mCateBtn.setSelected(true);
                showFilterDialog();
                BrowseSiftLogUtil.writeLog(BrowseSiftActivity.this, "nhistory", "allleibieclick", getCurrentFragment().getType());
            }
        } else if (v.getId() == R.id.complete) {
            // While the dropdown is open, "complete" is ignored, so delete mode stays on.
            if (mCateBtn.isSelected()) {
                return;
            }
            exitDeleteState();
            BrowseSiftLogUtil.writeLog(BrowseSiftActivity.this, "nhistory", "deletefinish", getCurrentFragment().getType());
        } else if (v.getId() == R.id.bottom_delete) {
            // The current page removes its selected items, then delete mode ends whether or not
            // anything was selected.
            IBrowseActivity fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.onDeleteListener();
            }
            exitDeleteState();
            BrowseSiftLogUtil.writeLog(BrowseSiftActivity.this, "nhistory", "deleteclear", fragment.getType());
        } else if (v.getId() == R.id.clear_out_date) {
            // The current page clears its out-of-date entries. This button is hidden on the filter
            // page (see enterDeleteState).
            IBrowseActivity fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.onClearOutOfDate();
            }
            exitDeleteState();
            BrowseSiftLogUtil.writeLog(BrowseSiftActivity.this, "nhistory", "deleteshixiao", fragment.getType());
        } else if (v.getId() == R.id.first_hint) {
            mFirstHint.setVisibility(View.GONE);
        } else if (v.getId() == R.id.select_all) {
            // Toggling the checkbox fires its change listener, which selects or deselects
            // everything on the current page.
            mCheckBox.setChecked(!mCheckBox.isChecked());
        }
    }

    /**
     * Never returns null. When the adapter isn't built yet, or the current page's fragment is
     * missing or isn't an IBrowseActivity, a new BrowseSiftFragment is returned instead.
     */
    private IBrowseActivity getCurrentFragment() {
        if (mFragmentPagerAdapter == null) {
            return new BrowseSiftFragment();
        }
        Fragment fragment = mFragmentPagerAdapter.getFragment(mViewPager.getCurrentItem());
        if (fragment != null && fragment instanceof  IBrowseActivity) {
            return (IBrowseActivity) fragment;
        }
        return new BrowseSiftFragment();
    }

    private void showFilterDialog() {
        mFilterView.show();
    }

    @Override
    public void onProtocalSelect(Pair<String, String> selectedItem) {

    }

    /**
     * The button shows the chosen name, and the chosen ids go to every created page, not only the
     * visible one, so switching tabs keeps the same category.
     */
    @Override
    public void onFilterItemClick(Pair<String, String> selectedItem) {
        mCateBtn.setText(selectedItem.first);
        mFilterView.dismiss();

        for (int i = 0; i < mFragmentPagerAdapter.getCount(); i++) {
            Fragment fragment = mFragmentPagerAdapter.getFragment(i);
            if (fragment != null && fragment instanceof  IBrowseActivity) {
                IBrowseActivity iBrowseActivity = (IBrowseActivity) fragment;
                iBrowseActivity.onFilterCate(selectedItem.second);
            }
        }
    }

    /**
     * Clearing the flag here marks the dropdown as closed for the category button, the delete and
     * complete guards, and onBackPressed.
     */
    @Override
    public void onFilterDismiss() {
        mCateBtn.setSelected(false);
    }

    /**
     * Back first leaves delete mode, then closes the dropdown, and only then leaves the screen. An
     * exception from the default handling is logged instead of thrown.
     */
    @Override
    public void onBackPressed() {
        if (mIsDeleteState) {
            exitDeleteState();
        } else if (mCateBtn.isSelected()) {
            mFilterView.dismiss();
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                LOGGER.e(TAG, "", e);
            }
        }
    }

    /**
     * Swiping is locked so the selection stays on a single page. The checkbox is reset, which
     * clears any earlier select-all through its listener, before the bar slides in. The page is
     * then told to show its selection controls.
     */
    private void enterDeleteState() {
        mIsDeleteState = true;
        mViewPager.setCanScroll(false);
        mCompleteBtn.setVisibility(View.VISIBLE);
        mDeleteBtn.setVisibility(View.GONE);

        mCheckBox.setChecked(false);
        mBottomTab.setVisibility(View.VISIBLE);
        mBottomTab.startAnimation(AnimationUtils.loadAnimation(this, R.anim.history_bottom_tab_slide_in_from_bottom));

        IBrowseActivity fragment = getCurrentFragment();
        if (fragment != null) {
            if (fragment.getType() == INT_FILTER) {
                mClearOODate.setVisibility(View.GONE);
            } else {
                mClearOODate.setVisibility(View.VISIBLE);
            }
            fragment.onEnterDelState(true);
        }
    }

    /**
     * Restores swiping and the delete icon, hides the bottom bar and tells the current page to
     * leave selection mode.
     */
    private void exitDeleteState() {
        mIsDeleteState = false;
        mViewPager.setCanScroll(true);
        mCompleteBtn.setVisibility(View.GONE);
        mDeleteBtn.setVisibility(View.VISIBLE);

        mBottomTab.startAnimation(AnimationUtils.loadAnimation(this, R.anim.history_bottom_tab_slide_out_to_bottom));
        mBottomTab.setVisibility(View.GONE);

        IBrowseActivity fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onEnterDelState(false);
        }
    }

    /**
     * Opens this screen through the routing protocol with tradeline "core" and pagetype "history".
     * The index is written into the params, e.g. "dial" gives {"historyrecordtype":"dial"}, which
     * initParams reads to open page 1. The slide transition is applied only when the caller is an
     * Activity.
     */
    public static void startWebHistoryPage(Context context, String index, String mark) {
        String historyrecord = String.format("{\"historyrecordtype\":\"%s\"}", index);
        context.startActivity(PageTransferManager.getJumpIntentByProtocol(context, new JumpEntity().setTradeline("core").setPagetype("history").setParams(historyrecord).setMark(mark).toJumpUri()));
        if (context instanceof Activity) {
            ActivityUtils.acitvityTransition(context, R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    public AssetManager getAssets() {
        // Split-module resources are loaded on each call, before the assets are returned, so this
        // activity can reach resources delivered in installed splits.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Same loading step as getAssets, so resource lookups through either method see the split
        // resources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
