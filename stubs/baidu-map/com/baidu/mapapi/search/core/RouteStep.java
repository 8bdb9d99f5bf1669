// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.core.RouteStep): one step of a route: where it starts,
// what to do, how far (m) and how long (s).
package com.baidu.mapapi.search.core;

public class RouteStep {

    private final RouteNode entrance;
    private final String instructions;
    private final int distance;
    private final int duration;

    public RouteStep(RouteNode entrance, String instructions, int distance, int duration) {
        this.entrance = entrance;
        this.instructions = instructions;
        this.distance = distance;
        this.duration = duration;
    }

    public RouteNode getEntrance() {
        return entrance;
    }

    public String getInstructions() {
        return instructions;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
