// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.TransitRoutePlanOption): a public-transport route
// search from one node to another in a city.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

    PlanNode from;
    PlanNode to;
    String city;

    public TransitRoutePlanOption from(PlanNode value) {
        from = value;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode value) {
        to = value;
        return this;
    }

    public TransitRoutePlanOption city(String value) {
        city = value;
        return this;
    }
}
