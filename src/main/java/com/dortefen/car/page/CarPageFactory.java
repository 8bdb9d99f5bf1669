/*
 * Resolves a page class from the page type alone: each request is logged, "list" maps to the car
 * info list activity, and any other type, including null, gives null.
 */
package com.dortefen.car.page;

import com.dortefen.car.activity.CarInfoListFragmentActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.tradeline.page.IPage;
import com.dortefen.tradeline.page.IPageFactory;

public class CarPageFactory implements IPageFactory {
    @Override
    public Class<? extends IPage> getPage(String listName, String pageType) {
        LOGGER.d("TAG", "SalePageFactory getPage listName=" + listName + ",pageType=" + pageType);
        if ("list".equals(pageType)) {
            return CarInfoListFragmentActivity.class;
        }
        return null;
    }
}
