// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.TransitRouteLine): a public-transport route;
// each step is a bus line, a subway line or a walk.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public TransitRouteLine(List<TransitStep> steps) {
        super(steps);
    }

    public static class TransitStep extends RouteStep {

        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        private final TransitRouteStepType stepType;

        public TransitStep(RouteNode entrance, String instructions, int distance, int duration,
                           TransitRouteStepType stepType) {
            super(entrance, instructions, distance, duration);
            this.stepType = stepType;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }
    }
}
