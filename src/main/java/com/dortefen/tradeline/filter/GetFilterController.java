package com.dortefen.tradeline.filter;

import com.dortefen.car.carfilter.FilterController;

/**
 * A list page that owns a filter bar hands out its filter controller (null before the bar is
 * built).
 */
public interface GetFilterController {
    FilterController getFilterController();
}
