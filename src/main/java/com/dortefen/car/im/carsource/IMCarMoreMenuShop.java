/*
 * Adds an item to the chat's "more" menu that opens a shop page: it supplies its icon and label,
 * and on click it jumps to the action string given at construction, if there is one.
 */
package com.dortefen.car.im.carsource;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.car.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * 描述：“更多”面板上的按钮（进店）
 */
public class IMCarMoreMenuShop extends IMMoreMenuItem {

    public static final String TYPE = "TYPE_SHOP";
    public static final String ITEMVALUE = "进店";
    private String action = "";

    public IMCarMoreMenuShop(IMChatContext chatContext, String action) {
        super(chatContext, TYPE);
        this.action = action;
    }

    @Override
    public int onDrawableId() {
        return R.drawable.car_im_menu_item_shop;
    }

    @Override
    public String onContent() {
        return ITEMVALUE;
    }

    @Override
    public void onItemClick() {
        // An empty action makes the click do nothing.
        if (!TextUtils.isEmpty(action)) {
            LOGGER.d(TYPE, "action = " + action);
            PageTransferManager.jump(getContext(), action);
        }
    }

    public Context getContext() {
        // Returns null when no chat context is attached.
        return getChatContext() == null ? null : getChatContext().getContext();
    }
}
