/*
 * Shows a list of menu items and runs the picked one's onItemClick. The default is a PopupMenu
 * anchored to the given view; after setUseNewUi(true) it shows an AlertDialog item list instead.
 * In both forms an item's position in the list is its index, which maps a pick back to the item.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.menus;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

/**
 * Shows the title's "more" menu: a pop-up under the button, or with the new look a list sheet;
 * a pick runs the item.
 */
public class IMMoreMenuComponent {

    /**
     * False until set, so the anchored pop-up is the default.
     */
    private boolean mUseNewUi;

    public void setUseNewUi(boolean useNewUi) {
        mUseNewUi = useNewUi;
    }

    public boolean isUseNewUi() {
        return mUseNewUi;
    }

    public void show(View anchor, final List<IMMoreMenuItem> items) {
        // Null or empty lists show nothing, so the pop-up never opens empty.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (mUseNewUi) {
            String[] texts = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                texts[i] = items.get(i).onContent();
            }
            new AlertDialog.Builder(anchor.getContext()).setItems(texts, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    // which is the picked row's position, equal to the item's index, because texts
                    // were filled in list order.
                    items.get(which).onItemClick();
                }
            }).show();
            return;
        }
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < items.size(); i++) {
            // The item id and order are both the list index, so the click handler can map an id
            // straight back to its item.
            menu.getMenu().add(Menu.NONE, i, i, items.get(i).onContent());
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int index = item.getItemId();
                // Ids outside the list are left unhandled and return false.
                if (index >= 0 && index < items.size()) {
                    items.get(index).onItemClick();
                    return true;
                }
                return false;
            }
        });
        menu.show();
    }
}
