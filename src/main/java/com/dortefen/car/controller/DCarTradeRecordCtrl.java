package com.dortefen.car.controller;

/**
 * Trade record area of the detail ("car_trade_record").
 */
public class DCarTradeRecordCtrl extends DCarTextAreaCtrl {
}
