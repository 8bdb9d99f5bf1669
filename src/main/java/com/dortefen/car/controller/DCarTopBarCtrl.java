package com.dortefen.car.controller;

import com.dortefen.tradeline.detail.controller.DTopBarCtrl;

/**
 * The plain top bar of the car detail (when the page has no gradient title): back, title and the
 * share button, as the trade-line detail's top bar; the detail page pads it below the status bar.
 */
public class DCarTopBarCtrl extends DTopBarCtrl {
}
