package com.dortefen.database.client;

import android.content.Context;

/**
 * Entry to the app's stored data. {@link #initialize(Context)} is called once from the
 * application's start (InitApplication.initCommonData); the DAOs are then reached through
 * {@link #getInstance()}. User records (browse, dial, filters, footprints, drafts, ads) live in
 * the UserActionDB content provider; cities and areas in the Room databases of
 * {@link com.dortefen.database.room.CityAreaDBManager}.
 */
public final class DataCore {

    private static volatile DataCore sInstance;

    private final Context mContext;
    private final CityDAO mCityDAO;
    private final AreaDAO mAreaDAO;
    private final TownDAO mTownDAO;
    private final SiftDAO mSiftDAO;
    private final FootDAO mFootDAO;
    private final DraftDAO mDraftDAO;
    private final DialDAO mDialDAO;
    private final BrowseDAO mBrowseDAO;
    private final ADDAO mADDAO;

    private DataCore(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mCityDAO = new CityDAO(mContext);
        mAreaDAO = new AreaDAO(mContext);
        mTownDAO = new TownDAO(mContext);
        mSiftDAO = new SiftDAO(mContext);
        mFootDAO = new FootDAO(mContext);
        mDraftDAO = new DraftDAO(mContext);
        mDialDAO = new DialDAO(mContext);
        mBrowseDAO = new BrowseDAO(mContext);
        mADDAO = new ADDAO(mContext);
    }

    /**
     * Creates the instance on the first call; later calls keep it.
     */
    public static void initialize(Context context) {
        if (sInstance == null) {
            synchronized (DataCore.class) {
                if (sInstance == null) {
                    sInstance = new DataCore(context);
                }
            }
        }
    }

    /**
     * Throws IllegalStateException before {@link #initialize(Context)}.
     */
    public static DataCore getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DataCore.initialize(Context) was not called");
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public CityDAO getCityDAO() {
        return mCityDAO;
    }

    public AreaDAO getAreaDAO() {
        return mAreaDAO;
    }

    public TownDAO getTownDAO() {
        return mTownDAO;
    }

    public SiftDAO getSiftDAO() {
        return mSiftDAO;
    }

    public FootDAO getFootDAO() {
        return mFootDAO;
    }

    public DraftDAO getDraftDAO() {
        return mDraftDAO;
    }

    public DialDAO getDialDAO() {
        return mDialDAO;
    }

    public BrowseDAO getBrowseDAO() {
        return mBrowseDAO;
    }

    public ADDAO getADDAO() {
        return mADDAO;
    }
}
