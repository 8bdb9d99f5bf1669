/*
 * Keeps the list page's cached Meta and list data rows in two greenDAO DAOs taken from the
 * application's DaoSession, behind a lazily created singleton. Meta rows are replaced per URL on
 * save, while list data rows are either inserted or updated in place. Reads by URL return the row
 * with the highest Id, or null. Each row carries a formatted save time from now(), and list data
 * also carries a visit time in epoch milliseconds.
 */
package com.dortefen.car.database;

import android.content.Context;

import com.dortefen.Constant;
import com.dortefen.car.CarApplication;

import java.util.Date;
import java.util.List;

/**
 * 列表页 Meta 与列表数据的本地缓存（greenDAO 表 META、LIST_DATA）
 */
public class DBService {

    private static DBService instance;

    private final MetaDao mMetaDao;
    private final ListDataDao mListDataDao;

    private DBService(DaoSession session) {
        mMetaDao = session.getMetaDao();
        mListDataDao = session.getListDataDao();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; it passes the
     * application context to getDaoSession rather than the caller's context.
     */
    public static synchronized DBService getInstance(Context context) {
        if (instance == null) {
            instance = new DBService(CarApplication.getDaoSession(context.getApplicationContext()));
        }
        return instance;
    }

    private static String now() {
        // All callers share one formatter object, so formatting is done under its lock.
        synchronized (Constant.HISTORY_DATEFORMAT) {
            return Constant.HISTORY_DATEFORMAT.format(new Date());
        }
    }

    public void saveMeta(String metaUrl, String listName, String content) {
        // Deleting the URL's old rows before inserting keeps a single Meta row per URL when saved
        // through here; the null Id lets the database assign one.
        mMetaDao.queryBuilder().where(MetaDao.Properties.Metaurl.eq(metaUrl)).buildDelete().executeDeleteWithoutDetachingEntities();
        mMetaDao.insert(new Meta(null, metaUrl, listName, content, now()));
    }

    public Meta getMetaByUrl(String metaUrl) {
        // Ordering by Id descending with limit 1 picks the most recently inserted row.
        List<Meta> list = mMetaDao.queryBuilder().where(MetaDao.Properties.Metaurl.eq(metaUrl)).orderDesc(MetaDao.Properties.Id).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteMetaByListName(String listName) {
        mMetaDao.queryBuilder().where(MetaDao.Properties.Listname.eq(listName)).buildDelete().executeDeleteWithoutDetachingEntities();
        // The bulk delete leaves cached entities attached, so detachAll clears the DAO's identity
        // cache afterwards.
        mMetaDao.detachAll();
    }

    public void deleteAllMeta() {
        mMetaDao.deleteAll();
    }

    public void saveData(String dataUrl, String listName, String localId, String params, String content, long pageIndex) {
        // Inserts without removing older rows, so one URL can have several rows; getDataByUrl then
        // returns the newest.
        mListDataDao.insert(new ListData(null, dataUrl, listName, localId, params, content, pageIndex, System.currentTimeMillis(), now()));
    }

    public ListData getDataByUrl(String dataUrl) {
        List<ListData> list = mListDataDao.queryBuilder().where(ListDataDao.Properties.Url.eq(dataUrl)).orderDesc(ListDataDao.Properties.Id).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Updates the newest row for the URL in place, or inserts one when none exists; both paths
     * refresh the visit and save times.
     */
    public void updateData(String dataUrl, String listName, String localId, String params, String content, long pageIndex) {
        ListData data = getDataByUrl(dataUrl);
        if (data == null) {
            saveData(dataUrl, listName, localId, params, content, pageIndex);
            return;
        }
        data.setListname(listName);
        data.setLocalid(localId);
        data.setFilterparams(params);
        data.setDatajson(content);
        data.setPageindex(pageIndex);
        data.setVisittime(System.currentTimeMillis());
        data.setSystemtime(now());
        mListDataDao.update(data);
    }

    public void deleteDataByListName(String listName) {
        mListDataDao.queryBuilder().where(ListDataDao.Properties.Listname.eq(listName)).buildDelete().executeDeleteWithoutDetachingEntities();
        mListDataDao.detachAll();
    }

    public void deleteAllData() {
        mListDataDao.deleteAll();
    }

    /**
     * Only touches an existing row: when there is no row for the URL, nothing is stored.
     */
    public void updateVisit(String dataUrl, long pageIndex) {
        ListData data = getDataByUrl(dataUrl);
        if (data != null) {
            data.setPageindex(pageIndex);
            data.setVisittime(System.currentTimeMillis());
            mListDataDao.update(data);
        }
    }
}
