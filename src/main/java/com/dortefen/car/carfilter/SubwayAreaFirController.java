package com.dortefen.car.carfilter;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.car.carfilter.hcfilter.FilterListHCCascadeController;

/**
 * Area panel of the filter dialog: districts, then their sub-areas, each level a cascade list that loads its children from FILTER_CASCADE_URL when the bean has none.
 */
public class SubwayAreaFirController extends FilterListHCCascadeController {

    public SubwayAreaFirController(Context context, ViewController viewController, Bundle bundle) {
        super(viewController, bundle);
    }
}
