/*
 * Walking-route tab of the route planner. registerSearch issues a walking search between the given
 * nodes, and the search calls back onGetWalkingRouteResult. That callback either shows an error
 * panel for a set of error codes or, on success, collects each step of the first route line and
 * hands the instruction texts to WalkLineAdapter. The error panel and the list are shown one at a
 * time: setWalklineError hides the list and setWalkLines hides the panel. Both use views bound in
 * initViewById, so that binding has to happen before any error or result is shown.
 */
package com.dortefen.imsg.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dortefen.im.R;

import java.util.ArrayList;
import java.util.List;

public class WalkLineFragment extends BaseLineFragment {
    private WalkLineAdapter mWalkLineAdapter;
    private ListView mListView;
    /**
     * Entrance location of each step of the latest route, in step order, kept parallel to
     * mTransitList.
     */
    private List<LatLng> mLatLngs = new ArrayList<LatLng>();
    /**
     * Instruction text of each step of the latest route. This is the same list object the adapter
     * displays.
     */
    private List<String> mTransitList = new ArrayList<String>();
    private ImageView walklineerrorimg;
    private TextView walklineerrortvbig;
    private TextView walklineerrortvsmall;
    private RelativeLayout mWalklinenolocation;

    @Override
    protected void registerSearch(RoutePlanSearch routePlanSearch, PlanNode start, PlanNode end, String city) {
        // With no search object, no request is made and no result or error is shown.
        if (routePlanSearch == null) {
            return;
        }
        // The city argument is not used for a walking search; only the start and end nodes are
        // passed.
        routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(start).to(end));
    }

    @Override
    protected void showError() {
        // The generic failure panel, with an empty secondary line.
        setWalklineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
    }

    /**
     * Swaps the list out for the error panel and fills the image and both text lines.
     */
    private void setWalklineError(int img, String bigText, String smallText) {
        mWalklinenolocation.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        walklineerrorimg.setBackgroundResource(img);
        walklineerrortvbig.setText(bigText);
        walklineerrortvsmall.setText(smallText);
    }

    @Override
    protected int initLayout() {
        return R.layout.im_fg_walkline;
    }

    @Override
    protected void initViewById(View v) {
        mWalklinenolocation = (RelativeLayout) v.findViewById(R.id.walkline_no_location);
        walklineerrortvsmall = (TextView) v.findViewById(R.id.walkline_error_tv_small);
        walklineerrortvbig = (TextView) v.findViewById(R.id.walkline_error_tv_big);
        walklineerrorimg = (ImageView) v.findViewById(R.id.walkline_error_img);
        mListView = (ListView) v.findViewById(R.id.walkline_item_listview);
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        super.onGetWalkingRouteResult(walkingRouteResult);
        // Each check is a separate if, but the error has one value, so at most one panel is set.
        // Codes not listed in any branch leave the current view unchanged.
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD
                || walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
                || walkingRouteResult.error == SearchResult.ERRORNO.KEY_ERROR
                || walkingRouteResult.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
            setWalklineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NETWORK_ERROR
                || walkingRouteResult.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
            setWalklineError(R.drawable.job_map_busline_nolocation, "网络连接失败", "请检查您的网络设置");
        }
        // These bus-related texts are shown whenever the walking result carries these codes.
        if (walkingRouteResult.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
            setWalklineError(R.drawable.job_map_busline_nolocation, "该城市不支持公交搜索", "建议您采取其他方式出行");
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
            setWalklineError(R.drawable.job_map_busline_nolocation, "不支持跨城市公交", "建议您采取其他方式出行");
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
            setWalklineError(R.drawable.job_map_busline_nolocation, "距离很近", "建议您直接步行过去");
        }
        // Only the first route line is shown. For example, a line of 3 steps gives 3 locations and
        // 3 instructions, displayed as begin, pass and end rows.
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (walkingRouteResult.getRouteLines() != null && walkingRouteResult.getRouteLines().size() > 0) {
                WalkingRouteLine walkingRouteLine = walkingRouteResult.getRouteLines().get(0);
                List<WalkingRouteLine.WalkingStep> stepList = walkingRouteLine.getAllStep();
                // Both lists are cleared so that a later result replaces the previous steps
                // instead of being appended to them.
                mLatLngs.clear();
                mTransitList.clear();
                for (int i = 0; i < stepList.size(); i++) {
                    LatLng latLng = stepList.get(i).getEntrance().getLocation();
                    mLatLngs.add(latLng);
                    String instructions = stepList.get(i).getInstructions();
                    mTransitList.add(instructions);
                }
                // The adapter receives mTransitList itself, so the next result's clear() empties
                // the list behind the old adapter just before a new adapter replaces it.
                setWalkLines(mTransitList);
            }
        }
    }

    public void setWalkLines(List<String> list) {
        mListView.setVisibility(View.VISIBLE);
        mWalklinenolocation.setVisibility(View.GONE);
        // A new adapter is built on every result, rather than notifying the old one.
        mWalkLineAdapter = new WalkLineAdapter(getActivity(), list);
        mListView.setAdapter(mWalkLineAdapter);
    }


    /**
     * Mass-transit results are ignored in this tab.
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * Indoor route results are ignored in this tab.
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }
}
