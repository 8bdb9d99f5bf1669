package com.dortefen.database.room;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.client.model.CityCoordinateBean;
import com.dortefen.database.client.model.MapBean;
import com.dortefen.database.room.areadbdao.RoomAreaDao;
import com.dortefen.database.room.areadbdao.RoomRelationCityDao;
import com.dortefen.database.room.areadbdao.RoomSubWayDao;
import com.dortefen.database.room.datadbdao.RoomCityCoordinateDao;
import com.dortefen.database.room.datadbdao.RoomCityDao;
import com.dortefen.database.room.utils.FileUtil;
import com.dortefen.database.util.CollectorHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the two Room databases of city data: the data database (cities, city coordinates, IM,
 * suggestions) and the area database (areas, subways). {@link #init(Context)} runs once at app
 * start: a database file that is missing is first copied from the bundled asset of the same name
 * under "databases/" when the app ships one, then both databases are opened in the background.
 * Until then the DAO getters return null. Queries are allowed on the main thread, as the
 * synchronous DataCore city and area lookups are made from UI code. Updates sent by the update service go through
 * {@link #updateTempData(List, String)} and {@link #updateCityCoordinateData(List)}.
 */
public final class CityAreaDBManager implements CollectorHelper {

    private static final String TAG = "CityAreaDBManager";

    public static final String DATA_DB_NAME = "data.db";
    public static final String AREA_DB_NAME = "area.db";
    static final String ASSET_DIR = "databases/";

    /** Nothing done yet. */
    public static final int STATE_NONE = 0;
    /** Copying the bundled files / opening. */
    public static final int STATE_COPYING = 1;
    /** Databases open. */
    public static final int STATE_READY = 2;
    /** Opening failed. */
    public static final int STATE_FAILED = -1;

    private static final CityAreaDBManager INSTANCE = new CityAreaDBManager();

    private Context mContext;
    private volatile DataDataBase mDataDataBase;
    private volatile AreaDataBase mAreaDataBase;
    private volatile int mState = STATE_NONE;

    private CityAreaDBManager() {
    }

    public static CityAreaDBManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the databases on a background thread. Later calls do nothing while they are open or
     * opening.
     */
    public void init(Context context) {
        synchronized (this) {
            if (mState == STATE_COPYING || mState == STATE_READY) {
                return;
            }
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mState = STATE_COPYING;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                openSync();
            }
        }, "city-db-init");
        thread.start();
    }

    /**
     * Opens the databases on the calling thread (copying missing files first).
     */
    public synchronized void openSync() {
        if (mContext == null) {
            throw new IllegalStateException("init(Context) was not called");
        }
        try {
            copyFromAssetIfMissing(DATA_DB_NAME, false);
            copyFromAssetIfMissing(AREA_DB_NAME, false);
            if (mDataDataBase == null) {
                mDataDataBase = Room.databaseBuilder(mContext, DataDataBase.class, DATA_DB_NAME)
                        .fallbackToDestructiveMigration().allowMainThreadQueries().build();
            }
            if (mAreaDataBase == null) {
                mAreaDataBase = Room.databaseBuilder(mContext, AreaDataBase.class, AREA_DB_NAME)
                        .fallbackToDestructiveMigration().allowMainThreadQueries().build();
            }
            mState = STATE_READY;
        } catch (RuntimeException e) {
            LOGGER.e(TAG, TAG_DB + " open failed", e);
            mState = STATE_FAILED;
        }
    }

    public int getDBState() {
        return mState;
    }

    public RoomCityDao cityDaoMayBeNull() {
        DataDataBase db = mDataDataBase;
        return db == null ? null : db.cityDao();
    }

    public RoomCityCoordinateDao cityCoordinateDaoMayBeNull() {
        DataDataBase db = mDataDataBase;
        return db == null ? null : db.cityCoordinateDao();
    }

    public RoomAreaDao areaDaoMayBeNull() {
        AreaDataBase db = mAreaDataBase;
        return db == null ? null : db.areaDao();
    }

    public RoomSubWayDao subWayDaoMayBeNull() {
        AreaDataBase db = mAreaDataBase;
        return db == null ? null : db.subWayDao();
    }

    public RoomRelationCityDao relationCityDaoMayBeNull() {
        AreaDataBase db = mAreaDataBase;
        return db == null ? null : db.relationCityDao();
    }

    /**
     * Copies the bundled database files over the current ones (when the app ships them). Close the
     * databases afterwards with {@link #closeDB()} so that they are opened again on the new files.
     */
    public void forceCopyDBSync() {
        if (mContext == null) {
            return;
        }
        copyFromAssetIfMissing(DATA_DB_NAME, true);
        copyFromAssetIfMissing(AREA_DB_NAME, true);
    }

    /**
     * Closes both databases and opens them again.
     */
    public synchronized void closeDB() {
        if (mDataDataBase != null) {
            mDataDataBase.close();
            mDataDataBase = null;
        }
        if (mAreaDataBase != null) {
            mAreaDataBase.close();
            mAreaDataBase = null;
        }
        if (mContext != null) {
            openSync();
        } else {
            mState = STATE_NONE;
        }
    }

    /**
     * Applies a city data update: rows marked delete are removed, the others inserted or replaced.
     * Returns false when the database is not open or the update fails.
     */
    public boolean updateTempData(List<MapBean> rows, String cityVer) {
        RoomCityDao dao = cityDaoMayBeNull();
        if (dao == null || rows == null) {
            return false;
        }
        try {
            List<CityBean> cities = new ArrayList<CityBean>();
            for (MapBean row : rows) {
                if (row == null || TextUtils.isEmpty(row.get("id"))) {
                    continue;
                }
                if (row.isDelete()) {
                    dao.deleteCityById(row.get("id"));
                    continue;
                }
                CityBean city = new CityBean();
                city.id = row.get("id");
                city.name = row.get("name");
                city.dirname = row.get("dirname");
                city.pid = row.get("pid");
                city.proid = row.get("proid");
                city.tuan = toInt(row.get("tuan"));
                city.hot = toInt(row.get("hot"));
                city.versionname = row.get("versionname");
                city.versiontime = TextUtils.isEmpty(row.get("versiontime")) ? cityVer : row.get("versiontime");
                city.pinyin = row.get("pinyin");
                city.sort = toInt(row.get("sort"));
                city.capletter = row.get("capletter");
                cities.add(city);
            }
            if (!cities.isEmpty()) {
                dao.insertCities(cities);
            }
            return true;
        } catch (RuntimeException e) {
            LOGGER.e(TAG, TAG_DB + " city update failed", e);
            return false;
        }
    }

    /**
     * Stores city centre points; false when the database is not open, the list is empty or the
     * write fails.
     */
    public boolean updateCityCoordinateData(List<CityCoordinateBean> coordinates) {
        RoomCityCoordinateDao dao = cityCoordinateDaoMayBeNull();
        if (dao == null || coordinates == null || coordinates.isEmpty()) {
            return false;
        }
        try {
            List<CityCoordinateBean> rows = new ArrayList<CityCoordinateBean>();
            for (CityCoordinateBean bean : coordinates) {
                if (bean == null || TextUtils.isEmpty(bean.cityid)) {
                    continue;
                }
                if (TextUtils.isEmpty(bean.id)) {
                    bean.id = bean.cityid;
                }
                rows.add(bean);
            }
            dao.insertCoordinates(rows);
            return !rows.isEmpty();
        } catch (RuntimeException e) {
            LOGGER.e(TAG, TAG_DB + " coordinate update failed", e);
            return false;
        }
    }

    private void copyFromAssetIfMissing(String name, boolean force) {
        File target = mContext.getDatabasePath(name);
        if (target.exists() && !force) {
            return;
        }
        InputStream in;
        try {
            in = mContext.getAssets().open(ASSET_DIR + name);
        } catch (IOException e) {
            // no bundled copy: Room creates the empty tables and the update service fills them
            return;
        }
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileUtil.copy(Channels.newChannel(in), new FileOutputStream(target).getChannel());
        } catch (IOException e) {
            LOGGER.e(TAG, TAG_DB + " copy " + name + " failed", e);
            target.delete();
        }
    }

    private static int toInt(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
