package com.dortefen.car.controller;

/**
 * Partner service area of the detail ("youxinservice_area").
 */
public class DCarYouXinServiceAreaCtrl extends DCarTextAreaCtrl {
}
