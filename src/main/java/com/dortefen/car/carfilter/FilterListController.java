package com.dortefen.car.carfilter;

import android.os.Bundle;

import com.dortefen.car.carfilter.hcfilter.FilterHCListController;

/**
 * Condition and sort list of the filter dialog. It is the trucks' list controller without a
 * dialog panel of its own: FilterController sizes the panel before building it.
 */
public class FilterListController extends FilterHCListController {

    public FilterListController(ViewController viewController, Bundle params) {
        super(viewController, params, null);
    }
}
