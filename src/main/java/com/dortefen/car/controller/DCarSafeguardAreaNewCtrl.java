package com.dortefen.car.controller;

/**
 * Car guarantee area of the detail for the new trade flow.
 */
public class DCarSafeguardAreaNewCtrl extends DCarTextAreaCtrl {

    public static final String TAG_NAME = "car_safeguard_area_new";
}
