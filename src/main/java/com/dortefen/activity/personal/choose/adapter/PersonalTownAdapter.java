package com.dortefen.activity.personal.choose.adapter;

import android.content.Context;

/**
 * The town column of the hometown picker: rows and marking as the county column.
 */
public class PersonalTownAdapter extends PersonalCountyAdapter {

    public PersonalTownAdapter(Context context) {
        super(context);
    }
}
