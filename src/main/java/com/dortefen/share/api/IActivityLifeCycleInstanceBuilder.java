/*
 * Factory for lifecycle hooks. BaseActivity asks for a new one in each onCreate.
 */
package com.dortefen.share.api;

/**
 * 为每个分享组件页面新建一个生命周期钩子
 */
public interface IActivityLifeCycleInstanceBuilder {
    IActivityLifeCycle newInstance();
}
