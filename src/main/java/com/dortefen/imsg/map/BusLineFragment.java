/*
 * Transit (bus and subway) version of the route fragment: it requests a transit search and turns
 * the result into either an error panel or a two-level list of routes and their steps. Each route
 * becomes a group row and each of its steps a child row, held in two parallel lists that the
 * expandable adapter reads directly. Group clicks are logged and passed to an optional
 * TransitRouteListener with the group index, and only one group stays expanded at a time.
 */
package com.dortefen.imsg.map;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;

import java.util.ArrayList;
import java.util.List;

public class BusLineFragment extends BaseLineFragment {
    private RelativeLayout mBuslinenolocation;
    private TextView buslineerrortvsmall;
    private TextView buslineerrortvbig;
    private ImageView buslineerrorimg;
    private ExpandableListView mExpandListView;
    private List<BusLineModel> mGroupLists = new ArrayList<>();   // group item 显示的总数据
    private List<List<BusLineModel>> mChildLists = new ArrayList<>();  // child item显示的总数据
    /**
     * Optional and may be null; receives the index of a tapped route.
     */
    private TransitRouteListener mTransitRouteListener;
    /**
     * Entrance point of every step of every route, in order, refilled on each successful result.
     */
    private List<LatLng> mLatLngs = new ArrayList<>();

    @Override
    protected void registerSearch(RoutePlanSearch search, PlanNode stNode, PlanNode enNode, String city) {
        search.transitSearch(new TransitRoutePlanOption().from(stNode).to(enNode).city(city));
    }

    @Override
    protected void showError() {
        setBuslineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
    }

    @Override
    protected int initLayout() {
        return R.layout.im_fg_busline;
    }

    @Override
    protected void initViewById(View view) {
        mBuslinenolocation = (RelativeLayout) view.findViewById(R.id.busline_no_location);
        buslineerrortvsmall = (TextView) view.findViewById(R.id.busline_error_tv_small);
        buslineerrortvbig = (TextView) view.findViewById(R.id.busline_error_tv_big);
        buslineerrorimg = (ImageView) view.findViewById(R.id.busline_error_img);
        mExpandListView = (ExpandableListView) view.findViewById(R.id.busline_expand);
    }

    /**
     * Switches to the error panel: shows the no-location layout, hides the list, and sets the
     * image and both texts. Each view is null-checked, so a layout missing one of these ids still
     * updates the rest.
     */
    private void setBuslineError(int imgid, String errorTextBig, String errorTextSmall) {
        if (null != mBuslinenolocation) {
            mBuslinenolocation.setVisibility(View.VISIBLE);
        }
        if (null != mExpandListView) {
            mExpandListView.setVisibility(View.GONE);
        }
        if (null != buslineerrorimg) {
            buslineerrorimg.setBackgroundResource(imgid);
        }
        if (null != buslineerrortvbig) {
            buslineerrortvbig.setText(errorTextBig);
        }
        if (null != buslineerrortvsmall) {
            buslineerrortvsmall.setText(errorTextSmall);
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        super.onGetTransitRouteResult(transitRouteResult);
        //抛出error的异常处理
        if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD ||
                transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR ||
                transitRouteResult.error == SearchResult.ERRORNO.KEY_ERROR ||
                transitRouteResult.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
            // The checks are separate ifs, but each tests a different error value, so at most one
            // branch sets the panel; any error code not listed leaves the current views as they
            // are.
            setBuslineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
        }
        if (transitRouteResult.error == SearchResult.ERRORNO.NETWORK_ERROR ||
                transitRouteResult.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
            setBuslineError(R.drawable.job_map_busline_nolocation, "网络连接失败", "请检查您的网络设置");
        }
        if (transitRouteResult.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
            setBuslineError(R.drawable.job_map_busline_nolocation, "该城市不支持公交搜索", "建议您采取其他方式出行");
        }
        if (transitRouteResult.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
            setBuslineError(R.drawable.job_map_busline_nolocation, "不支持跨城市公交", "建议您采取其他方式出行");
        }
        if (transitRouteResult.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
            setBuslineError(R.drawable.job_map_busline_nolocation, "距离很近", "建议您直接步行过去");
        }
        if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // A NO_ERROR result with a null or empty route list is still shown as a planning
            // failure.
            if (transitRouteResult.getRouteLines() == null || transitRouteResult.getRouteLines().size() <= 0) {
                setBuslineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
            } else {
                setTransitRoute(transitRouteResult);
            }
        }
    }

    /**
     * Clears mGroupLists and mChildLists and fills them from this result, so a second result
     * replaces the first.
     */
    private void setTransitRoute(TransitRouteResult transitRouteResult) {
        if (null != mBuslinenolocation) {
            mBuslinenolocation.setVisibility(View.GONE);
        }
        if (null != mExpandListView) {
            mExpandListView.setVisibility(View.VISIBLE);
        }
        List<TransitRouteLine> routeLineLists = transitRouteResult.getRouteLines();
        BusLineModel busLineModel;
        // The list is already made visible before this return; the only caller here reaches this
        // method only with a non-empty list.
        if (routeLineLists == null) return;
        mGroupLists.clear();
        mChildLists.clear();
        // Points from an earlier result are dropped together with the two row lists.
        mLatLngs.clear();
        for (int i = 0; i < routeLineLists.size(); i++) {
            // Group i describes route i, and mChildLists.get(i) holds that route's steps, so both
            // lists must keep the same order and length for the adapter.
            busLineModel = MapUtils.getBusLineModel(routeLineLists.get(i));
            mGroupLists.add(busLineModel);
            List<TransitRouteLine.TransitStep> transitSteps = routeLineLists.get(i).getAllStep();

            List<BusLineModel> itemLists = new ArrayList<>();  // 存放组中的子数据
            for (int j = 0; j < transitSteps.size(); j++) {
                BusLineModel routeChildModel = new BusLineModel();
                LatLng latLng = transitSteps.get(j).getEntrance().getLocation();
                mLatLngs.add(latLng);
                routeChildModel.line = transitSteps.get(j).getInstructions();

                TransitRouteLine.TransitStep.TransitRouteStepType type = transitSteps.get(j).getStepType();
                // Step types other than bus, subway and walking leave type null.
                String busType = null;
                if (type.equals(TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE)) {
                    busType = "公交";
                } else if (type.equals(TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY)) {
                    busType = "地铁";
                } else if (type.equals(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING)) {
                    busType = "步行";
                }
                routeChildModel.type = busType;
                itemLists.add(routeChildModel);
            }
            mChildLists.add(itemLists);
        }

        // A new adapter is built for every result; it reads mGroupLists and mChildLists by
        // reference.
        final BuslineExpandAdapter buslineExpandAdapter = new BuslineExpandAdapter(getActivity(), mGroupLists, mChildLists);
        if (null != mExpandListView) {
            mExpandListView.setAdapter(buslineExpandAdapter);
            mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    ActionLogUtils.writeActionLogNC(getActivity(), "detailmap", "gongjiaoluxian");
                    if (mTransitRouteListener != null) {
                        mTransitRouteListener.showRoute(i);
                    }
                    // Returning false lets the list still expand or collapse the tapped group
                    // after the log entry and the listener call.
                    return false;
                }
            });

            mExpandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Collapses every other expanded group, so expanding route 2 while route 0 is
                    // open leaves only route 2 open.
                    for (int i = 0; i < buslineExpandAdapter.getGroupCount(); i++) {
                        if (groupPosition == i) {
                            continue;
                        }
                        if (mExpandListView.isGroupExpanded(i)) {
                            mExpandListView.collapseGroup(i);
                        }
                    }
                }
            });
        }
    }

    /**
     * Can be set before or after results arrive, because the click handler reads the field at
     * click time.
     */
    public void setTransitRouteListener(TransitRouteListener transitRouteListener) {
        this.mTransitRouteListener = transitRouteListener;
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }
}
