package com.dortefen.car.carfilter;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.car.carfilter.hcfilter.FilterListHCCascadeController;

/**
 * Area-only panel of the filter dialog (FILTER_ONLY_SHOW_AREA): the same cascade list of districts and sub-areas.
 */
public class SubwayAreaSecController extends FilterListHCCascadeController {

    public SubwayAreaSecController(Context context, ViewController viewController, Bundle bundle) {
        super(viewController, bundle);
    }
}
