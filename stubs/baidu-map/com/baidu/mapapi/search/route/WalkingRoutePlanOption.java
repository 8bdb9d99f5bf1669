// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.WalkingRoutePlanOption): a walking route search
// from one node to another.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {

    PlanNode from;
    PlanNode to;

    public WalkingRoutePlanOption from(PlanNode value) {
        from = value;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode value) {
        to = value;
        return this;
    }
}
