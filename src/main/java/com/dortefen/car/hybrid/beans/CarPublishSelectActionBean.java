package com.dortefen.car.hybrid.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The options of one select field of the car publish page, as the select-data url answers:
 * the field's title and param name and its options (text shown, value sent).
 */
public class CarPublishSelectActionBean implements Serializable {

    public String title;
    public String paramname;
    public List<Item> data = new ArrayList<>();

    public static class Item implements Serializable {
        public String text;
        public String value;
    }
}
