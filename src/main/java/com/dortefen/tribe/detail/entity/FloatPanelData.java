package com.dortefen.tribe.detail.entity;

import com.dortefen.tribe.detail.fragment.FloatPanelDialogFragment;

/**
 * What the share / manage float panel shows: the post's data and who handles a manager entry.
 */
public class FloatPanelData {
    public DetailBaseBean.DetailData detailData;
    public FloatPanelDialogFragment.ManagerListener managerListener;
}
