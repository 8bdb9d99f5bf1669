package com.dortefen.car.controller;

/**
 * Worry-free new-car area of the detail.
 */
public class DNewCarelessCarnewAreaCtrl extends DCarTextAreaCtrl {

    public static final String TAG_NAME = "new_careless_carnew_area";
}
