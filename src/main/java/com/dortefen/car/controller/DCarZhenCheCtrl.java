package com.dortefen.car.controller;

/**
 * Genuine-car check area of the detail ("zhenche_area").
 */
public class DCarZhenCheCtrl extends DCarTextAreaCtrl {
}
