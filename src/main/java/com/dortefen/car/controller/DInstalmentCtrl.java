package com.dortefen.car.controller;

/**
 * Instalment row of the used-car detail ("car_instalment"): the same row as the trucks' one.
 */
public class DInstalmentCtrl extends DHCInstalmentCtrl {
}
