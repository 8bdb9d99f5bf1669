/*
 * Hosts a list child fragment and a map child fragment in one container and flips between them
 * with a rotation animation started from the title map button. On activity creation, TabManager
 * clears any leftover children, registers both tabs and shows the list. Each switch hides the
 * current child, then either adds the target the first time or merges a Bundle into its arguments
 * and shows it again. When no Bundle is passed, the data comes from the current child through
 * IChangeDataListener, so state carries across the flip. Back presses, data requests and hide/show
 * changes are forwarded to whichever child is current.
 */
package com.dortefen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.animation.rotate.RotateInterface;
import com.dortefen.commons.animation.rotate.RotationHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.BottomTabBean;
import com.dortefen.mainframe.R;
import com.dortefen.model.ListJumpBean;
import com.dortefen.tradeline.view.FragmentTabManger.TabInfo;

import java.util.HashMap;

/**
 * Besides forwarding to its children, it answers IChangeViewListener calls itself: the title
 * button state is handled here, while setshowTabbar is passed on to the host activity.
 */
public class NearListMapFragment extends Fragment implements View.OnClickListener, IChangeViewListener, IChangeDataListener, IFragmentTouchListener {

    private static final String TAG = "NearListMapFragment";

    /**
     * Read from the arguments in onCreate and put back into the arguments Bundle before both tabs
     * are registered.
     */
    private String mFullPath;

    /**
     * Stays null until onActivityCreated assigns mTabManager to it, so switchFragment must not run
     * before then.
     */
    private OnTabChangeListener mTabChangeListener;
    private TabManager mTabManager;
    /**
     * Set by casting the activity in onAttach, so the host activity must implement
     * IChangeViewListener.
     */
    private IChangeViewListener mChangeViewListener;

    /**
     * Its view tag holds the id of the tab now showing: TAB_NEAR_LIST means the next click flips
     * to the map.
     */
    private ImageButton mChangeMapBtn;
    private ImageButton mSearchBtn;

    private View mLeftBtn;

    /**
     * These ids are both the keys in TabManager and the fragment tags in the child
     * FragmentManager.
     */
    public static final String TAB_NEAR_LIST = "near_list";
    public static final String TAB_NEAR_MAP = "near_map";

    /**
     * Animates the content view; its ready callbacks, not onClick, perform the actual fragment
     * swap.
     */
    private RotationHelper mRotationHelper;

    private interface OnTabChangeListener {

        void onTabChanged(String tabId, Bundle bundle);

    }

    //使用管理类TabManager，可以方面管理被托管的fragment
    private class TabManager implements OnTabChangeListener {

        /**
         * The tab currently shown; null until the first onTabChanged with a known tag.
         */
        TabInfo mLastTab;

        /**
         * Keyed by tab tag; calling addTab again with the same tag replaces the entry.
         */
        private final HashMap<String, TabInfo> mTabs = new HashMap<>();
        private final int mContainerId;

        public TabManager(int containerId) {
            mContainerId = containerId;
        }

        /**
         * Casts the current child, so every tab fragment must implement IChangeDataListener and
         * IFragmentTouchListener.
         */
        public IChangeDataListener getChangeDataListener() {
            if (mLastTab == null || mLastTab.fragment == null) {
                return null;
            }
            return (IChangeDataListener) mLastTab.fragment;
        }

        public IFragmentTouchListener getFragmentTouchListenerListener() {
            if (mLastTab == null || mLastTab.fragment == null) {
                return null;
            }
            return (IFragmentTouchListener) mLastTab.fragment;
        }

        public Fragment getCurrentFragment() {
            if (mLastTab != null) {
                return mLastTab.fragment;
            }
            return null;
        }

        /**
         * Reuses a fragment the child manager still holds under this tag and detaches it if
         * attached; onActivityCreated removes both tags first, so here the lookup usually finds
         * nothing and the fragment is created on the first switch.
         */
        public void addTab(String tag, Class<?> clss, Bundle args) {
            TabInfo tabInfo = new TabInfo(tag, clss, args);
            tabInfo.fragment = getChildFragmentManager().findFragmentByTag(tag);
            if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.detach(tabInfo.fragment);
                ft.commitAllowingStateLoss();
            }
            mTabs.put(tag, tabInfo);
        }

        @Override
        public void onTabChanged(String tag, Bundle bundle) {
            // An unknown tag gives null, and then only the hide of the previous tab is committed
            // while mLastTab stays unchanged.
            TabInfo newTab = mTabs.get(tag);

            LOGGER.d(TAG, "onTabChanged,newTab:" + newTab);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            // The previous child is hidden only when a different tab is chosen; reselecting the
            // same tab just refreshes it.
            if (mLastTab != newTab && mLastTab != null && mLastTab.fragment != null) {
                ft.hide(mLastTab.fragment);
            }

            if (newTab != null) {
                // With no Bundle given, the first switch (no current child) uses the tab's
                // registered args; later switches ask the current child for its data via
                // onChangeDataBundle(true), or use an empty Bundle.
                if (bundle == null) {
                    if (mTabManager.getChangeDataListener() == null) {
                        bundle = newTab.args;
                    } else {
                        if (getChangeDataListener() == null) {
                            bundle = new Bundle();
                        } else {
                            bundle = getChangeDataListener().onChangeDataBundle(true);
                        }
                    }
                }

                if (newTab == mLastTab) {
                    newTab.fragment.getArguments().putAll(bundle);
                    ft.show(newTab.fragment);
                } else {
                    // First visit: the fragment is created with the resolved Bundle as its
                    // arguments and added under the tab tag.
                    if (newTab.fragment == null) {
                        LOGGER.d(TAG, "onTabChanged,newTab.fragment == null");
                        newTab.fragment = Fragment.instantiate(getActivity(), newTab.clss.getName(), bundle);
                        ft.add(mContainerId, newTab.fragment, newTab.tag);
                    } else {
                        newTab.fragment.getArguments().putAll(bundle);
                        ft.show(newTab.fragment);
                    }
                    mLastTab = newTab;
                }
            }
            ft.commitAllowingStateLoss();
            // Runs the transaction at once, so the visible child and mLastTab agree before the
            // next caller, such as onClick, queries the current fragment.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    private void switchFragment(String tag, Bundle bundle) {
        mTabChangeListener.onTabChanged(tag, bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mChangeViewListener = (IChangeViewListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and carry full_path.
        mFullPath = getArguments().getString("full_path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nearlist_mapview, container, false);

        mChangeMapBtn = rootView.findViewById(R.id.title_map_change_btn);
        mSearchBtn = rootView.findViewById(R.id.title_search_btn);

        mChangeMapBtn.setOnClickListener(this);
        // Starts as the list tag to match the first switch at the end of onActivityCreated.
        mChangeMapBtn.setTag(TAB_NEAR_LIST);
        //返回按钮设置点击监听
        mLeftBtn = rootView.findViewById(R.id.title_left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);

        mRotationHelper = new RotationHelper((ViewGroup) rootView.findViewById(R.id.content), getActivity());
        mRotationHelper.setRotateInterface(new RotateInterface() {

            @Override
            public void rotateReadyPositive() {
                // The swap happens when the helper reports the rotation is ready: positive goes to
                // the map, opposite goes back to the list.
                switchFragment(TAB_NEAR_MAP, null);
            }

            @Override
            public void rotateReadyOpposite() {
                switchFragment(TAB_NEAR_LIST, null);
            }

            @Override
            public void rotateOpposite() {

            }

            @Override
            public void rotatePositive() {
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTabManager = new TabManager(R.id.near_content);
        mTabChangeListener = mTabManager;

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        LOGGER.d(TAG, "getChildFragmentManager().findFragmentByTag(TAB_NESR_list):" + getChildFragmentManager().findFragmentByTag(TAB_NEAR_LIST));
        // Removes children left from a previous instance, for example ones the framework restored,
        // so both tabs start without an existing fragment.
        if (getChildFragmentManager().findFragmentByTag(TAB_NEAR_LIST) != null) {
            ft.remove(getChildFragmentManager().findFragmentByTag(TAB_NEAR_LIST));
        }
        LOGGER.d(TAG, "getChildFragmentManager().findFragmentByTag(TAB_NESR_list):" + getChildFragmentManager().findFragmentByTag(TAB_NEAR_LIST));
        if (getChildFragmentManager().findFragmentByTag(TAB_NEAR_MAP) != null) {
            ft.remove(getChildFragmentManager().findFragmentByTag(TAB_NEAR_MAP));
        }
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        // The host's own arguments, with full_path put back, are registered as the initial args of
        // both tabs.
        Bundle bundle = getArguments();
        bundle.putString("full_path", mFullPath);
        mTabManager.addTab(TAB_NEAR_LIST, NearListFragment.class, bundle);
        mTabManager.addTab(TAB_NEAR_MAP, NearMapFragment.class, bundle);

        // No child is current yet, so the null Bundle resolves to the list tab's registered args.
        switchFragment(TAB_NEAR_LIST, null);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.title_map_change_btn) {
            // Tells the current child before animating; a current child must exist, which the
            // switch in onActivityCreated provides.
            mTabManager.getFragmentTouchListenerListener().onClickChangeMap();
            // The tag records which view is showing, and each branch flips both the icon and the
            // tag so the next click goes the other way.
            if (TAB_NEAR_LIST.equals(view.getTag())) {
                mRotationHelper.applyRotation(0, 0, -90);
                mChangeMapBtn.setImageResource(R.drawable.wb_title_change_list_btn);
                view.setTag(TAB_NEAR_MAP);
                ActionLogUtils.writeActionLogNC(getActivity(), "nearbylist", "mapmode");
            } else if (TAB_NEAR_MAP.equals(view.getTag())) {
                ActionLogUtils.writeActionLogNC(getActivity(), "nearbylist", "listmode");
                mRotationHelper.applyRotation(-1, 0, 90);
                mChangeMapBtn.setImageResource(R.drawable.wb_list_map_btn);
                view.setTag(TAB_NEAR_LIST);
            }

        } else {
            if (view.getId() == R.id.title_left_btn) {
                onBack();
            }
        }
    }

    @Override
    public void onClickChangeMap() {

    }

    @Override
    public void setRightBtnsEnabled(boolean enabled) {
        mChangeMapBtn.setEnabled(enabled);
        mSearchBtn.setEnabled(enabled);
    }

    @Override
    public void setChangeMapBtnState(int visiable) {
        mChangeMapBtn.setVisibility(visiable);
    }

    @Override
    public Bundle onChangeDataBundle(boolean saveDataFlag) {
        if (mTabManager != null) {
            if (mTabManager.getChangeDataListener() != null) {
                return mTabManager.getChangeDataListener().onChangeDataBundle(saveDataFlag);
            }
        }
        return null;
    }

    @Override
    public void setshowTabbar(BottomTabBean bottomTabBean) {
        mChangeViewListener.setshowTabbar(bottomTabBean);
    }

    @Override
    public boolean onBack() {
        if (mTabManager == null) {
            return false;
        }
        Fragment fragment = mTabManager.getCurrentFragment();
        if (fragment == null) {
            return false;
        }

        return ((IFragmentTouchListener) fragment).onBack();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LOGGER.d(TAG, "onHiddenChanged,,hidden:" + hidden);
        // Does nothing once the activity is gone or finishing, so no transaction is started on a
        // closing host.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Hiding the host also hides its current child, which needs a current child to exist.
        if (hidden) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.hide(mTabManager.getCurrentFragment());
            fragmentTransaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();

        } else {
            ListJumpBean listJumpBean = (ListJumpBean) getArguments().getSerializable("tag_list_or_near_sift");
            if (null != listJumpBean) {
                ListJumpBean.SourceFlag sourceFlag = listJumpBean.getSourceFlag();
                // Resets to the list only when the jump came from the full list with sift on and
                // the host activity's current tab URL is empty; this path requires the activity to
                // be InfoListFragmentActivity.
                if (ListJumpBean.SourceFlag.ALLList == sourceFlag && listJumpBean.isListSift() && TextUtils.isEmpty(((InfoListFragmentActivity) getActivity()).getCurrTabLoadUrl())) {
                    mChangeMapBtn.setImageResource(R.drawable.wb_list_map_btn);
                    mChangeMapBtn.setTag(TAB_NEAR_LIST);
                    // Passes the host arguments explicitly, so no data is pulled from the current
                    // child for this reset.
                    mTabManager.onTabChanged(TAB_NEAR_LIST, getArguments());
                    return;
                }
            }
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // Otherwise the current child gets the host's latest arguments merged in before it is
            // shown again.
            mTabManager.getCurrentFragment().getArguments().putAll(getArguments());
            fragmentTransaction.show(mTabManager.getCurrentFragment());
            fragmentTransaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

}
