package com.dortefen.car.controller;

/**
 * Seller area of the truck detail ("hc_merchant_info_area"): the same area as the car one.
 */
public class CarMerchantInfoHcCtrl extends CarMerchantInfoCtrl {
}
