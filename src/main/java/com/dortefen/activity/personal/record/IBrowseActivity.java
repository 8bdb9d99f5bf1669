package com.dortefen.activity.personal.record;

/**
 * A page of the history screen (browse, dial or filter records) as BrowseSiftActivity drives it.
 */
public interface IBrowseActivity {

    /** Shows or hides the check boxes of the delete mode. */
    void onEnterDelState(boolean hasData);

    void onAllSelected(boolean checked);

    /** Deletes the checked records. */
    void onDeleteListener();

    /** Deletes the records older than {@link HistoryRecordManager#OUT_OF_DATE_DAYS} days. */
    void onClearOutOfDate();

    /** Shows only the records of that category ("-1": all). */
    void onFilterCate(String cateId);

    /** BrowseSiftActivity.INT_BROWSE, INT_DIAL or INT_FILTER. */
    int getType();
}
