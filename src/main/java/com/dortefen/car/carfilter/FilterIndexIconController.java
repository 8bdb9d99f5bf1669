package com.dortefen.car.carfilter;

import android.os.Bundle;

import com.dortefen.car.carfilter.hcfilter.FilterIndexIconHCController;

/**
 * Brand panel with letter index and logos of the filter dialog; the same panel the trucks use.
 */
public class FilterIndexIconController extends FilterIndexIconHCController {

    public FilterIndexIconController(ViewController viewController, Bundle bundle) {
        super(viewController, bundle);
    }
}
