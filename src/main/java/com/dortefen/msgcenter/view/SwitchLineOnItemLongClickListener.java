package com.dortefen.msgcenter.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hears a long press on an item view of a SwitchLineView; position is the item's child index.
 */
public interface SwitchLineOnItemLongClickListener {
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
