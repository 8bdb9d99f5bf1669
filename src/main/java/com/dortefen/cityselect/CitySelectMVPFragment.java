/*
 * Abstract MVP fragment base that listens to both the location manager and recent-browsing
 * callbacks and writes their results into mAdapter. It keeps the last non-empty recent lists and
 * the last nearby towns. When nearby towns arrive, the recent list is rebuilt so that visited
 * towns also shown as nearby are dropped. Every adapter update is skipped while mAdapter is null.
 */
package com.dortefen.cityselect;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.cityselect.adapter.StickySectionAdapter;
import com.dortefen.cityselect.adapter.StickySectionAdapter.HeaderItem;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.mvp.WubaMvpFragment;
import com.dortefen.mvp.WubaMvpPresenter;
import com.dortefen.town.databean.TownNormalItem;
import com.dortefen.town.databean.WubaTownWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市切换Fragment
 */
public abstract class CitySelectMVPFragment<T extends WubaMvpPresenter> extends WubaMvpFragment<T> implements
        CitySelectLocationManager.OnLocationUpdateListener,
        CitySelectDataManager.OnRecentResponseListener {
    /**
     * Set only by the second constructor; getContext falls back to the fragment's own context when
     * it is null.
     */
    private Context mContext;

    /**
     * Raw list that may hold TownNormalItem and CityBean entries; other types get a default header
     * from getRecentItem.
     */
    private List mRecentCityTownAbroadList;

    private List<TownNormalItem> mVisitTowns;

    /**
     * Towns from the last response, used by removeDuplicate to filter visited towns.
     */
    private List<WubaTownWrapper.Town> mNearTowns;

    protected StickySectionAdapter mAdapter;

    public CitySelectMVPFragment() {
    }

    public CitySelectMVPFragment(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        if (mContext == null) {
            return super.getContext();
        }
        return mContext;
    }

    @Override
    public void onLocating() {
        if (null == mAdapter) {
            return;
        }
        mAdapter.updateLocationStatus(0);
    }

    @Override
    public void onLocationFailure() {
        // The action log is written even when mAdapter is null.
        ActionLogUtils.writeActionLog(getContext(), "changecity", "recircle", "-", "");
        if (null == mAdapter) {
            return;
        }
        mAdapter.updateLocationStatus(1);
    }

    @Override
    public void onLocationUpdate(HeaderItem parentCityHeaderItem, HeaderItem cityHeaderItem) {
        if (null == mAdapter) {
            return;
        }
        mAdapter.updateLocationCity(parentCityHeaderItem, cityHeaderItem);
    }

    @Override
    public void onNearTownsResponse(WubaTownWrapper wubaTownWrapper) {
        // A null wrapper or null nearTowns leaves mNearTowns unchanged.
        if (null == mAdapter || wubaTownWrapper == null || wubaTownWrapper.nearTowns == null) {
            return;
        }
        mNearTowns = wubaTownWrapper.nearTowns;

        //最近浏览数据不为空时，重新刷新最近浏览以过滤周边镇
        if (!isRecentListEmpty(mRecentCityTownAbroadList, mVisitTowns)) {
            // Rebuilds the recent list first so visited towns now in mNearTowns are filtered out.
            onRecentResponse(mRecentCityTownAbroadList, mVisitTowns);
        }

        List<HeaderItem> towns = new ArrayList<>();

        // Each nearby town becomes a header with index character '镇'.
        for (WubaTownWrapper.Town town : mNearTowns) {
            towns.add(new HeaderItem('镇', town.town, town));
        }

        mAdapter.updateLocationList(towns);
    }

    @Override
    public void onRecentResponse(List cityTownAbroadList, List<TownNormalItem> visitTowns) {
        // When both lists are empty or null, the stored lists and the adapter keep their previous
        // contents.
        if (null == mAdapter
                || isRecentListEmpty(cityTownAbroadList, visitTowns)) {
            return;
        }
        mRecentCityTownAbroadList = cityTownAbroadList;
        mVisitTowns = visitTowns;

        List<HeaderItem> list = new ArrayList<>();
        if (cityTownAbroadList != null) {
            for (Object item : cityTownAbroadList) {
                list.add(getRecentItem(item));
            }
        }

        if (visitTowns != null) {
            //visitTowns中可以地接口返回的结果之中可能包含周边镇磁贴的项目，应该过滤
            List<TownNormalItem> visitTownList = removeDuplicate(visitTowns, mNearTowns);
            // i counts only added towns, so towns skipped as duplicates do not use up the two
            // slots. Example: visits A, B, C with A already in cityTownAbroadList gives B and C.
            int i = 0;
            for (TownNormalItem townItem : visitTownList) {
                //最近浏览最多只显示两项
                if (i >= 2) {
                    break;
                }
                // Compared by display name against the city and abroad entries.
                if (containsItem(cityTownAbroadList, townItem.getDisplayName())) {
                    continue;
                }
                list.add(getRecentItem(townItem));
                i++;
            }
        }

        mAdapter.updateRecentList(list);
    }

    /**
     * 最近浏览需要过滤的数据是否为空
     */
    private boolean isRecentListEmpty(List cityTownAbroadList, List<TownNormalItem> visitTowns) {
        // True only when both lists are null or empty.
        boolean isAbroadEmpty = cityTownAbroadList == null || cityTownAbroadList.isEmpty();
        boolean isVisitEmpty = visitTowns == null || visitTowns.isEmpty();
        return isAbroadEmpty && isVisitEmpty;
    }

    /**
     * 将originTowns中与compareTowns重复的城镇过滤掉
     */
    private List<TownNormalItem> removeDuplicate(List<TownNormalItem> originTowns, List<WubaTownWrapper.Town> compareTowns) {
        // Always returns a new list. Items are matched by id against town_id. Example: origin ids
        // 1, 2, 3 with compare id 2 gives 1 and 3.
        List<TownNormalItem> revisedList = new ArrayList<>();
        if (compareTowns == null) {
            revisedList.addAll(originTowns);
            return revisedList;
        }

        for (TownNormalItem townItem : originTowns) {
            boolean found = false;
            for (WubaTownWrapper.Town town : compareTowns) {
                if (townItem.id.equals(town.town_id)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                revisedList.add(townItem);
            }
        }

        return revisedList;
    }

    /**
     * 判断cityTownAbroadList最近浏览中是否已经包含name项
     */
    private boolean containsItem(List cityTownAbroadList, String name) {
        // Only TownNormalItem and CityBean entries are compared; items of any other type never
        // match.
        if (TextUtils.isEmpty(name) || cityTownAbroadList == null) {
            return false;
        }
        for (Object item : cityTownAbroadList) {
            if (item instanceof TownNormalItem) {
                if (name.equals(((TownNormalItem) item).getDisplayName())) {
                    return true;
                }
            } else if (item instanceof CityBean) {
                if (name.equals(((CityBean) item).getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * '镇' marks a town, '外' an abroad city and '市' any other city; an item of another type gets
     * '市' with an empty name.
     */
    private HeaderItem getRecentItem(Object item) {
        Character chH = '市';
        String name = "";
        if (item instanceof TownNormalItem) {
            chH = '镇';
            name = ((TownNormalItem) item).getDisplayName();
        } else if (item instanceof CityBean) {
            CityBean city = (CityBean) item;
            name = city.getName();
            chH = city.isAbroad ? '外' : '市';
        }
        return new HeaderItem(chH, name, item);
    }

}
