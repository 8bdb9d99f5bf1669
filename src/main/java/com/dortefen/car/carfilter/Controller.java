/*
 * Abstract base whose subclasses supply the view a controller shows.
 */
package com.dortefen.car.carfilter;

import android.view.View;

public abstract class Controller {

	public abstract View onCreateView();

}
