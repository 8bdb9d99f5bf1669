/*
 * Shows a two-level abroad picker: tab 0 lists countries and tab 1 lists the chosen country's
 * cities. A country pick is stored in mAbroadEntityArray and its title is passed to the presenter
 * as the key for the next tab. A city pick with a city bean is logged and handed to the activity.
 * The presenter answers through updateAbroadList, which sets the current tab, restyles and
 * relabels the tab views, and rebuilds the shared list behind a leading section entity. initView
 * must run before initData, because initRecyclerView reads rootLayout.
 */
package com.dortefen.cityselect.abroad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.city.CityHotActivity;
import com.dortefen.cityselect.CitySelectDataManager;
import com.dortefen.cityselect.CitySelectLocationManager;
import com.dortefen.cityselect.CitySelectMVPFragment;
import com.dortefen.cityselect.adapter.ISectionEntity;
import com.dortefen.cityselect.adapter.OnScrollListener;
import com.dortefen.cityselect.adapter.StickySectionAdapter;
import com.dortefen.cityselect.town.TownAdapter;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AbroadMVPFragment extends CitySelectMVPFragment<AbroadMVPContract.IPresenter>
        implements AbroadMVPContract.IView {
    private RelativeLayout rootLayout;
    /**
     * Tab labels inside the sticky header overlay, separate from the copies that AbroadAdapter
     * binds in the list's section row.
     */
    private TextView[] mTextViews = new TextView[2];
    private List<ISectionEntity> mAbroadList = new ArrayList<>();
    /**
     * Stays -1 until the presenter delivers its first list. Until then, updateAbroadList(list)
     * without a tab argument does nothing.
     */
    private int mTabIndex = -1;
    /**
     * Entry 0 holds the item picked on the country tab. Its title becomes the first tab's label,
     * and is returned by popTo(1).
     */
    private AbroadEntity[] mAbroadEntityArray = new AbroadEntity[2];
    /**
     * Shared by the overlay's tab labels and the list's section row. For the country tab, popTo(0)
     * is always null, because it looks at index -1. The city tab only makes a request once a
     * country has been picked.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_country) {
                currentPresent().getAbroadList(0, popTo(0));
            } else if (v.getId() == R.id.tv_abroad_city) {
                String country = popTo(1);
                if (country != null) {
                    currentPresent().getAbroadList(1, country);
                }
            }
        }

        private boolean isPopTabDataEmpty(int tab) {
            // Shifts to the previous tab's slot: tab 1 checks entry 0, and tab 0 becomes -1, which
            // counts as empty.
            tab -= 1;
            return tab < 0 || tab >= mAbroadEntityArray.length
                    || mAbroadEntityArray[tab] == null;
        }

        // Returns the title of the item picked on the tab before selectedTab (the key the presenter
        // lists its cities by, as an item click passes it), or null when nothing was picked there.
        private String popTo(int selectedTab) {
            int index = selectedTab - 1;
            if (isPopTabDataEmpty(selectedTab)) {
                return null;
            }
            return mAbroadEntityArray[index].getTitle();
        }
    };

    public AbroadMVPFragment() {
    }

    public AbroadMVPFragment(Context context) {
        super(context);
    }

    @Override
    protected AbroadMVPContract.IPresenter createPresent() {
        return new AbroadMVPPresenter(this);
    }

    @Nullable
    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is reused when the view is recreated, so its child views and listeners
        // carry over.
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.city_select_abroad_layout, container, false);
        }
        return rootLayout;
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = rootLayout.findViewById(R.id.recycler_view);
        final View stickyHeader = rootLayout.findViewById(R.id.sticky_header);
        mTextViews[0] = rootLayout.findViewById(R.id.tv_country);
        mTextViews[1] = rootLayout.findViewById(R.id.tv_abroad_city);
        mTextViews[0].setOnClickListener(mOnClickListener);
        mTextViews[1].setOnClickListener(mOnClickListener);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter renders mAbroadList itself, so the clear and addAll in updateAbroadList,
        // followed by notifyDataSetChanged, is how new data reaches the screen.
        mAdapter = new AbroadAdapter(getContext(), mAbroadList);
        recyclerView.setAdapter(mAdapter);
        // The base constructor reports position 0 straight away. Since AbroadAdapter has a header,
        // that hides the overlay until scrolling moves off the first row.
        recyclerView.addOnScrollListener(new OnScrollListener(mAdapter, layoutManager) {
            @Override
            protected void updateStickyHeader(ISectionEntity entity, boolean sticky) {
                // The overlay is shown only while a section row lies at or above the first visible
                // row, and its labels are copied from that section.
                stickyHeader.setVisibility(sticky ? View.VISIBLE : View.GONE);
                if (entity != null) {
                    AbroadEntity abroadEntity = (AbroadEntity) entity;
                    mTextViews[0].setText(abroadEntity.getCountry());
                    mTextViews[1].setText(abroadEntity.getCity());
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag hides the soft keyboard; this casts the host to CityHotActivity.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    ((CityHotActivity) getActivity()).hideKeyBoard();
                }
            }
        });
        initListener();
    }

    private void initListener() {
        // The fragment registers itself for location updates and recent-city responses.
        CitySelectLocationManager.getInstance().addLocationUpdateListener(this);
        CitySelectDataManager.getInstance().addOnRecentResponseListener(this);
        mAdapter.setOnItemClickListener(new StickySectionAdapter.OnItemClickListener<AbroadEntity>() {
            @Override
            public void onHeaderItemClick(Object data) {
                ((CityHotActivity) getActivity()).clickItemToJump(data);
            }

            @Override
            public void onItemClick(AbroadEntity itemData, int position) {
                // At the country level, the pick is stored in the current tab's slot and the next
                // tab is requested by its title. At the city level, a leaf without a city bean is
                // ignored.
                if (mTabIndex < 1) {
                    mAbroadEntityArray[mTabIndex] = itemData;
                    currentPresent().getAbroadList(mTabIndex + 1, itemData.getTitle());
                } else {
                    if (itemData.getCityBean() == null) {
                        return;
                    }
                    ActionLogUtils.writeActionLog("globalchangecity", "cityclick", "-", itemData.getCityBean().getId());
                    ((CityHotActivity) getActivity()).clickItemToJump(itemData.getCityBean());
                }
            }
        });
        ((AbroadAdapter) mAdapter).setOnClickListener(mOnClickListener);
    }

    @Override
    public void updateAbroadList(List<AbroadEntity> list) {
        updateAbroadList(list, mTabIndex);
    }

    @Override
    public void updateAbroadList(List<AbroadEntity> list, int tab) {
        // A null list or negative tab leaves the current content and tab styling untouched.
        if (list == null || tab < 0) {
            return;
        }
        mTabIndex = tab;
        setCurrentTab(mTabIndex);
        ((AbroadAdapter) mAdapter).setCurrentTab(mTabIndex);
        mAbroadList.clear();
        // The defaults are replaced by the titles of picks for each tab up to the current one. For
        // example, at tab 1 with a country stored in entry 0, the labels become that country's
        // title and the default city label. Entry 1 is never written here, so the second label
        // always keeps its default.
        String[] pageTitles = {"国家", "城市"};
        for (int i = 0; i <= tab; i++) {
            if (i < mAbroadEntityArray.length && mAbroadEntityArray[i] != null) {
                pageTitles[i] = mAbroadEntityArray[i].getTitle();
            }
        }
        for (int i = 0; i < mTextViews.length; i++) {
            mTextViews[i].setText(pageTitles[i]);
        }
        // A synthetic section entity is added as the first row, ahead of the presenter's items. It
        // carries both tab labels, so the section row and the sticky overlay match the tab views.
        AbroadEntity entity = new AbroadEntity(0, true, "国家", null, pageTitles[0], pageTitles[1], null);
        mAbroadList.add(entity);
        mAbroadList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same styling as AbroadAdapter.setCurrentTab but applied to the overlay labels. It has no
     * null check because initRecyclerView has already filled them.
     */
    private void setCurrentTab(int index) {
        for (int i = 0; i < mTextViews.length; i++) {
            mTextViews[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTextViews[i].setTextColor(TownAdapter.COLOR_UNSELECTED);
        }
        mTextViews[index].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTextViews[index].setTextColor(TownAdapter.COLOR_SELECTED);
    }

    @Override
    public void initData() {
        // Runs in this order: log the show event, build the list and listeners, then ask the
        // presenter for the first list.
        ActionLogUtils.writeActionLog("globalchangecity", "show", "-");
        initRecyclerView();
        currentPresent().getAbroadList(getContext());
    }
}
