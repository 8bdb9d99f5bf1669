/*
 * Serves one SQLite database through an Android ContentProvider by turning fixed URI paths under a
 * single authority into SQL on tables such as browse, sift, dial, recruit, persistent,
 * recent_foot, recent_sift, html_cache, ad, publish_draft, publish_history, center_im and
 * center_house. Each of query, insert, delete and update looks up the URI's integer code in a
 * static UriMatcher and picks a table from it. It then runs the call on one writable connection
 * that getDatabase opens lazily and caches, and notifies the resolver when rows changed. The inner
 * open helper builds the tables on first open. On a version bump it either drops and rebuilds them
 * or migrates them by re-creating absent tables and adding absent columns listed in the public
 * column arrays. applyBatch runs the base batch logic inside one transaction on that same cached
 * connection.
 */
package com.dortefen.database.databaseprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DatabaseConstant;

import java.util.ArrayList;
import java.util.UUID;

/**
 * One provider instance owns the cached helper and connection. Every operation below reaches the
 * data only through getDatabase, so they all share that connection.
 */
public final class UserActionDBProvider extends ContentProvider {

    /**
     * Every matcher path below is registered under this authority, which is read from
     * DatabaseConstant rather than declared here.
     */
    public static final String AUTHORITY = DatabaseConstant.UserActionDB.AUTHORITY;

    /**
     * Column names that db70UpdateToLatest passes to addLackColumn for the browse table. Any name
     * not already in the table is added as a TEXT column, even one such as key that onCreate
     * declares as integer.
     */
    public static final String[] BROWSE_COLUMNS = {
            "updatetime",
            "systetime",
            "infoid",
            "phonenum",
            "telNumber",
            "telLen",
            "type",
            "smsnum",
            "catename",
            "username",
            "localname",
            "title",
            "weburl",
            "key",
            "ispic",
            "pic_url",
            "left_keyword",
            "right_keyword",
            "native_action",
            "sourcetype",
            "extradata",
    };

    /**
     * Expected sift columns used by the same migration step. Each one absent from an existing sift
     * table is appended as TEXT.
     */
    public static final String[] SIFT_COLUMNS = {
            "systetime",
            "key",
            "weburl",
            "catename",
            "localname",
            "updatetime",
            "title",
            "showsift",
            "meta_action",
            "cache_data"};

    /**
     * Expected recent_foot columns checked during migration. They match the create statement, so
     * only tables built by an older schema gain columns.
     */
    public static final String[] RECENT_FOOT_COLUMNS = {
            "listkey",
            "pagetype",
            "listname",
            "cateid",
            "url",
            "recovery",
            "showsift",
            "showpublish",
            "action",
            "partner",
            "updatetime",
            "sync"};

    public static final String[] RECENT_SIFT_COLUMNS = {
            "id",
            "listkey",
            "title",
            "content",
            "url",
            "updatetime",
            "sync",
            "params",
            "filter_params",
            "sub_params",
            "cate_name",
            "cateid",
            "city_dir",
            "meta_action",
            "details_json",
            "is_updated",
            "is_new_filter"};


    public static final String[] CENTER_IM_COLUMNS = {
            "msgid",
            "name",
            "content",
            "time"
    };

    public static final String[] CENTER_HOUSE_COLUMNS = {
            "msgid",
            "name",
            "content",
            "time"
    };

    /**
     * Expected dial columns for migration. An absent name is added as TEXT, even though the create
     * statement declares localname and is_new_dial as integer.
     */
    public static final String[] DIAL_COLUMNS = {
            "updatetime",
            "infoid",
            "phonenum",
            "telNumber",
            "telLen",
            "type",
            "smsnum",
            "catename",
            "localname",
            "title",
            "username",
            "weburl",
            "ispic",
            "systetime",
            "key",
            "is_new_dial",
            "native_action",
            "sourcetype"
    };

    /**
     * Expected ad columns for migration. The entry text is a real column name, also present in the
     * create statement as "text text".
     */
    public static final String[] AD_COLUMNS = {
            "version",
            "type",
            "city",
            "img_url",
            "text",
            "content",
            "template",
            "pos",
            "adid",
            "begin_date",
            "end_date",
            "statistics",
            "pvid"
    };

    /**
     * Maps each path to an integer code. Each CRUD method accepts only its own subset of codes,
     * and anything else, including a URI with no match at all, falls to a default branch that
     * throws IllegalArgumentException.
     */
    private static final UriMatcher sURIMatcher;

    static {
        // The root is NO_MATCH (-1), so an unregistered path or authority yields -1 and reaches
        // the throwing default in every method.
        sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // browse (3) is used for query, insert and the oldest-row delete. browse/single (1) is
        // used only by update, browse/key (8) and browse/infoid (7) only by query, and
        // browse/batch (4) by selection-based delete.
        sURIMatcher.addURI(AUTHORITY, "browse", 3);
        sURIMatcher.addURI(AUTHORITY, "browse/single", 1);
        sURIMatcher.addURI(AUTHORITY, "browse/key", 8);
        sURIMatcher.addURI(AUTHORITY, "browse/infoid", 7);
        sURIMatcher.addURI(AUTHORITY, "browse/batch", 4);

        // sift (5) covers query, insert and the oldest-row delete. sift/single (2) is update only,
        // sift/batch (6) is a selection delete, and sift/key (9) is query only.
        sURIMatcher.addURI(AUTHORITY, "sift", 5);
        sURIMatcher.addURI(AUTHORITY, "sift/single", 2);
        sURIMatcher.addURI(AUTHORITY, "sift/batch", 6);
        sURIMatcher.addURI(AUTHORITY, "sift/key", 9);

        // dial (11) covers query, insert and the oldest-row delete. dial/single (10) is update
        // only, dial/key (14) and dial/infoid (13) are query only, and dial/batch (12) and
        // dial/all (35) both delete by the caller's selection.
        sURIMatcher.addURI(AUTHORITY, "dial", 11);
        sURIMatcher.addURI(AUTHORITY, "dial/single", 10);
        sURIMatcher.addURI(AUTHORITY, "dial/key", 14);
        sURIMatcher.addURI(AUTHORITY, "dial/infoid", 13);
        sURIMatcher.addURI(AUTHORITY, "dial/batch", 12);
        sURIMatcher.addURI(AUTHORITY, "dial/all", 35);

        // browse/all (36) behaves exactly like browse/batch in delete: both pass the caller's
        // selection straight through.
        sURIMatcher.addURI(AUTHORITY, "browse/all", 36);

        // recruit (21) covers query, insert and the oldest-row delete. recruit/single (20) is
        // update only, recruit/key (24) and recruit/infoid (23) are query only, and recruit/batch
        // (22) is a selection delete.
        sURIMatcher.addURI(AUTHORITY, "recruit/single", 20);
        sURIMatcher.addURI(AUTHORITY, "recruit", 21);
        sURIMatcher.addURI(AUTHORITY, "recruit/key", 24);
        sURIMatcher.addURI(AUTHORITY, "recruit/infoid", 23);
        sURIMatcher.addURI(AUTHORITY, "recruit/batch", 22);


        // persistent/key (25) is the only persistent path and is accepted by all four operations.
        sURIMatcher.addURI(AUTHORITY, "persistent/key", 25);

        // Codes 15 to 18 are each accepted by query, insert, delete and update, always with the
        // caller's selection.
        sURIMatcher.addURI(AUTHORITY, "recent/foot", 15);
        sURIMatcher.addURI(AUTHORITY, "recent/sift", 16);
        sURIMatcher.addURI(AUTHORITY, "htmlcache", 17);
        sURIMatcher.addURI(AUTHORITY, "ad", 18);

        // initdata (26) is accepted only by insert, where it just opens the database and returns
        // null.
        sURIMatcher.addURI(AUTHORITY, "initdata", 26);

        // draft (27) serves query and insert. draft/cateid (28) serves query, update and delete.
        sURIMatcher.addURI(AUTHORITY, "draft", 27);
        sURIMatcher.addURI(AUTHORITY, "draft/cateid", 28);

        // publishHistory (29) serves query and insert. publishHistory/id (30) serves only update,
        // and delete accepts neither path.
        sURIMatcher.addURI(AUTHORITY, "publishHistory", 29);
        sURIMatcher.addURI(AUTHORITY, "publishHistory/id", 30);

        // centerim (31) and centerhouse (33) are accepted by all four operations on their tables.
        sURIMatcher.addURI(AUTHORITY, "centerim", 31);
        sURIMatcher.addURI(AUTHORITY, "centerim/id", 32);

        sURIMatcher.addURI(AUTHORITY, "centerhouse", 33);
        sURIMatcher.addURI(AUTHORITY, "centerhouse/id", 34);
    }

    /**
     * Built on the first getDatabase call and replaced whenever that method has to open a new
     * connection.
     */
    private SQLiteDataBaseHelper mOpenHelper;

    /**
     * The cached writable connection. Null means the next getDatabase call builds a new helper and
     * opens the file again.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Synchronized so concurrent calls cannot both see null and open two connections. When the
     * cached handle exists it is returned directly. Otherwise getWritableDatabase runs onCreate or
     * onUpgrade as the stored version requires. If that throws SQLiteException, the file is
     * created through Context and the helper tries once more.
     */
    private synchronized SQLiteDatabase getDatabase(Context context) {
        if (null != mDatabase) {
            return mDatabase;
        }
        mOpenHelper = new SQLiteDataBaseHelper(getContext());

        try {
            mDatabase = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            // create the database file first, then open it through the helper again
            SQLiteDatabase tmpDB = context.openOrCreateDatabase("cc.58", Context.MODE_PRIVATE, null);
            // The temporary handle is closed before retrying, so only the helper's connection
            // stays open. If the retry also throws, the exception reaches the query, insert,
            // delete or update that asked for the database.
            tmpDB.close();
            mDatabase = mOpenHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Drops the cached reference so the next getDatabase call opens a fresh connection. It is
     * called from the provider's onCreate and after the helper deletes a corrupt file.
     */
    private void checkDB() {
        if (null != mDatabase) {
            mDatabase = null;
        }

    }

    /**
     * Opens nothing at startup, so creation and upgrade of the schema happen on the first
     * operation that calls getDatabase.
     */
    @Override
    public boolean onCreate() {
        checkDB();
        return true;
    }


    /**
     * Reports no MIME type for any URI, matched or not.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The URI code only chooses the table. Filtering comes entirely from the caller's projection,
     * selection and selectionArgs. For example, browse/key and browse/infoid produce the same
     * query on browse as plain browse. Update-only codes such as browse/single throw here.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy;
        switch (sURIMatcher.match(uri)) {
            //Browse表
            case 8:
                qb.setTables("browse");
                break;
            case 7:
                qb.setTables("browse");
                break;
            case 3:
                qb.setTables("browse");
                break;

            //Sift表
            case 9:
                qb.setTables("sift");
                break;
            case 5:
                qb.setTables("sift");
                break;
            //Dial表
            case 14:
                qb.setTables("dial");
                break;
            case 11:
                qb.setTables("dial");
                break;
            case 13:
                qb.setTables("dial");
                break;
            case 24:
                qb.setTables("recruit");
                break;
            case 21:
                qb.setTables("recruit");
                break;
            case 23:
                qb.setTables("recruit");
                break;
            case 25:
                qb.setTables("persistent");
                break;

            case 15:
                qb.setTables("recent_foot");
                break;
            case 16:
                qb.setTables("recent_sift");
                break;
            case 17:
                qb.setTables("html_cache");
                break;
            case 18:
                qb.setTables("ad");
                break;

            // Both draft paths read publish_draft. draft/cateid adds no filter of its own.
            case 27:
            case 28:
                qb.setTables("publish_draft");
                break;

            case 29:
                qb.setTables("publish_history");
                break;

            case 31:
                qb.setTables("center_im");
                break;

            case 33:
                qb.setTables("center_house");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // TextUtils.isEmpty is true for both null and the empty string, so either one becomes null
        // and no ORDER BY clause is sent.
        if (TextUtils.isEmpty(sortOrder)) {

            orderBy = null;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = getDatabase(getContext());
        // No GROUP BY or HAVING is applied. A null projection returns every column of the chosen
        // table.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
                orderBy);
        // Registers the URI this cursor came from, so a later notifyChange on it from insert,
        // delete or update tells the cursor's observers to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    /**
     * Only the base table paths are accepted here. A non-null values object is copied before use.
     * A null one becomes an empty ContentValues, and with no nullColumnHack that insert fails
     * inside SQLiteDatabase, which returns -1, so this method returns null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues cv = new ContentValues();
        if (values != null) {
            cv = new ContentValues(values);
        }
        String tableName;
        switch (sURIMatcher.match(uri)) {
            case 3:
                tableName = "browse";
                break;
            case 5:
                tableName = "sift";
                break;
            case 11:
                tableName = "dial";
                break;
            case 21:
                tableName = "recruit";
                break;
            case 25:
                tableName = "persistent";
                break;
            case 27:
                tableName = "publish_draft";
                break;
            case 29:
                tableName = "publish_history";
                break;
            case 15:
                tableName = "recent_foot";
                break;
            case 16:
                tableName = "recent_sift";
                break;
            case 17:
                tableName = "html_cache";
                break;
            case 18:
                tableName = "ad";
                break;
            case 31:
                tableName = "center_im";
                break;
            case 33:
                tableName = "center_house";
                break;
            case 26:
                // only opens (and thereby creates) the database
                getDatabase(getContext());
                // Returns before any notification, since no row is written.
                return null;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = getDatabase(getContext());
        // SQLiteDatabase.insert returns -1 on failure and an autoincrement rowid of at least 1 on
        // success, so id > 0 separates the two cases.
        long id = db.insert(tableName, null, cv);
        if (id > 0) {
            Uri insertUri = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(uri, null);
            return insertUri;
        } else {
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        // The database is opened before the URI is checked, so even an unknown URI opens or
        // creates the file before the exception is thrown.
        SQLiteDatabase db = getDatabase(getContext());
        switch (sURIMatcher.match(uri)) {
            // Selection-based deletes pass the caller's arguments unchanged. A null selection
            // makes SQLiteDatabase.delete remove every row of the table.
            case 4:
                count = db.delete("browse", selection, selectionArgs);
                break;
            // Ignores selection and selectionArgs. Every row whose systetime equals the table
            // minimum is removed, so ties delete several rows, and an empty table returns 0.
            case 3:
                // removes the oldest record
                count = db
                        .delete(
                                "browse",
                                "systetime = (select min(systetime) from browse)", null);
                break;
            case 36:
                count = db.delete("browse", selection, selectionArgs);

                break;
            case 6:
                count = db.delete("sift", selection, selectionArgs);
                break;

            // The same oldest-row rule as browse, applied to sift and again ignoring the caller's
            // selection.
            case 5:
                count = db
                        .delete(
                                "sift",
                                "systetime = (select min(systetime) from sift)", null);
                break;
            case 12:
                count = db.delete("dial", selection, selectionArgs);
                break;

            // Oldest-row delete on dial. Selection-based dial deletes go through dial/batch or
            // dial/all instead.
            case 11:
                count = db
                        .delete(
                                "dial",
                                "systetime = (select min(systetime) from dial)", null);
                break;

            case 35:
                count = db.delete("dial", selection, selectionArgs);

                break;
            // Oldest-row delete on recruit. recruit/batch is the path that honours a selection.
            case 21:
                count = db
                        .delete(
                                "recruit",
                                "systetime = (select min(systetime) from recruit)", null);
                break;
            case 22:
                count = db.delete("recruit", selection, selectionArgs);
                break;

            case 28:
                count = db.delete("publish_draft", selection, selectionArgs);
                break;
            case 15:
                count = db.delete("recent_foot", selection, selectionArgs);
                break;

            case 16:
                count = db.delete("recent_sift", selection, selectionArgs);
                break;
            case 17:
                count = db.delete("html_cache", selection, selectionArgs);
                break;
            case 18:
                count = db.delete("ad", selection, selectionArgs);
                break;
            case 25:
                count = db.delete("persistent", selection, selectionArgs);
                break;
            case 31:
                count = db.delete("center_im", selection, selectionArgs);
                break;
            case 33:
                count = db.delete("center_house", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers are woken only when at least one row went away. A delete that matched nothing
        // stays silent.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Accepts the single, key and id style paths plus codes 15 to 18, 31 and 33. Every branch
     * passes the caller's selection, so a null selection updates all rows of the table. For
     * example, browse/single with "infoid=?" updates the matching browse rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count;
        SQLiteDatabase db = getDatabase(getContext());
        switch (sURIMatcher.match(uri)) {
            case 1:
                count = db.update("browse", values, selection,
                        selectionArgs);
                break;

            case 2:
                count = db.update("sift", values, selection,
                        selectionArgs);
                break;
            case 10:
                count = db.update("dial", values, selection,
                        selectionArgs);
                break;
            case 20:
                count = db.update("recruit", values, selection,
                        selectionArgs);
                break;
            case 25:
                count = db.update("persistent", values, selection, selectionArgs);
                break;
            case 28:
                count = db.update("publish_draft", values, selection, selectionArgs);
                break;

            case 30:
                count = db.update("publish_history", values, selection, selectionArgs);
                break;

            case 15:
                count = db.update("recent_foot", values, selection, selectionArgs);
                break;
            case 16:
                count = db.update("recent_sift", values, selection, selectionArgs);
                break;
            case 17:
                count = db.update("html_cache", values, selection, selectionArgs);
                break;
            case 18:
                count = db.update("ad", values, selection, selectionArgs);
                break;
            case 31:
                count = db.update("center_im", values, selection, selectionArgs);
                break;
            case 33:
                count = db.update("center_house", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // As in delete, a change notification is sent only when the update touched rows.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }


    /**
     * super.applyBatch runs each operation by calling this provider's insert, update or delete,
     * which all get the same cached connection. They therefore join the transaction begun here. If
     * any operation throws, setTransactionSuccessful is skipped and endTransaction rolls back
     * every earlier operation in the batch.
     */
    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = getDatabase(getContext());
        ContentProviderResult[] cp;
        db.beginTransaction();
        try {
            cp = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return cp;
    }

    /**
     * A non-static inner class, so it can call the provider's getContext and checkDB directly. It
     * is used only through getDatabase.
     */
    private final class SQLiteDataBaseHelper extends SQLiteOpenHelper {

        private final static String TAG = "UserActionDBProvider";

        /**
         * Drops the database file after a corruption; the provider opens a new one on its next
         * call.
         */
        private void reCreateDatabase() {
            getContext().deleteDatabase("cc.58");
            checkDB();
        }

        /**
         * The last argument, 89, is the schema version. SQLiteOpenHelper calls onCreate for a new
         * file and onUpgrade when the stored version is lower, so a schema change must raise this
         * number.
         */
        protected SQLiteDataBaseHelper(Context context) {
            super(context, "cc.58", null, 89);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // onCreate runs before the helper stores the new version, so this logs 0 for a new
            // file, or the old version when reached from resetDB during an upgrade.
            LOGGER.d(TAG, "UserAcitonDB  version = " + db.getVersion());
            try {
                // Every create statement uses "if not exists", so running this sequence again from
                // resetDB leaves tables that were not dropped untouched.
                createBrowseTable(db);
                createSiftTable(db);
                createDialTable(db);
                createRecruitTable(db);
                createPersistentValue(db);

                createRecentFootTable(db);
                createRecentSiftTable(db);
                createAdTable(db);

                createHtmlCacheTable(db);
                createPublishDraftTable(db);
                createPublishFootTable(db);
                createCenterIm(db);
                createCenterHouse(db);

            } catch (SQLiteDatabaseCorruptException e) {
                reCreateDatabase();
            }
            // Runs after the tables are built because it writes into persistent. Each run of
            // onCreate adds a fresh device_uuid row.
            initUUID(db);

        }

        /**
         * create table Browse
         */
        private void createBrowseTable(SQLiteDatabase db) {

            // Each create method logs its own SQLException and returns, so one failed table does
            // not stop the ones after it. Here, systetime is the column the oldest-row delete on
            // browse compares.
            try {
                String sqlString = "create table if not exists browse" +
                        " (id integer primary key autoincrement, updatetime text, infoid text, phonenum text, telNumber text, telLen text, type text, smsnum text, catename text, username text, localname text, title text, weburl text, ispic text, systetime text, key integer, pic_url text, left_keyword text, right_keyword text, native_action text, sourcetype text, extradata text );";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> browse" +
                        " (id integer primary key autoincrement, updatetime text, infoid text, phonenum text, telNumber text, telLen text, type text, smsnum text, catename text, username text, localname text, title text, weburl text, ispic text, systetime text, key integer, pic_url text, left_keyword text, right_keyword text, native_action text, sourcetype text, extradata text );", e);
            }


        }

        /**
         * create table Sift
         */
        private void createSiftTable(SQLiteDatabase db) {
            // The sift table, whose systetime drives the oldest-row delete for code 5. It is not
            // re-created during migration, so it must already exist there.
            try {
                String sqlString = "create table if not exists sift" +
                        " (id integer primary key autoincrement, key integer, updatetime text, weburl text, catename text, title text, systetime text, localname text, showsift text, meta_action text, cache_data text);";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> sift" +
                        " (id integer primary key autoincrement, key integer, updatetime text, weburl text, catename text, title text, systetime text, localname text, showsift text, meta_action text, cache_data text);", e);
            }

        }

        /**
         * create table dial
         */
        private void createDialTable(SQLiteDatabase db) {
            // dial declares localname and is_new_dial as integer. In migration this runs before
            // addLackColumn so that an absent dial table exists when its columns are checked.
            try {
                String sqlString = "create table if not exists dial" +
                        " (id integer primary key autoincrement, updatetime text, infoid text, phonenum text, telNumber text, telLen text, type text, smsnum text, catename text, localname integer, title text, username text, weburl text, ispic text, systetime text, key integer, is_new_dial integer, native_action text, sourcetype text );";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> dial" +
                        " (id integer primary key autoincrement, updatetime text, infoid text, phonenum text, telNumber text, telLen text, type text, smsnum text, catename text, localname integer, title text, username text, weburl text, ispic text, systetime text, key integer, is_new_dial integer, native_action text, sourcetype text );", e);
            }
        }


        /**
         * 创建Ad表
         */
        private void createAdTable(SQLiteDatabase db) {
            // The ad table. Its column list matches AD_COLUMNS, so migration only adds columns to
            // tables built by an older schema.
            try {
                String sqlString = "create table if not exists ad" +
                        " (id integer primary key autoincrement, pos text, template text, version text, type text, city text, img_url text, text text, adid text, content text, begin_date text, end_date text, statistics text, pvid text );";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> ad" +
                        " (id integer primary key autoincrement, pos text, template text, version text, type text, city text, img_url text, text text, adid text, content text, begin_date text, end_date text, statistics text, pvid text );", e);
            }
        }

        /**
         * 创建HtmlCache表
         */
        private void createHtmlCacheTable(SQLiteDatabase db) {
            // html_cache has no column array, so migration can only add the whole table when it is
            // absent, never single columns.
            try {
                String sqlString = "create table if not exists html_cache" +
                        " (id integer primary key autoincrement, url_key text, type text, url text, utps text, visit_time text, cache_time text);";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> html_cache" +
                        " (id integer primary key autoincrement, url_key text, type text, url text, utps text, visit_time text, cache_time text);", e);
            }

        }

        /**
         * 创建PublishDraft表
         */
        private void createPublishDraftTable(SQLiteDatabase db) {
            // publish_draft is read, updated and deleted through draft/cateid, and written through
            // draft.
            try {
                String sqlString = "create table if not exists publish_draft" +
                        " (id integer primary key autoincrement, cateid text, time text, data text, albumimage text, cameraimage text, cameradir text, networkimage text, voice text);";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> publish_draft" +
                        " (id integer primary key autoincrement, cateid text, time text, data text, albumimage text, cameraimage text, cameradir text, networkimage text, voice text);", e);
            }
        }

        /**
         * 创建PublishFoot表
         */
        private void createPublishFootTable(SQLiteDatabase db) {
            try {
                // Unlike the other tables, publish_history is keyed by _id rather than id.
                String sqlString = "create table if not exists publish_history" +
                        " (_id integer primary key autoincrement, cateid text, data text, time text);";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> publish_history" +
                        " (_id integer primary key autoincrement, cateid text, data text, time text);", e);
            }
        }


        /**
         * 创建RecentFoot表
         */
        private void createRecentFootTable(SQLiteDatabase db) {
            try {
                // The action column is declared nvarchar. Under SQLite's affinity rules a type
                // name containing CHAR gets text affinity, so it stores like the text columns.
                String sqlString = "create table if not exists recent_foot" +
                        " (id integer primary key autoincrement, listkey text, pagetype text, listname text, cateid text, url text, recovery integer, showsift integer, showpublish integer, action nvarchar, partner integer, updatetime text, sync text );";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> recent_foot" +
                        " (id integer primary key autoincrement, listkey text, pagetype text, listname text, cateid text, url text, recovery integer, showsift integer, showpublish integer, action nvarchar, partner integer, updatetime text, sync text );", e);
            }
        }

        /**
         * 创建RecentSift表
         */
        private void createRecentSiftTable(SQLiteDatabase db) {
            try {
                // recent_sift is dropped and re-created in db70UpdateToLatest, so its rows do not
                // survive that upgrade path.
                String sqlString = "create table if not exists recent_sift" +
                        " (id integer primary key autoincrement, listkey text, title text, content text, url text, updatetime text, sync text, params text, filter_params text, sub_params text, cate_name text, cateid text, city_dir text, meta_action text, details_json text, is_updated integer, is_new_filter integer );";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> recent_sift" +
                        " (id integer primary key autoincrement, listkey text, title text, content text, url text, updatetime text, sync text, params text, filter_params text, sub_params text, cate_name text, cateid text, city_dir text, meta_action text, details_json text, is_updated integer, is_new_filter integer );", e);
            }
        }

        /**
         * create table recruit
         */
        private void createRecruitTable(SQLiteDatabase db) {
            try {
                // recruit's systetime is what the oldest-row delete for code 21 compares.
                String sqlString = "create table if not exists recruit" +
                        " (id integer primary key autoincrement, updatetime text, systetime text, action text, catename text, hottype text, listname text, parentname text, parenturl text, url text);";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> recruit" +
                        " (id integer primary key autoincrement, updatetime text, systetime text, action text, catename text, hottype text, listname text, parentname text, parenturl text, url text);", e);
            }
        }

        /**
         * 创建存储表
         */
        private void createPersistentValue(SQLiteDatabase db) {
            try {
                // persistent_key has no uniqueness constraint, so inserting the same key twice
                // stores two rows. checkUUID only tests that at least one device_uuid row exists.
                String sqlString = "create table if not exists persistent" +
                        " (persistent_id integer primary key autoincrement, persistent_key text, persistent_value text);";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> persistent" +
                        " (persistent_id integer primary key autoincrement, persistent_key text, persistent_value text);", e);
            }

        }

        /**
         * 创建IM表
         */
        private void createCenterIm(SQLiteDatabase db) {
            try {
                // center_im and center_house share the same column layout but are kept as separate
                // tables.
                String sqlString = "create table if not exists center_im" +
                        " (id integer primary key autoincrement, msgid text, name text, content text, time text );";

                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> center_im" +
                        " (id integer primary key autoincrement, msgid text, name text, content text, time text );", e);
            }
        }


        /**
         * 创建CenterHouse表
         */
        private void createCenterHouse(SQLiteDatabase db) {
            try {
                // Built with the same statement shape as center_im. resetDB does not drop this
                // table, so its rows outlive a reset.
                String sqlString = "create table if not exists center_house" +
                        " (id integer primary key autoincrement, msgid text, name text, content text, time text );";
                db.execSQL(sqlString);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> center_house" +
                        " (id integer primary key autoincrement, msgid text, name text, content text, time text );", e);
            }

        }

        /**
         * Runs inside the helper's upgrade transaction. The five legacy tables are dropped
         * unconditionally. Then a stored version below 70 gets a full reset, and 70 or above gets
         * a migration, falling back to a reset if it throws. For example, stored 65 goes to
         * resetDB, and stored 80 goes to db70UpdateToLatest.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


            LOGGER.d(TAG, "newVersion = " + newVersion);
            LOGGER.d(TAG, "oldVersion = " + oldVersion);

            db.execSQL(dropTableSql("city"));
            db.execSQL(dropTableSql("area"));
            db.execSQL(dropTableSql("town_a"));
            db.execSQL(dropTableSql("town_b"));
            db.execSQL(dropTableSql("town_version"));


            if (oldVersion < 70) {
                resetDB(db);
            } else {
                try {
                    db70UpdateToLatest(db);
                } catch (Exception e) {
                    resetDB(db);
                }
            }
        }

        /**
         * Reads the table's current column names and runs one ALTER TABLE per name from columns
         * that is not among them. For example, a browse table without pic_url and extradata gets
         * two TEXT columns. If the table itself is absent, the query throws, and onUpgrade catches
         * that and resets.
         */
        private void addLackColumn(SQLiteDatabase db, String table, String[] columns) {
            // empty query, only used to read the current column names
            Cursor cursor = db.query(table, null, "0", null, null, null, null);
            String[] columnNames;
            try {
                columnNames = cursor.getColumnNames();
            } finally {
                cursor.close();
            }
            // Absent names are collected first and the cursor is closed before any ALTER runs.
            ArrayList<String> updateColumns = new ArrayList<>();
            for (String column : columns) {
                if (!isContainColumn(columnNames, column)) {
                    updateColumns.add(column);
                }
            }
            for (String column : updateColumns) {
                db.execSQL(alterTableSql(table, column));
            }
        }

        /**
         * Compares with String.equals, so matching is exact and case-sensitive. A null name array
         * counts every column as absent.
         */
        private boolean isContainColumn(String[] columnNames, String column) {
            if (columnNames == null) {
                return false;
            }
            for (String name : columnNames) {
                if (name.equals(column)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Drops recent, top_ad and recent_sift, then re-creates any absent table through the "if
         * not exists" statements. browse and sift are not created here, so their column checks
         * throw if those tables are absent, and onUpgrade then falls back to resetDB. It finishes
         * by making sure a device_uuid row exists.
         */
        private void db70UpdateToLatest(SQLiteDatabase db) {

            db.execSQL(dropTableSql("recent"));
            db.execSQL(dropTableSql("top_ad"));
            db.execSQL(dropTableSql("recent_sift"));

            createDialTable(db);
            createRecruitTable(db);
            createPersistentValue(db);
            createRecentFootTable(db);
            createRecentSiftTable(db);
            createCenterIm(db);
            createCenterHouse(db);
            createHtmlCacheTable(db);
            createAdTable(db);
            createPublishDraftTable(db);
            createPublishFootTable(db);
            createRecentSiftTable(db);


            // Runs after the create calls, so recent_foot, dial and ad exist by the time their
            // columns are read.
            addLackColumn(db, "browse", BROWSE_COLUMNS);
            addLackColumn(db, "sift", SIFT_COLUMNS);
            addLackColumn(db, "recent_foot", RECENT_FOOT_COLUMNS);
            addLackColumn(db, "dial", DIAL_COLUMNS);
            addLackColumn(db, "ad", AD_COLUMNS);

            // Keeps the existing device UUID on this path. Only a missing row leads to a new one.
            checkUUID(db);
        }

        /**
         * Drops the listed tables, tolerating absent ones such as subscribe, then rebuilds through
         * onCreate. Dropping persistent means a new device UUID is generated. ad, publish_history,
         * center_im and center_house are not in the list, so they keep their rows.
         */
        private void resetDB(SQLiteDatabase db) {
            String[] table = {"browse", "dial", "sift", "subscribe",
                    "recent", "recruit", "persistent", "recent_sift",
                    "recent_foot", "html_cache", "publish_draft"
            };

            for (String name : table) {
                db.execSQL(dropTableSql(name));
            }

            onCreate(db);
        }


        /**
         * Builds ALTER TABLE <table> ADD COLUMN <column> TEXT from unquoted names. For example,
         * ("browse", "extradata") gives "ALTER TABLE browse ADD COLUMN extradata TEXT".
         */
        public String alterTableSql(String table, String column) {
            String alter = "ALTER TABLE " + table + " ADD COLUMN " + column + " TEXT";

            return alter;
        }

        /**
         * IF EXISTS makes dropping an absent table a no-op, which is why the legacy names in
         * onUpgrade and resetDB can be dropped on every run.
         */
        public String dropTableSql(String table) {
            String drop = "DROP TABLE IF EXISTS " + table;

            return drop;
        }

        /**
         * Stores a random UUID string under the key device_uuid. Calling it again adds another row
         * rather than replacing the first, and a failed insert just returns -1 here.
         */
        private void initUUID(SQLiteDatabase db) {
            ContentValues uuidValue = new ContentValues();
            uuidValue.put("persistent_key", "device_uuid");
            uuidValue.put("persistent_value", UUID.randomUUID().toString());
            db.insert("persistent", null, uuidValue);
        }

        /**
         * Queries only for the existence of a device_uuid row. A null cursor or an empty result
         * leads to initUUID, and the cursor is closed in every case.
         */
        private void checkUUID(SQLiteDatabase db) {
            Cursor cursor = db.query("persistent",
                    new String[]{"persistent_value"},
                    "persistent_key==?",
                    new String[]{"device_uuid"},
                    null,
                    null,
                    null);
            try {
                if (cursor == null || !cursor.moveToFirst()) {
                    initUUID(db);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
