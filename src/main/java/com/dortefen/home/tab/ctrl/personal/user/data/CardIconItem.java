/*
 * Builds one card cell from a parsed ContentBean and decides whether that cell has the fields its
 * style needs; both card beans call fromPreData for each content entry they take.
 */
package com.dortefen.home.tab.ctrl.personal.user.data;

import android.text.TextUtils;

public class CardIconItem extends MyCenterItemBaseData {
    public static final String TYPE_IMG = "img";
    public static final String TYPE_ICON = "icon";
    public static final String TYPE_TXT = "txt";
    public static final String RED_TAG = "red";

    public String style;
    public String number;
    public String bigimg;

    public static CardIconItem fromPreData(ContentBean contentBean) {
        CardIconItem item = new CardIconItem();
        item.setIcon(contentBean.getIconurl());
        item.setAction(contentBean.getAction());
        item.setTitle(contentBean.getTitleX());
        item.setActionParam(contentBean.getParams());
        item.setPageType(contentBean.getPagetype());
        item.setActionType(contentBean.getType());
        item.style = contentBean.getStyle();
        item.number = contentBean.getNumber();
        item.bigimg = contentBean.getBigImage();
        // Only the exact mark red adds a red dot; any other mark adds none.
        if (!TextUtils.isEmpty(contentBean.getMark()) && RED_TAG.equals(contentBean.getMark())) {
            item.setRedDot(new RedDot());
        }

        // A non-empty rightnumber becomes superscript text, for example 4.
        if (!TextUtils.isEmpty(contentBean.getRightnumber())) {
            SuperScript superScript = new SuperScript();
            superScript.setText(contentBean.getRightnumber());
            item.setSuperScript(superScript);
        }
        return item;
    }

    /**
     * 返回true表示该项缺少所需字段，未知style同样返回true
     */
    public boolean isValid() {
        boolean result = false;
        // style must be non-null, because switching on a null String throws NullPointerException.
        // Example: style txt with title and action set but number empty returns true, so
        // MyCenterGroupBean drops that cell; the icon case defers to isFiledValid.
        switch (style) {
            case TYPE_IMG:
                result = TextUtils.isEmpty(bigimg) || TextUtils.isEmpty(action);
                break;
            case TYPE_TXT:
                result = TextUtils.isEmpty(title) || TextUtils.isEmpty(number) || TextUtils.isEmpty(action);
                break;
            case TYPE_ICON:
                result = isFiledValid();
                break;
            default:
                result = true;
                break;
        }
        return result;
    }
}
