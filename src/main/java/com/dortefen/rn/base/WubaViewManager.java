package com.dortefen.rn.base;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;

/**
 * 项目内RN原生视图管理器的基类，未指定名称时以类名作为JS侧的组件名。
 */
public abstract class WubaViewManager<T extends View> extends SimpleViewManager<T> {

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
