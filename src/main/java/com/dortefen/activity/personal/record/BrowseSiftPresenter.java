package com.dortefen.activity.personal.record;

/**
 * Loads, filters and deletes the records of one history page.
 */
public interface BrowseSiftPresenter {

    void setInitCateIds(String cateIds);

    void requestListData();

    void filterListData(String cateId);

    void deleteSelectedRecord();

    void deleteOutOfDate();

    /** Deletes one record (long press, "delete"). */
    void deleteRecord(RecordBean bean);

    void unRegisterFilterResponse();
}
