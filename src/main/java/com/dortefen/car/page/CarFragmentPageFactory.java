/*
 * Maps a list name and page type to the fragment class to show, returning null when no class
 * applies. A list name held in the static mSaleListNames list skips the page-type checks and gets
 * null.
 */
package com.dortefen.car.page;

import com.dortefen.car.fragment.ListFragment;
import com.dortefen.tradeline.fragment.MapFragment;
import com.dortefen.tradeline.page.IPage;
import com.dortefen.tradeline.page.IPageFactory;

import java.util.ArrayList;

public class CarFragmentPageFactory implements IPageFactory {
    private static ArrayList<String> mSaleListNames = new ArrayList<>();

    @Override
    public Class<? extends IPage> getPage(String listName, String pageType) {

        if (mSaleListNames.contains(listName)) {

        }else {

            // Only "native_list" and "map" yield a class; "detail" and any other type, including
            // null, give null.
            if ("native_list".equals(pageType)) {

                return ListFragment.class;

            } else if ("detail".equals(pageType)) {

                return null;

            }
            else if ("map".equals(pageType)) {

                return MapFragment.class;

            } else {

                return null;

            }
        }
        return null;
    }
}
