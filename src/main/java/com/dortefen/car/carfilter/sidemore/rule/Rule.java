package com.dortefen.car.carfilter.sidemore.rule;

import com.dortefen.tradeline.model.FilterItemBean;

import java.util.HashMap;

/**
 * Turns a tapped option of a filter item into the request params it stands for.
 */
public interface Rule {

    HashMap<String, String> generateRule(FilterItemBean parent, FilterItemBean item);
}
