// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.WalkingRouteLine): a walking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    public WalkingRouteLine(List<WalkingStep> steps) {
        super(steps);
    }

    public static class WalkingStep extends RouteStep {
        public WalkingStep(RouteNode entrance, String instructions, int distance, int duration) {
            super(entrance, instructions, distance, duration);
        }
    }
}
