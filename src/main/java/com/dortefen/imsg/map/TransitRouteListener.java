package com.dortefen.imsg.map;

/**
 * The page hosting the transit list: shows the route the user opened on the map.
 */
public interface TransitRouteListener {
    void showRoute(int index);
}
