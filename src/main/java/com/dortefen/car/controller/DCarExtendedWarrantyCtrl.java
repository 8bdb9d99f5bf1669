package com.dortefen.car.controller;

/**
 * Extended warranty offer of the detail ("usedCar_extended_warranty").
 */
public class DCarExtendedWarrantyCtrl extends DCarTextAreaCtrl {
}
