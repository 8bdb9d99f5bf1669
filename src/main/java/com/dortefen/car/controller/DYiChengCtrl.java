package com.dortefen.car.controller;

/**
 * One-stop recommendation area of the detail ("ycgc_recomm_area").
 */
public class DYiChengCtrl extends DCarTextAreaCtrl {
}
