/*
 * The row contract shared by section adapters: title, subtitle, selection flag and group id.
 */
package com.dortefen.cityselect.adapter;

/**
 * 分组列表的一行：分组标题行（isSection）或普通行，sectionId 相同的行属于同一组
 */
public interface ISectionEntity {
    String getTitle();

    String getSubTitle();

    boolean isSelected();

    void setSelected(boolean selected);

    int getSectionId();

    boolean isSection();
}
