package com.dortefen.hybrid.oldpublishcommunityselect;

import java.util.List;

/**
 * View driven by CommunityPresenter; called only while it is bound.
 */
public interface ICommunityActivity {

    void refreshList(List<CommunityBean> list);

    void showClearBtn();

    void hindClearBtn();

    void showContentView();

    void showEmptyView();

    void finishView();

    void showDivider();

    void hideDivider();

    void showInvalidateInputDialog();

    void updateBtnToConfirm();

    void updateBtnToCancel();
}
