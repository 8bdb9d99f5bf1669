package com.dortefen.model;

import java.io.Serializable;

/**
 * A contact of the contact picker: name, phone, first letter for the index, place in the list, whether checked and the matched span [start, end) of a search.
 */
public class ContactPickerBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String phone;
    public String firstLetter;
    public int position;
    public boolean isChecked;
    public int start;
    public int end;
}
