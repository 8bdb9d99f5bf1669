/*
 * Drives a drawer panel that shows up to three recent sift records for the current category and
 * city, and stores new ones. The constructor binds the views; when showSift is false it disables
 * the drawer, leaves the item views and request controller unset, and the public refresh methods
 * return early. freshSiftPannel loads records from DataCore on the first call or when forced on
 * resume, drops those with a metaAction, fills the slots in order, logs counts and may open the
 * drawer; later calls only re-mark the selected slot by the last browsed title.
 * refreshSiftPannelState supplies the BrowseBean that both save methods need, and a click passes
 * the slot's stored URL to loadFromRecentSift.
 */
package com.dortefen.fragment.infolsit;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentSiftBean;
import com.dortefen.home.history.FilterRequestController;
import com.dortefen.htmlcache.CacheFileUtils;
import com.dortefen.mainframe.R;
import com.dortefen.service.SaveSiftService;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.LeadingShowController;
import com.dortefen.views.DrawerPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 筛选历史的UI和数据操作
 *
 */

public class SiftHistoryManager implements View.OnClickListener {
    private static final String TAG = "SiftHistoryManager";

    // 筛选历史记录 三个筛选历史
    private View mSiftItemFirst;
    private View mSiftItemTwo;
    private View mSiftItemDivider2;
    private View mSiftItemThree;
    private TextView mSiftNoneTextView;

    // 筛选历史DrawerLayout
    private DrawerPanelLayout mPanelLayout;

    private View mHintLayout;
    private TextView mHandleView;
    private final Context mContext;

    /**
     * Set only in the constructor; when false, most view fields are never assigned.
     */
    private boolean mShowSift = true;// 筛选的UI是否显示

    private FilterRequestController mRequestController;

    // 最近浏览的那页list
    private BrowseBean mRecentBrowseBean;
    private final InfoListInterface mInfoListInterface;

    /**
     * The first non-forced refresh reads from the database; after that only a forced refresh
     * reloads.
     */
    private boolean mFirstInited = true;
    // 最近浏览的那页list的目录文件名
    private String mRecentCatagoryDir;

    public SiftHistoryManager(Context context, InfoListInterface infoListInterface, View layout, boolean showSift) {
        LOGGER.d(TAG, "SiftHistoryManager init : " + showSift);
        mContext = context;
        mInfoListInterface = infoListInterface;
        mShowSift = showSift;

        // Looked up before the showSift check because the disabled case still needs the panel to
        // turn off navigation.
        mPanelLayout = (DrawerPanelLayout) layout.findViewById(R.id.drawer_panel);

        // The early return leaves the handle, slots and request controller null; each public
        // refresh method checks mShowSift before touching them.
        if (!mShowSift) {
            mPanelLayout.disableNavigation();
            return;
        }

        mHandleView = (TextView) layout.findViewById(R.id.button_handle);
        mHandleView.setVisibility(View.VISIBLE);
        mHintLayout = layout.findViewById(R.id.panelContent);

        // Flags the panel and logs on ACTION_DOWN; returning false lets the click listener below
        // still fire.
        mHandleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mPanelLayout.setIsTouchButton(true);
                    ActionLogUtils.writeActionLogNC(mContext, "list", "handle");
                }
                return false;
            }
        });

        mHandleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPanelLayout.isOpen()) {
                    mPanelLayout.close();

                } else {
                    mPanelLayout.open();
                }
            }
        });


        mSiftItemFirst = layout.findViewById(R.id.sift_layout_first);
        mSiftItemTwo = layout.findViewById(R.id.sift_layout_two);
        mSiftItemDivider2 = layout.findViewById(R.id.divider_2);
        mSiftItemThree = layout.findViewById(R.id.sift_layout_three);
        mSiftNoneTextView = (TextView) layout.findViewById(R.id.sift_none);

        // Every slot and the empty-state text start hidden until freshSiftPannel fills them.
        mSiftItemFirst.setVisibility(View.GONE);
        mSiftItemTwo.setVisibility(View.GONE);
        mSiftItemDivider2.setVisibility(View.GONE);
        mSiftItemThree.setVisibility(View.GONE);
        mSiftNoneTextView.setVisibility(View.GONE);

        mRequestController = new FilterRequestController(mContext);
    }

    /**
     * Clears the directory and browse bean so both save methods return false until state is set
     * again; mFirstInited is not reset.
     */
    public void reset() {
        mRecentCatagoryDir = null;
        mRecentBrowseBean = null;
    }

    /**
     * 保存最近浏览的list的缓存文件
     *
     * @param bodyCacheToPersist
     */
    public boolean saveRecoveryCache(String bodyCacheToPersist) {
        if (mRecentBrowseBean != null) {
            // The cache file is keyed by the browsed URL without its key parameter; success means
            // the file exists after the write.
            File file = CacheFileUtils.saveListCacheFile(mContext.getContentResolver(), bodyCacheToPersist, InfoListBusinessUtils.getSiftedUrl(mRecentBrowseBean.getUrl()), null);
            if (file != null && file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 筛选数据收集存储
     */
    public boolean saveRecentSift(String bodyCacheToPersist) {
        if (mRecentBrowseBean != null) {
            RecentSiftBean siftBean = new RecentSiftBean();
            siftBean.setTitle(mRecentBrowseBean.getTitle());
            // The list key is the category dir set by freshSiftPannel and is null if that has not
            // run since construction or reset.
            siftBean.setListKey(mRecentCatagoryDir);
            siftBean.setContent(bodyCacheToPersist);
            siftBean.setUrl(InfoListBusinessUtils.getSiftedUrl(mRecentBrowseBean.getUrl()));
            siftBean.setCateName(mRecentBrowseBean.getCategoryName());
            siftBean.setCityDir(PublicPreferencesUtils.getCityDir());
            siftBean.setUpdateTime(System.currentTimeMillis());
            // The record is both sent through the request controller and saved locally.
            mRequestController.executeFilterSaveRequest(siftBean);
            // save sift history
            SaveSiftService.saveRecentSift(mContext, siftBean);
            return true;
        }
        return false;
    }

    public void freshSiftPannel(String currentUrl, String catDir, boolean lightVisibleControl) {
        if (!mShowSift) {
            return;
        }
        LOGGER.d(TAG, "freshSiftPannel : " + catDir);
        // The directory is stored before refreshing, so the first call after construction queries
        // with it.
        mRecentCatagoryDir = catDir;
        freshSiftPannel(currentUrl, false, lightVisibleControl);
    }

    public void freshSiftPannelOnResume() {
        if (!mShowSift) {
            return;
        }
        LOGGER.d(TAG, "freshSiftPannelOnResume");
        // A forced reload with no URL, so no slot is marked by URL; refreshSiftSelected marks one
        // by title afterwards.
        freshSiftPannel(null, true, false);
    }

    public void refreshSiftPannelState( BrowseBean browseBean, boolean lightVisibleControl) {
        if (!mShowSift) {
            return;
        }
        // Stored before refreshing so refreshSiftSelected and the save methods see the new bean.
        mRecentBrowseBean = browseBean;
        LOGGER.d(TAG, "refreshSiftPannelState");
        freshSiftPannel(null, false, lightVisibleControl);
    }


    private void freshSiftPannel(String currentUrl, boolean forceFresh, boolean lightSiftHint) {
        if (mFirstInited || forceFresh) {
            LOGGER.d(TAG, "----------------------------------0 : " + mRecentCatagoryDir);
            mFirstInited = false;
            List<RecentSiftBean> list = new ArrayList<>();
            // With no category dir the list stays empty and the "none" text is shown.
            if (!TextUtils.isEmpty(mRecentCatagoryDir)) {
                list = DataCore.getInstance().getSiftDAO().getRecentSiftListByKey(mRecentCatagoryDir, PublicPreferencesUtils.getCityDir());
            }
            // 去掉带metaAction的记录
            for (Iterator<RecentSiftBean> iterator = list.iterator(); iterator.hasNext(); ) {
                RecentSiftBean next = iterator.next();
                if (!TextUtils.isEmpty(next.getMetaAction())) {
                    iterator.remove();
                }
            }
            int size = list.size();
            LOGGER.d(TAG, "freshSiftPannel count = " + size);
            ActionLogUtils.writeActionLogNC(mContext, "list", "sifthistorycount", mInfoListInterface.getCategoryName(), size + "");
            ActionLogUtils.writeActionLogNC(mContext, "list", "sifthistoryshow", size + "");

            // Slots are hidden first so entries left from an earlier, longer list do not stay
            // visible.
            mSiftItemFirst.setVisibility(View.GONE);
            mSiftItemTwo.setVisibility(View.GONE);
            mSiftItemDivider2.setVisibility(View.GONE);
            mSiftItemThree.setVisibility(View.GONE);
            // Only the first three records are shown, e.g. size 5 fills all slots; the second
            // divider appears only in this three-slot case.
            if (size >= 3) {
                mSiftNoneTextView.setVisibility(View.GONE);

                RecentSiftBean recentSiftBean = list.get(0);
                showSiftHistoryItem(currentUrl, mSiftItemFirst, recentSiftBean);

                recentSiftBean = list.get(1);
                showSiftHistoryItem(currentUrl, mSiftItemTwo, recentSiftBean);

                mSiftItemDivider2.setVisibility(View.VISIBLE);

                recentSiftBean = list.get(2);
                showSiftHistoryItem(currentUrl, mSiftItemThree, recentSiftBean);
            } else if (size == 2) {
                mSiftNoneTextView.setVisibility(View.GONE);

                RecentSiftBean recentSiftBean = list.get(0);
                showSiftHistoryItem(currentUrl, mSiftItemFirst, recentSiftBean);

                recentSiftBean = list.get(1);
                showSiftHistoryItem(currentUrl, mSiftItemTwo, recentSiftBean);

            } else if (size == 1) {
                mSiftNoneTextView.setVisibility(View.GONE);

                RecentSiftBean recentSiftBean = list.get(0);
                showSiftHistoryItem(currentUrl, mSiftItemFirst, recentSiftBean);
            } else {
                mSiftNoneTextView.setVisibility(View.VISIBLE);

            }

            // A forced refresh re-marks the selected slot; otherwise a non-empty list opens the
            // drawer once layout has run, via post.
            if (forceFresh) {
                refreshSiftSelected();
            } else if (size > 0) {
                mPanelLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mPanelLayout.open();
                    }
                });

            }

            // 首次筛选引导
            if (size > 0 && !LeadingShowController.getInstance(mContext).hadShowRecentSift()) {
                LeadingShowController.getInstance(mContext).setHadShowRecentSift();
                mPanelLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mPanelLayout.open();
                        ActivityUtils.showTextHint(mContext, mHintLayout, "最近使用过的筛选条件被保存在这里，下次可以直接使用。", 10);
                    }
                });
            }
        } else {
            // 根据最近浏览的list标题刷新筛选历史的选中状态
            LOGGER.d(TAG, "----------------------------------1");
            // Closes the drawer when asked, then only re-marks the selected slot.
            if (lightSiftHint) {
                mPanelLayout.close();
            }
            refreshSiftSelected();

        }
    }

    /**
     * Clears all slots, then selects at most one: the first visible slot, checked in order, whose
     * title equals the browsed title.
     */
    private void refreshSiftSelected() {
        mSiftItemFirst.setSelected(false);
        mSiftItemTwo.setSelected(false);
        mSiftItemThree.setSelected(false);
        if (mRecentBrowseBean == null) {
            return;
        }
        String title = mRecentBrowseBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            if (mSiftItemFirst != null && mSiftItemFirst.getVisibility() == View.VISIBLE && title.equals(getSiftItemTitle(mSiftItemFirst))) {
                mSiftItemFirst.setSelected(true);
            } else if (mSiftItemTwo != null && mSiftItemTwo.getVisibility() == View.VISIBLE && title.equals(getSiftItemTitle(mSiftItemTwo))) {
                mSiftItemTwo.setSelected(true);
            } else if (mSiftItemThree != null && mSiftItemThree.getVisibility() == View.VISIBLE && title.equals(getSiftItemTitle(mSiftItemThree))) {
                mSiftItemThree.setSelected(true);
            }
        }
    }

    private void showSiftHistoryItem(String currentUrl, View item, RecentSiftBean siftBean) {
        item.setVisibility(View.VISIBLE);
        TextView siftTitle = (TextView) item.findViewById(R.id.title);
        siftTitle.setText(siftBean.getTitle());
        // The tag holds the record's URL, which onClick reads back as a String.
        item.setTag(siftBean.getUrl());
        item.setOnClickListener(this);
        // Marks the slot when its URL equals the current one; this method never clears selection
        // itself.
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(siftBean.getUrl())) {
            item.setSelected(true);
        }
    }

    private String getSiftItemTitle(View item) {
        TextView siftTitle = (TextView) item.findViewById(R.id.title);
        return siftTitle.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Keeps a single selection: every slot is cleared before the clicked one is marked.
        mSiftItemFirst.setSelected(false);
        mSiftItemTwo.setSelected(false);
        mSiftItemThree.setSelected(false);
        v.setSelected(true);

        mInfoListInterface.loadFromRecentSift((String) v.getTag());
        TextView siftTitle = (TextView) v.findViewById(R.id.title);
        String title = siftTitle.getText().toString();
        ActionLogUtils.writeActionLogNC(mContext, "list", "sifthistory", title);

    }
}
