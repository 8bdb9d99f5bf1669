// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.core.RouteLine): a route: its steps, total distance
// (m, the sum of the steps) and duration (s, the sum of the steps).
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {

    private final List<T> steps;

    public RouteLine(List<T> steps) {
        this.steps = new ArrayList<>(steps);
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        int sum = 0;
        for (T step : steps) {
            sum += step.getDistance();
        }
        return sum;
    }

    public int getDuration() {
        int sum = 0;
        for (T step : steps) {
            sum += step.getDuration();
        }
        return sum;
    }
}
