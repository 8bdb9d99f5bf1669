package com.dortefen.car.controller;

/**
 * Car guarantee area of the detail (the older trade flow).
 */
public class DCarSafeguardAreaCtrl extends DCarTextAreaCtrl {

    public static final String TAG_NAME = "car_safeguard_area";
}
