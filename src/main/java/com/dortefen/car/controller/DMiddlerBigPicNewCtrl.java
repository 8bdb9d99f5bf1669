package com.dortefen.car.controller;

/**
 * Middle picture area of the detail ("car_mid_image_new_area"), shown as the older middle picture
 * area. A class of its own, since the share poster looks each one up by its exact class.
 */
public class DMiddlerBigPicNewCtrl extends DMiddleBigPicCtrl {
}
