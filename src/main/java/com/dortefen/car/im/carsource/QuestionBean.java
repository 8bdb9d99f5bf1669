/*
 * Holds a title and its list of car-source items.
 */
package com.dortefen.car.im.carsource;

import java.util.List;

public class QuestionBean {
    public String title;
    public List<IMCarSourceItem> list;

}
