package com.dortefen.car.model;

import java.util.List;

/**
 * The price analysis of a car: the price figure and its trend points, drawn by ChartView.
 */
public class DTagsTitleAreaBean implements CarBaseType {
    public PricePart pricePart;

    public static class PricePart implements CarBaseType {
        /** the car's current price (a number, drawn as the chart's last point) */
        public String price;
        public Analyse analyse;
    }

    public static class Analyse implements CarBaseType {
        public String figure_text;
        public String unit_text;
        public String description;
        public List<AnalyseTend> analyseTends;
    }

    public static class AnalyseTend implements CarBaseType {
        public String title;
        /** the price at this point, as a number */
        public String text;
    }
}
