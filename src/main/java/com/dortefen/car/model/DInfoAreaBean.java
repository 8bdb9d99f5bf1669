/*
 * Holds a titled info area whose mainItems are shown three to a row and whose extendItems follow
 * one per entry. getItems flattens both lists into one mixed list, and getType returns the fixed
 * string "scrollerContent".
 */
package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.ArrayList;

public class DInfoAreaBean extends DBaseCtrlBean {
    public String title;
    public InfoJumpBean infoJumpBean;
    /**
     * Starts empty, so getItems returns only the extend items when no main items were set.
     */
    public ArrayList<InfoAreaItem> mainItems = new ArrayList<>();
    public ArrayList<InfoAreaItem> extendItems = new ArrayList<>();

    public static class InfoJumpBean{
        public String title;
        public TransferBean transferBean;
    }

    public static class InfoAreaItem{
        public String title;
        public String content;
    }

    public static class InfoAreaRowItem{
        public InfoAreaItem item1;
        public InfoAreaItem item2;
        public InfoAreaItem item3;
    }

    /**
     * Builds rows from mainItems in steps of three and leaves item2 or item3 null at the end. It
     * then appends each extendItem as is. For example, 7 main and 2 extend items give rows
     * (0,1,2), (3,4,5) and (6,null,null), then the 2 items, for 5 entries in all.
     */
    public ArrayList<Object> getItems(){
        final ArrayList<Object> items = new ArrayList<>();
        for(int i = 0,size = mainItems.size();i < size;i = i + 3){
            InfoAreaRowItem infoAreaRowItem = new InfoAreaRowItem();
            infoAreaRowItem.item1 = mainItems.get(i);
            if(i + 1 < mainItems.size()){
                infoAreaRowItem.item2 = mainItems.get(i + 1);
            }
            if(i + 2 < mainItems.size()){
                infoAreaRowItem.item3 = mainItems.get(i + 2);
            }
            items.add(infoAreaRowItem);
        }
        items.addAll(extendItems);
        return items;
    }

    @Override
    public String getType() {
        return "scrollerContent";
    }
}
