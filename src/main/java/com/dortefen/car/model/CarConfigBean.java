package com.dortefen.car.model;

import java.io.Serializable;

/**
 * The car configuration block of the new car-info area ("车配置"); the area keeps it for its
 * configuration entry.
 */
public class CarConfigBean implements Serializable {
}
