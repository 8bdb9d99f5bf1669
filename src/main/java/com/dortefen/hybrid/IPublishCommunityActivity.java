/*
 * View side of the community selection screen, driven by PublishCommunitySelectPresenter: list or
 * empty state, clear button, invalid input dialog and closing.
 */
package com.dortefen.hybrid;

import com.dortefen.hybrid.beans.PublishCommunityBean;

import java.util.List;

public interface IPublishCommunityActivity {

    void refreshList(List<PublishCommunityBean> keyValueBeans);

    void showEmptyView();

    void showContentView();

    void showClearBtn();

    void hindClearBtn();

    void finishView();

    void showInvalidateInputDialog();

}
