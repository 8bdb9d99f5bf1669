package com.dortefen.msgcenter.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hears a tap on an item view of a SwitchLineView; position is the item's child index.
 */
public interface SwitchLineOnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
