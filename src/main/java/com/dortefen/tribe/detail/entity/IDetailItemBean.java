package com.dortefen.tribe.detail.entity;

/**
 * One row of the post detail list; its view type picks the delegate that shows it.
 */
public interface IDetailItemBean {

    int getViewType();
}
