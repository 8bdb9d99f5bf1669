package com.dortefen.todaynews.model;

/**
 * The weather header of the recommend list: today's weather of the city and how many people care
 * about it ("##" in the texts stands for the number).
 */
public class NewsWeatherItemBean {

    public NewsWeatherBean newsWeatherBean;

    public NewsCareBean newsCareBean;

    public static class NewsWeatherBean {
        public int temperature;
        public int temperature_low;
        public int temperature_high;
        public String condition;
        public String aqiquality;
        public String aqinum;
    }

    public static class NewsCareBean {
        public String cityId;
        public boolean isCare;
        public long number;
        public String careText;
        public String noCareText;
    }
}
