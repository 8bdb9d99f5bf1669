package com.dortefen.car.utils;

public class CarFilterUtils {

    //工程车接口的type参数值
    public static String GCC = "gongchengche";

    //货车接口的type参数值
    public static String HC = "huoche";

    /**
     * 是否是工程车
     *
     * @param value
     * @return
     */
    public static boolean isGCC(String value) {
        return GCC.equals(value);
    }

    /**
     * 工程车或货车
     *
     * @param value
     * @return
     */
    public static boolean isGKH(String value) {
        return GCC.equals(value) || HC.equals(value);
    }
}
