package com.dortefen.car.carfilter;

import android.os.Bundle;

import com.dortefen.car.carfilter.sidemore.FilterSideMoreController;

/**
 * "More" panel of the filter dialog: the same sectioned option list as the side "more" drawer.
 */
public class FilterMoreController extends FilterSideMoreController {

    public FilterMoreController(ViewController viewController, Bundle bundle) {
        super(viewController, bundle);
    }
}
