package com.dortefen.car.model;

/**
 * Title and price of a car as its share picture shows them.
 */
public class DCarShareTitlebean implements CarBaseType {
    public String title;
    public String price;
    public String priceUnit;
}
