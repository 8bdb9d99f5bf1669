/*
 * Drives a four-level area picker over one RecyclerView. mPicked holds the chosen entry per level,
 * and mTabIndex holds the level on screen. Picking an item stores it and asks the presenter for
 * the next level under its id. The presenter answers through updateTownList, which redraws the
 * four tab labels and replaces the list. Level 3, or an empty next level, ends in
 * CityHotActivity.clickItemToJump, so the page casts its host to that activity.
 */
package com.dortefen.cityselect.town;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.city.CityHotActivity;
import com.dortefen.cityselect.CitySelectDataManager;
import com.dortefen.cityselect.CitySelectLocationManager;
import com.dortefen.cityselect.CitySelectMVPFragment;
import com.dortefen.cityselect.adapter.ISectionEntity;
import com.dortefen.cityselect.adapter.StickySectionAdapter;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 乡镇选择页：省、市、区县、乡镇四级逐级选；点上面的某一级回到那一级重选；选到乡镇（或下一级为空）时切换到它
 */
@SuppressLint("ValidFragment")
public class TownMVPFragment extends CitySelectMVPFragment<TownMVPContract.IPresenter>
        implements TownMVPContract.IView {
    /**
     * The label for the level being chosen; it is also the title of the list's header row.
     */
    private static final String[] TAB_TITLES = {"省份", "城市", "区县", "乡镇"};

    private RelativeLayout rootLayout;
    private final TextView[] mTextViews = new TextView[4];
    private final List<ISectionEntity> mTownList = new ArrayList<>();
    /**
     * Entries below mTabIndex are the picks that led to the current level.
     */
    private final TownEntity[] mPicked = new TownEntity[4];
    /**
     * Set only in updateTownList, so it moves when data arrives rather than when a tab or item is
     * tapped.
     */
    private int mTabIndex;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tab = tabOf(v.getId());
            // Only levels up to the one on screen can be reopened; for example, at level 2 a tap
            // on the town tab (3) is ignored.
            if (tab < 0 || tab > mTabIndex) {
                return;
            }
            // Level 0 needs no parent token; any deeper level is reloaded under the id picked one
            // level up.
            currentPresent().getTownList(tab, tab == 0 ? "" : mPicked[tab - 1].getTownNormalItem().id, true);
        }
    };

    public TownMVPFragment() {
    }

    public TownMVPFragment(Context context) {
        super(context);
    }

    @Override
    protected TownMVPContract.IPresenter createPresent() {
        return new TownMVPPresenter(this);
    }

    @Nullable
    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.city_select_town_layout, container, false);
        }
        return rootLayout;
    }

    /**
     * Maps a tab view id to its level, or -1 for any other id. Clicks passed on by the adapter go
     * through the same mapping.
     */
    private static int tabOf(int id) {
        if (id == R.id.tv_province) {
            return 0;
        } else if (id == R.id.tv_town_city) {
            return 1;
        } else if (id == R.id.tv_district) {
            return 2;
        } else if (id == R.id.tv_town) {
            return 3;
        }
        return -1;
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = rootLayout.findViewById(R.id.recycler_view);
        mTextViews[0] = rootLayout.findViewById(R.id.tv_province);
        mTextViews[1] = rootLayout.findViewById(R.id.tv_town_city);
        mTextViews[2] = rootLayout.findViewById(R.id.tv_district);
        mTextViews[3] = rootLayout.findViewById(R.id.tv_town);
        for (TextView textView : mTextViews) {
            textView.setOnClickListener(mOnClickListener);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TownAdapter(getContext(), mTownList);
        recyclerView.setAdapter(mAdapter);
        CitySelectLocationManager.getInstance().addLocationUpdateListener(this);
        CitySelectDataManager.getInstance().addOnRecentResponseListener(this);
        mAdapter.setOnItemClickListener(new StickySectionAdapter.OnItemClickListener<TownEntity>() {
            @Override
            public void onHeaderItemClick(Object data) {
                ((CityHotActivity) getActivity()).clickItemToJump(data);
            }

            @Override
            public void onItemClick(TownEntity itemData, int position) {
                // The pick is stored under the level shown. The next level is requested under its
                // id, and mTabIndex advances only once the answer arrives.
                mPicked[mTabIndex] = itemData;
                // Level 3 has no further level, so the picked town is logged and handed to the
                // activity.
                if (mTabIndex < mPicked.length - 1) {
                    currentPresent().getTownList(mTabIndex + 1, itemData.getTownNormalItem().id, true);
                } else {
                    ActionLogUtils.writeActionLog("changecity", "townclick", "-", itemData.getTownNormalItem().id);
                    ((CityHotActivity) getActivity()).clickItemToJump(itemData.getTownNormalItem());
                }
            }
        });
        ((TownAdapter) mAdapter).setOnClickListener(mOnClickListener);
    }

    @Override
    public void updateTownList(List<TownEntity> townList, int refresh, boolean hotAreaReturnNull) {
        if (townList == null || refresh < 0 || refresh >= mPicked.length) {
            return;
        }
        // 下一级没有地区时，上一级就是要切换的地方
        if (hotAreaReturnNull && refresh > 0 && mPicked[refresh - 1] != null) {
            ((CityHotActivity) getActivity()).clickItemToJump(mPicked[refresh - 1].getTownNormalItem());
            return;
        }
        mTabIndex = refresh;
        String[] titles = new String[mPicked.length];
        for (int i = 0; i < titles.length; i++) {
            // Levels above refresh show their pick's title, refresh shows its placeholder, and
            // deeper levels are blank. For example, refresh 2 after picking a province and a city
            // gives province, city, "区县", "".
            titles[i] = i < refresh && mPicked[i] != null ? mPicked[i].getTitle() : (i == refresh ? TAB_TITLES[i] : "");
            mTextViews[i].setText(titles[i]);
            mTextViews[i].setTypeface(Typeface.defaultFromStyle(i == refresh ? Typeface.BOLD : Typeface.NORMAL));
            mTextViews[i].setTextColor(i == refresh ? TownAdapter.COLOR_SELECTED : TownAdapter.COLOR_UNSELECTED);
        }
        ((TownAdapter) mAdapter).setCurrentTab(refresh);
        mTownList.clear();
        // The first row is a section header carrying the level label and all four tab texts; the
        // presenter's rows follow it.
        mTownList.add(new TownEntity(0, true, TAB_TITLES[refresh], titles[0], titles[1], titles[2], titles[3], null));
        mTownList.addAll(townList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        ActionLogUtils.writeActionLog("changecity", "townshow", "-");
        initRecyclerView();
        // Loading starts at level 0 only after the list and the listeners are set up, since the
        // answer writes into them.
        currentPresent().getTownList(getContext());
    }
}
