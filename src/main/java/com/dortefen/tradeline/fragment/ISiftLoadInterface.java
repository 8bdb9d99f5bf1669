package com.dortefen.tradeline.fragment;

import com.dortefen.database.client.model.RecentSiftBean;

/**
 * A list page that loads a filter the user saved before.
 */
public interface ISiftLoadInterface {
    void loadFromRecentSift(RecentSiftBean bean);
}
