package com.dortefen.car.controller;

/**
 * "Ask the experts" area of the detail ("ask_experts_area"): questions answered by experts, laid
 * out as the ask-the-owner area.
 */
public class DCarExpertAnswerCtrl extends DCarManAnswerCtrl {
}
