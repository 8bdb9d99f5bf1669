package com.dortefen.car.carfilter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.carfilter.hcfilter.HCFilterViewType;
import com.dortefen.car.utils.CarFilterUtils;
import com.dortefen.car.utils.Constants;
import com.dortefen.tradeline.model.FilterBean;

/**
 * Puts the filter bar of a car list into its holder view: the truck / engineering vehicle bar for
 * those filter types, the style-one bar for the "fengchao" type, and the top condition bar
 * otherwise. The bar is built again on each refresh with the page's log fields and area choice.
 */
public class FilterViewDispatch {

    private final ViewGroup mRoot;
    private final Context mContext;
    private final FilterController mFilterController;
    private final Bundle mBundle;
    private FilterViewType mFilterViewType;
    private String mAreaPid;
    private String mAreaRoute;

    public FilterViewDispatch(ViewGroup root, Context context, FilterController filterController, Bundle bundle) {
        mRoot = root;
        mContext = context;
        mFilterController = filterController;
        mBundle = bundle;
    }

    public void refreshSiftView(FilterBean filterBean, String source, String fullPath, String tabKey) {
        if (filterBean == null || mRoot == null) {
            return;
        }
        // the bars hand these arguments on to each panel; the list and brand panels read the whole
        // filter from them as their parent bean
        if (mBundle != null) {
            mBundle.putSerializable(Constants.FilterConstants.FILTER_PARENT_BEAN, filterBean);
        }
        FilterViewType viewType = createViewType(filterBean.getFilterType());
        viewType.setSource(source);
        viewType.setFullPath(fullPath);
        viewType.setTabKey(tabKey);
        viewType.setAreaPid(mAreaPid);
        viewType.setAreaRoute(mAreaRoute);
        mRoot.removeAllViews();
        View view = viewType.onCreateView(mRoot, filterBean);
        if (view != null) {
            mRoot.addView(view);
        }
        mFilterViewType = viewType;
    }

    private FilterViewType createViewType(String filterType) {
        if (CarFilterUtils.isGKH(filterType)) {
            return new HCFilterViewType(mContext, mFilterController, mBundle);
        }
        if ("fengchao".equals(filterType)) {
            return new FilterViewTypeOne(mContext, mFilterController, mBundle);
        }
        return new FilterViewTypeTwo(mContext, mFilterController, mBundle);
    }

    public void setAreaPid(String areaPid) {
        mAreaPid = areaPid;
        if (mFilterViewType != null) {
            mFilterViewType.setAreaPid(areaPid);
        }
    }

    public void setAreaRoute(String areaRoute) {
        mAreaRoute = areaRoute;
        if (mFilterViewType != null) {
            mFilterViewType.setAreaRoute(areaRoute);
        }
    }

    /**
     * What the current bar has chosen, as text for the recent-filter history; "" before a bar is
     * built.
     */
    public String getRecentContent() {
        return mFilterViewType == null ? "" : mFilterViewType.getRecentContent();
    }
}
