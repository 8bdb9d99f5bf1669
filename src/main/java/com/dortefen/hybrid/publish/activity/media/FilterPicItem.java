/*
 * Builds a filtered view of a PicItem list, keeping for each kept item both its position in the
 * source list and its position among the kept items, so callers can map between the two index
 * spaces. filterPicItems produces the wrapped list, getByOriginIndex and getByFilterIndex look an
 * entry up by either index, and getAllPicItem strips the wrappers back to a plain PicItem list.
 */
package com.dortefen.hybrid.publish.activity.media;

import com.dortefen.utils.PicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 过滤图片/视频item
 */
public class FilterPicItem implements Serializable {
    public final PicItem picItem;
    public final int originIndex;//item在原data中的index
    public final int currentIndex;//item在通过过滤器过滤后的data中的index

    public FilterPicItem(PicItem picItem, int originIndex, int currentIndex) {
        this.picItem = picItem;
        this.originIndex = originIndex;
        this.currentIndex = currentIndex;
    }

    /**
     * Keeps only items whose itemType equals filterMask exactly, an equality test rather than a
     * bit test. Example: source types [A, B, A] with mask A gives entries (origin 0, current 0)
     * and (origin 2, current 1). Null or empty input yields a new empty list.
     */
    public static ArrayList<FilterPicItem> filterPicItems(ArrayList<PicItem> sourceData,
                                                          int filterMask) {
        if (sourceData == null || sourceData.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<FilterPicItem> filterPicItems = new ArrayList<>(sourceData.size());
        for (int i = 0; i < sourceData.size(); i++) {
            PicItem picItem = sourceData.get(i);
            if (picItem.itemType == filterMask) {
                // currentIndex is read from the result size before the add, so it always equals
                // the entry's own position in the returned list.
                filterPicItems.add(
                        new FilterPicItem(picItem, //item
                                i,//item的原始位置
                                filterPicItems.size()));//item当前位置（过滤后位置）
            }
        }
        // Capacity was sized for the whole source, so unused slots are released once filtering is
        // done.
        filterPicItems.trimToSize();
        return filterPicItems;
    }

    /**
     * Linear scan returning the first entry with a matching originIndex, or null when none matches
     * or the list is null or empty.
     */
    public static FilterPicItem getByOriginIndex(ArrayList<FilterPicItem> data, int originIndex) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        for (FilterPicItem item : data) {
            if (item.originIndex == originIndex) {
                return item;
            }
        }
        return null;
    }

    public static FilterPicItem getByFilterIndex(ArrayList<FilterPicItem> data, int filterIndex) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        for (FilterPicItem item : data) {
            if (item.currentIndex == filterIndex) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns a new list in the same order as the wrappers, empty for null or empty input.
     */
    public static ArrayList<PicItem> getAllPicItem(ArrayList<FilterPicItem> filterPicItems) {
        if (filterPicItems == null || filterPicItems.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<PicItem> result = new ArrayList<>();
        for (int i = 0; i < filterPicItems.size(); i++) {
            result.add(filterPicItems.get(i).picItem);
        }
        return result;
    }
}
