package com.dortefen.car.network.response;

import com.dortefen.car.model.CarBaseType;

/**
 * The common type of the car trade line's request answers; each answer adds the fields it
 * carries (see {@link CarFloorPriceResponse}, {@link CarAXBCaptchaResponse}).
 */
public class CarBaseResponse implements CarBaseType {
}
