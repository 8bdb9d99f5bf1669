package com.dortefen.sift;

/**
 * Shared names of the sift bar: which slot or panel a sift action comes from.
 */
public interface SiftInterface {

    /**
     * The filter a panel opens on. FIRST to THIRD and SORT are the plain levels of the filter;
     * the RELY/NO_AREA variants say whether button one already holds the area; MORE lists the
     * remaining filters in one panel; AREA and ALL_AREA_SUB open the area (and subway) panel.
     */
    enum FROM_TYPE {
        FIRST,
        SECOND,
        THIRD,
        SORT,
        THIRD_WITH_AREA,
        THIRD_NO_AREA,
        FOURTH_WITH_AREA,
        FOURTH_NO_AREA,
        MORE,
        MORE_NO_AREA,
        AREA,
        ALL_AREA_SUB
    }
}
