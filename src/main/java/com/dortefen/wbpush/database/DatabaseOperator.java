/*
 * Keeps the push SDK's records in a local SQLite database, one table per bean class, and in each
 * data method the runtime class of the argument picks the table. getInstance creates one shared
 * instance whose DatabaseHelper opens a release or test database file depending on
 * PushLogger.isRelease. Writing flattens a bean into ContentValues and inserts a row, and reading
 * rebuilds beans from cursor columns, so each column list used when reading must match the one
 * used when writing. Device response access info is stored as JSON encrypted with CipherHelper and
 * comes back through decrypt and parseAccessInfo. Exceptions are caught and logged, so callers get
 * null, 0 or no change instead of a throw.
 */
package com.dortefen.wbpush.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.log.PushLogger;
import com.dortefen.wbpush.crypto.CipherHelper;
import com.dortefen.wbpush.util.Validator;
import com.dortefen.wbpush.json.JsonConverter;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.parameter.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 操作SQLite数据库，增删改查
 *
 * @param <T>
 */
public class DatabaseOperator<T> {
    /**
     * Created once in the constructor. Every method opens the writable database through it, reads
     * included.
     */
    private DatabaseHelper dbHelper;
    /**
     * Shared instance, created lazily inside the synchronized getInstance.
     */
    private static DatabaseOperator instance;
    /**
     * These fixed names are the only table names the methods use. That is why getCount can splice
     * them into raw SQL text.
     */
    private static String tokenTable = "TokenParameter";
    private static String aliveTable = "AliveReportParameter";
    private static String unCallBackTable = "UnCallBackMessage";
    private static String deviceResponseTable = "DeviceResponseInfo";
    private static String historyTable = "HistoryMessage";
    /**
     * Holds ArriveReportParameter records. It is the one table whose name does not match its bean
     * class.
     */
    private static String unReportTable = "UnReportMessage";

    /**
     * The file name depends on the logging mode, so release and non-release runs on one device
     * never share rows.
     */
    private DatabaseOperator(Context context) {
        if (PushLogger.isRelease) {
            dbHelper = new DatabaseHelper(context, "WBPush.db");
        } else {
            dbHelper = new DatabaseHelper(context, "TEST_WBPush.db");
        }
    }

    /**
     * The class lock ensures that concurrent first calls create only one instance. Only the first
     * non-null context is used to build the helper; contexts passed later are ignored. A null
     * context returns null and creates nothing, so callers must check the result.
     */
    public static synchronized DatabaseOperator getInstance(Context context) {
        if (context == null) {
            PushLogger.debug("DBOperater", "getInstance context is null");
            return null;
        }

        if (instance == null) {
            instance = new DatabaseOperator(context);
        }

        return instance;
    }

    /**
     * The class of type selects the table and its fields are ignored. account is matched against
     * appid, userid, devid or msgid depending on the table. Any exception and any unknown type
     * both return null, the same result as no matching row.
     */
    public T query(T type, String account) {
        Cursor cursor = null;
        try {
            // A writable handle is used even for this read-only lookup.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String[] arg = {account};
            if (type instanceof TokenParameter) {
                // The projection is one comma-joined string, and it ends up as written in the
                // SELECT list, so getColumnIndex still finds each name. The loop keeps the last
                // matching row; with no ordering given, which of several rows for one appid comes
                // last is up to SQLite.
                cursor = db.query(tokenTable, new String[]{"appid,version,devid,tokens,brand,imei,mac,appver,devtmodel,osver,pn"},
                        "appid=?", arg, null, null, null);
                T tokenParameter = null;
                while (cursor.moveToNext()) {
                    tokenParameter = (T) new TokenParameter(cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")), cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getString(cursor.getColumnIndex("tokens")),
                            cursor.getString(cursor.getColumnIndex("brand")),
                            cursor.getString(cursor.getColumnIndex("imei")),
                            cursor.getString(cursor.getColumnIndex("mac")),
                            cursor.getString(cursor.getColumnIndex("appver")),
                            cursor.getString(cursor.getColumnIndex("devtmodel")),
                            cursor.getString(cursor.getColumnIndex("osver")),
                            cursor.getString(cursor.getColumnIndex("pn")));
                }
                return tokenParameter;
            } else if (type instanceof AliveReportParameter) {
                // The loop keeps the last row it visits. With time ascending that is the row
                // sorting highest on time, the newest one.
                cursor = db.query(aliveTable, new String[]{"appid,version,devid,userid,time"}, "appid=?", arg, null, null, "time ASC");
                T aliveReportParameter = null;
                while (cursor.moveToNext()) {
                    aliveReportParameter = (T) new AliveReportParameter(cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")), cursor.getString(cursor.getColumnIndex("devid")),
                            new UserInfo(cursor.getString(cursor.getColumnIndex("userid")),""),
                            cursor.getString(cursor.getColumnIndex("time")));
                }
                return aliveReportParameter;
            } else if (type instanceof UnCallBackMessage) {
                // The rows filtered by userid all share that value, so ordering by it leaves their
                // order open, and the loop returns whichever row comes last.
                cursor = db.query(unCallBackTable, new String[]{"userid,source,msgid,customer,passthrough,intent_uri,web_uri,custom_info_type,appid,channel_id,channel_name,isReceiver,pushType,messageType,title,description"}, "userid=?", arg, null, null, "userid");
                T unCallBackMessage = null;
                while (cursor.moveToNext()) {
                    unCallBackMessage = (T) readUnCallBackMessage(cursor);
                }
                return unCallBackMessage;
            } else if (type instanceof DeviceResponseInfo) {
                cursor = db.query(deviceResponseTable, new String[]{"devid,msgCode,msgdesc,accessinfo,binduser"}, "devid=?", arg, null, null, "devid");
                T deviceResponseInfo = null;
                while (cursor.moveToNext()) {
                    // Each row starts with an empty list. A row whose accessinfo decrypts but is
                    // not valid JSON therefore still produces a result, with no access entries.
                    ArrayList<DeviceResponseInfo.AccessInfo> accessInfo = new ArrayList<>();
                    try {
                        // If decrypt throws, the row is skipped, and the result keeps the previous
                        // row's value or stays null. Example: the encrypted "0" that save writes
                        // for a null push list decrypts to "0". parseAccessInfo cannot read that
                        // as a JSON array, returns an empty list, and the row is kept.
                        String accessInfoDecrypt = CipherHelper.decrypt(PushLogger.cipherKey, cursor.getString(cursor.getColumnIndex("accessinfo")));
                        accessInfo = parseAccessInfo(accessInfoDecrypt);
                        PushLogger.debug("DBOperater", "-- query accessinfo count: " + accessInfo.size() + " ----");
                    } catch (Exception e) {
                        // 解密失败的行直接跳过
                        PushLogger.debug("DBOperater", "-- query error:" + e.toString() + " --");
                        continue;
                    }
                    deviceResponseInfo = (T) new DeviceResponseInfo(
                            cursor.getInt(cursor.getColumnIndex("msgCode")),
                            cursor.getString(cursor.getColumnIndex("msgdesc")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getInt(cursor.getColumnIndex("binduser")) == 1,
                            accessInfo);
                }
                return deviceResponseInfo;
            } else if (type instanceof HistoryMessage) {
                cursor = db.query(historyTable, new String[]{"msgid,customer,passthrough,receivertime"}, "msgid=?", arg, null, null, "msgid");
                T historyMessage = null;
                while (cursor.moveToNext()) {
                    historyMessage = (T) new HistoryMessage(
                            cursor.getString(cursor.getColumnIndex("msgid")),
                            cursor.getString(cursor.getColumnIndex("customer")),
                            cursor.getInt(cursor.getColumnIndex("passthrough")) == 1,
                            cursor.getLong(cursor.getColumnIndex("receivertime")));
                }
                return historyMessage;
            }

            return null;
        } catch (Exception e) {
            PushLogger.error("DBOperater", "DBOperater: query exception: " + e.toString());
            return null;
        } finally {
            // Runs on every exit, including the returns inside the type branches, so no branch has
            // to close the cursor itself.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts every row in the table picked by the argument's class, ignoring its fields. Any
     * failure returns 0, which is the same answer as an empty table.
     */
    public int getCount(T type) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = null;
            if (type instanceof TokenParameter) {
                tableName = tokenTable;
            } else if (type instanceof ArriveReportParameter) {
                tableName = unReportTable;
            }  else if (type instanceof AliveReportParameter) {
                tableName = aliveTable;
            } else if (type instanceof UnCallBackMessage) {
                tableName = unCallBackTable;
            }  else if (type instanceof DeviceResponseInfo) {
                tableName = deviceResponseTable;
            }  else if (type instanceof HistoryMessage) {
                tableName = historyTable;
            }

            PushLogger.debug("DBOperater", "getCount tableName: " + tableName);

            // A table name cannot be a bound parameter, so it is concatenated. The value only ever
            // comes from the fixed fields above. If no branch matched, tableName is null; that
            // path ends in the catch below and returns 0.
            cursor = db.rawQuery("select count(*) from " + tableName, null);
        } catch (Exception e) {
            PushLogger.error("DBOperater", "getCount error:" + e.toString());
            return 0;
        }

        // count(*) always yields exactly one row, so moveToFirst lands on it. If reading it fails,
        // the method logs and returns 0, and the cursor is still closed.
        int numb = 0;
        try {
            cursor.moveToFirst();
            numb = cursor.getInt(0);
        } catch (Exception e) {
            PushLogger.error("DBOperater", "getCount moveToFirst error:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return numb;
    }

    /**
     * Each branch uses a plain insert, never update or replace, so how a repeated key is handled
     * rests on the table's constraints. Insert reports a failed row by returning -1, which is
     * ignored here, so such a save is silent. An unrecognized type writes nothing.
     */
    public void save(T type) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            if (type instanceof TokenParameter) {
                TokenParameter parameter = (TokenParameter) type;
                contentValues.put("appid", parameter.appid);
                contentValues.put("version", parameter.version);
                contentValues.put("devid", parameter.devid);

                // Tokens are stored as one JSON array string. Entries whose type fails
                // Validator.isValidType are dropped, and a null token becomes "". Example: two
                // entries, one with an invalid type, are saved as an array holding one object.
                JSONArray array = new JSONArray();
                for (int i = 0; i < parameter.token_list.size(); i++) {
                    JSONObject object = new JSONObject();
                    TokenParameter.TokenInfo info = parameter.token_list.get(i);
                    if (Validator.isValidType(info.type)){
                        object.put("type", info.type);
                        object.put("token", info.token == null ? "" : info.token);
                        array.put(object);
                    }
                }

                contentValues.put("tokens", array.toString());
                // A null info or token_list throws before the insert; the outer catch logs it and
                // no row is written.
                contentValues.put("brand", parameter.info.brand);
                contentValues.put("imei", parameter.info.imei);
                contentValues.put("mac", parameter.info.mac);
                contentValues.put("appver", parameter.info.appver);
                contentValues.put("devtmodel", parameter.info.devtmodel);
                contentValues.put("osver", parameter.info.osver);
                contentValues.put("pn", parameter.info.pn);
                db.insert(tokenTable, null, contentValues);
            } else if (type instanceof ArriveReportParameter) {
                ArriveReportParameter arriveReportParameter = (ArriveReportParameter) type;

                // If conversion yields null, an empty data string is still stored with the msgid.
                // queryAll later leaves out rows whose data does not parse, and delete2 can still
                // remove the row by msgid.
                JSONObject jsonData = JsonConverter.toJsonObject(arriveReportParameter);
                String data = "";
                if (jsonData != null) {
                    data = jsonData.toString();
                }
                contentValues.put("msgid", arriveReportParameter.msgid);
                contentValues.put("data", data);

                PushLogger.debug("DBOperater", "save ArriveReportParameter:" + data);

                db.insert(unReportTable, null, contentValues);
            } else if (type instanceof AliveReportParameter) {
                AliveReportParameter parameter = (AliveReportParameter) type;
                contentValues.put("appid", parameter.appid);
                contentValues.put("version", parameter.version);
                contentValues.put("devid", parameter.devid);
                // A null userInfo is saved as "". Because query always builds a UserInfo from this
                // column, a record read back never has a null userInfo.
                contentValues.put("userid", parameter.userInfo != null ? parameter.userInfo.getUserid() : "");
                contentValues.put("time", parameter.time);
                db.insert(aliveTable, null, contentValues);
            } else if (type instanceof UnCallBackMessage) {
                UnCallBackMessage unCallBackMessage = (UnCallBackMessage) type;
                // A row is written only when the model, its serveMessage and a non-empty user are
                // all present. Otherwise the call does nothing, without logging.
                if (unCallBackMessage.pushMessageModel != null && unCallBackMessage.pushMessageModel.serveMessage != null && !TextUtils.isEmpty(unCallBackMessage.pushMessageModel.serveMessage.user)) {
                    PushMessageModel pushMessageModel = unCallBackMessage.pushMessageModel;
                    MessageInfo serveMessage = pushMessageModel.serveMessage;
                    contentValues.put("userid", serveMessage.user);
                    contentValues.put("source", serveMessage.source);
                    contentValues.put("msgid", serveMessage.msgid);
                    contentValues.put("customer", serveMessage.customer);
                    contentValues.put("passthrough", serveMessage.passthrough ? 1 : 0);
                    contentValues.put("intent_uri", serveMessage.intent_uri);
                    contentValues.put("web_uri", serveMessage.web_uri);
                    contentValues.put("custom_info_type", serveMessage.custom_info_type);
                    contentValues.put("appid", serveMessage.appid);
                    contentValues.put("channel_id", serveMessage.channel_id);
                    contentValues.put("channel_name", serveMessage.channel_name);
                    contentValues.put("isReceiver", pushMessageModel.isReceiver ? 1 : 0);
                    contentValues.put("pushType", pushMessageModel.pushType);
                    // PassThrough is stored as 1 and every other value as 0. readUnCallBackMessage
                    // turns 0 into Notify, so any other message type is read back as Notify.
                    contentValues.put("messageType", pushMessageModel.messageType == Push.MessageType.PassThrough ? 1 : 0);
                    contentValues.put("title", pushMessageModel.title);
                    contentValues.put("description", pushMessageModel.description);
                    db.insert(unCallBackTable, null, contentValues);
                }
            } else if (type instanceof DeviceResponseInfo) {
                DeviceResponseInfo deviceResponseInfo = (DeviceResponseInfo) type;
                contentValues.put("devid", deviceResponseInfo.devid);
                contentValues.put("binduser", deviceResponseInfo.binduser);
                contentValues.put("msgCode", deviceResponseInfo.msgCode);
                contentValues.put("msgdesc", deviceResponseInfo.msgdesc);

                // The push entries are copied into a fresh list and serialized with JsonConverter.
                // The JSON is then encrypted, so the stored column is never plain text.
                ArrayList<DeviceResponseInfo.AccessInfo> accessList = new ArrayList<>();
                try {
                    if (deviceResponseInfo.push == null) {
                        // A null push list stores the encrypted text "0". On read it decrypts to
                        // "0", fails JSON parsing, and comes back as an empty list.
                        contentValues.put("accessinfo", CipherHelper.encrypt(PushLogger.cipherKey, "0"));
                    } else {
                        for (int i = 0; i < deviceResponseInfo.push.size(); i++) {
                            accessList.add(deviceResponseInfo.push.get(i));
                        }
                        String accessInfo = JsonConverter.accessInfoListToString(accessList);
                        contentValues.put("accessinfo", CipherHelper.encrypt(PushLogger.cipherKey, accessInfo));
                    }
                    PushLogger.debug("DBOperater", "save accessinfo count: " + accessList.size());
                } catch (Exception e) {
                    PushLogger.debug("DBOperater", "save error:" + e.toString());
                }

                db.insert(deviceResponseTable, null, contentValues);
            } else if (type instanceof HistoryMessage) {
                HistoryMessage historyMessage = (HistoryMessage) type;
                contentValues.put("msgid", historyMessage.msgid);
                contentValues.put("customer", historyMessage.customer);
                // Stored as a boolean, which query reads back as true only when the column holds
                // 1.
                contentValues.put("passthrough", historyMessage.passthrough);
                // deleteBeforeTime compares against this column, so pruning history depends on the
                // receive time saved here.
                contentValues.put("receivertime", historyMessage.receivertime);
                db.insert(historyTable, null, contentValues);
            }
        } catch (Exception e) {
            PushLogger.error("DBOperater", "DBOperater save exception: " + e.toString());
        }
    }

    /**
     * The id is matched against a different column per table: appid for token and alive records,
     * devid for device responses, and msgid for the rest. UnCallBackMessage is looked up by userid
     * in query but removed by msgid here. All rows matching the id are deleted, and an
     * unrecognized type deletes nothing.
     */
    public void delete2(T type, String id) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String[] arg = {id};
            if (type instanceof TokenParameter) {
                db.delete(tokenTable, "appid=?", arg);
            } else if (type instanceof ArriveReportParameter) {
                db.delete(unReportTable, "msgid=?", arg);
            }  else if (type instanceof AliveReportParameter) {
                db.delete(aliveTable, "appid=?", arg);
            } else if (type instanceof UnCallBackMessage) {
                db.delete(unCallBackTable, "msgid=?", arg);
            }  else if (type instanceof DeviceResponseInfo) {
                db.delete(deviceResponseTable, "devid=?", arg);
            }  else if (type instanceof HistoryMessage) {
                db.delete(historyTable, "msgid=?", arg);
            }
        } catch (Exception e) {
            PushLogger.error("DBOperater", "DBOperater: delete exception: " + e.toString());
        }
    }

    /**
     * Only ArriveReportParameter is handled; other types are silently ignored. The caller supplies
     * the clause and its arguments. A null clause removes every pending arrive report, because
     * SQLiteDatabase.delete then matches all rows.
     */
    public void deleteWhere(T type, String whereClauses, String[] arg) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (type instanceof ArriveReportParameter) {
                db.delete(unReportTable, whereClauses, arg);
            }
        } catch (Exception e) {
            PushLogger.error("DBOperater", "DBOperater: delete exception: " + e.toString());
        }
    }

    /**
     * 删除指定时间之前的历史消息记录
     */
    public void deleteBeforeTime(T type, long time) {
        // Only HistoryMessage rows are pruned; any other type does nothing.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (type instanceof HistoryMessage) {
                // The comparison is strictly less than, so a row received exactly at time is kept.
                // Example: time 1000 removes a row at 999 and keeps one at 1000. The bound
                // argument is passed as text, the only form these arguments take.
                db.delete(historyTable, "receivertime<?", new String[]{String.valueOf(time)});
            }
        } catch (Exception e) {
            PushLogger.error("DBOperater", "DBOperater: deleteBeforeTime exception: " + e.toString());
        }
    }

    /**
     * Empties the table chosen by the argument's class and ignores the count of deleted rows.
     */
    public void deleteAll(T type) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = null;
            if (type instanceof TokenParameter) {
                tableName = tokenTable;
            } else if (type instanceof ArriveReportParameter) {
                tableName = unReportTable;
            }  else if (type instanceof AliveReportParameter) {
                tableName = aliveTable;
            } else if (type instanceof UnCallBackMessage) {
                tableName = unCallBackTable;
            }  else if (type instanceof DeviceResponseInfo) {
                tableName = deviceResponseTable;
            }  else if (type instanceof HistoryMessage) {
                tableName = historyTable;
            }

            // An empty where clause adds no WHERE to the statement, so every row goes. If no
            // branch matched, tableName is null; the failure is caught and logged, and nothing is
            // deleted.
            db.delete(tableName, "", null);
        } catch (Exception e) {
            PushLogger.error("DBOperater", "DBOperater: deleteAll exception: " + e.toString());
        }
    }

    /**
     * Turns decrypted JSON into AccessInfo objects. Each array element must have string fields
     * type, accessid and accesskey. Parsing stops at the first error and returns what was built so
     * far. Example: if the second of three objects lacks accesskey, the result holds only the
     * first. Input that is not an array yields an empty list, never null.
     */
    private ArrayList<DeviceResponseInfo.AccessInfo> parseAccessInfo(String accessInfo) {
        ArrayList<DeviceResponseInfo.AccessInfo> accessList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(accessInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String type = obj.getString("type");
                String accessid = obj.getString("accessid");
                String accesskey = obj.getString("accesskey");
                // The constructor takes the key before the id, the reverse of the order in which
                // they are read above.
                DeviceResponseInfo.AccessInfo access = new DeviceResponseInfo.AccessInfo(type, accesskey, accessid);
                accessList.add(access);
            }
        } catch (Exception e){
            PushLogger.error("DBOperater", "string to accessinfo exception: " + e.toString());
        }
        return accessList;
    }

    /**
     * Reverses the UnCallBackMessage branch of save. The cursor must sit on a row that has all
     * sixteen columns used there, and query and queryAll both select that full list. A missing
     * column makes getColumnIndex return -1; the read then throws, and the caller's catch handles
     * it.
     */
    private UnCallBackMessage readUnCallBackMessage(Cursor cursor) {
        UnCallBackMessage unCallBackMessage = new UnCallBackMessage();
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.msgid = cursor.getString(cursor.getColumnIndex("msgid"));
        messageInfo.customer = cursor.getString(cursor.getColumnIndex("customer"));
        messageInfo.passthrough = cursor.getInt(cursor.getColumnIndex("passthrough")) == 1;
        messageInfo.intent_uri = cursor.getString(cursor.getColumnIndex("intent_uri"));
        messageInfo.web_uri = cursor.getString(cursor.getColumnIndex("web_uri"));
        messageInfo.custom_info_type = cursor.getInt(cursor.getColumnIndex("custom_info_type"));
        messageInfo.appid = cursor.getString(cursor.getColumnIndex("appid"));
        messageInfo.channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
        messageInfo.channel_name = cursor.getString(cursor.getColumnIndex("channel_name"));
        messageInfo.user = cursor.getString(cursor.getColumnIndex("userid"));
        messageInfo.source = cursor.getString(cursor.getColumnIndex("source"));

        PushMessageModel pushMessageModel = new PushMessageModel();
        pushMessageModel.serveMessage = messageInfo;
        pushMessageModel.isReceiver = cursor.getInt(cursor.getColumnIndex("isReceiver")) == 1;
        pushMessageModel.messageType = cursor.getInt(cursor.getColumnIndex("messageType")) == 1 ? Push.MessageType.PassThrough : Push.MessageType.Notify;
        pushMessageModel.pushType = cursor.getString(cursor.getColumnIndex("pushType"));
        pushMessageModel.title = cursor.getString(cursor.getColumnIndex("title"));
        pushMessageModel.description = cursor.getString(cursor.getColumnIndex("description"));

        unCallBackMessage.pushMessageModel = pushMessageModel;
        return unCallBackMessage;
    }

    /**
     * Returns one bean per row of the chosen table. An empty table gives an empty list, while an
     * unrecognized type or any exception gives null, so callers can tell the cases apart. The
     * cursor is closed in finally on every path.
     */
    public List<T> queryAll(T type) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (type instanceof TokenParameter) {
                cursor = db.query(tokenTable, new String[]{"appid,version,devid,tokens,brand,imei,mac,appver,devtmodel,osver,pn"},
                        null, null, null, null, "appid");
                List<T> tlist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TokenParameter tokenParameter = new TokenParameter(
                            cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")),
                             cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getString(cursor.getColumnIndex("tokens")),
                            cursor.getString(cursor.getColumnIndex("brand")),
                            cursor.getString(cursor.getColumnIndex("imei")),
                            cursor.getString(cursor.getColumnIndex("mac")),
                            cursor.getString(cursor.getColumnIndex("appver")),
                            cursor.getString(cursor.getColumnIndex("devtmodel")),
                            cursor.getString(cursor.getColumnIndex("osver")),
                            cursor.getString(cursor.getColumnIndex("pn")));
                    tlist.add((T) tokenParameter);
                }
                return tlist;
            } else if (type instanceof ArriveReportParameter) {
                // Ordered by msgid. Rows whose data does not parse back into an
                // ArriveReportParameter are left out instead of failing the whole list.
                cursor = db.query(unReportTable, new String[]{"msgid,data"},
                        null, null, null, null, "msgid");
                List<T> tlist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ArriveReportParameter arriveReportParameter = JsonConverter.parseObject(cursor.getString(cursor.getColumnIndex("data")), ArriveReportParameter.class);
                    if (arriveReportParameter != null) {
                        tlist.add((T) arriveReportParameter);
                    }
                }
                return tlist;
            } else if (type instanceof AliveReportParameter) {
                cursor = db.query(aliveTable, new String[]{"appid,version,devid,userid,time"},
                        null, null, null, null, "time DESC");
                List<T> tlist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    AliveReportParameter aliveReportParameter = new AliveReportParameter(
                            cursor.getString(cursor.getColumnIndex("appid")),
                            cursor.getInt(cursor.getColumnIndex("version")),
                            cursor.getString(cursor.getColumnIndex("devid")), new UserInfo(cursor.getString(cursor.getColumnIndex("userid")), ""),
                            cursor.getString(cursor.getColumnIndex("time")));
                    tlist.add((T) aliveReportParameter);
                }
                return tlist;
            } else if (type instanceof UnCallBackMessage) {
                cursor = db.query(unCallBackTable, new String[]{"userid,source,msgid,customer,passthrough,intent_uri,web_uri,custom_info_type,appid,channel_id,channel_name,isReceiver,pushType,messageType,title,description"},
                        null, null, null, null, "userid");
                List<T> tlist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    UnCallBackMessage unCallBackMessage = readUnCallBackMessage(cursor);
                    tlist.add((T) unCallBackMessage);
                }
                return tlist;
            } else if (type instanceof DeviceResponseInfo) {
                cursor = db.query(deviceResponseTable, new String[]{"devid,msgCode,msgdesc,accessinfo,binduser"},
                        null, null, null, null, "devid");
                List<T> tlist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Unlike query, a row whose decryption fails is kept here with an empty access
                    // list rather than skipped.
                    ArrayList<DeviceResponseInfo.AccessInfo> accessInfo = new ArrayList<>();
                    try {
                        accessInfo = parseAccessInfo(CipherHelper.decrypt(PushLogger.cipherKey, cursor.getString(cursor.getColumnIndex("accessinfo"))));
                    } catch (Exception e) {
                        PushLogger.debug("DBOperater", "query error:" + e.toString());
                    }

                    DeviceResponseInfo deviceResponseInfo = new DeviceResponseInfo(
                            cursor.getInt(cursor.getColumnIndex("msgCode")),
                            cursor.getString(cursor.getColumnIndex("msgdesc")),
                            cursor.getString(cursor.getColumnIndex("devid")),
                            cursor.getInt(cursor.getColumnIndex("binduser")) == 1,
                            accessInfo);
                    tlist.add((T) deviceResponseInfo);
                }
                return tlist;
            } else if (type instanceof HistoryMessage) {
                cursor = db.query(historyTable, new String[]{"msgid,customer,passthrough,receivertime"},
                        null, null, null, null, "msgid");
                List<T> tlist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HistoryMessage historyMessage = new HistoryMessage(
                            cursor.getString(cursor.getColumnIndex("msgid")),
                            cursor.getString(cursor.getColumnIndex("customer")),
                            cursor.getInt(cursor.getColumnIndex("passthrough")) == 1,
                            cursor.getLong(cursor.getColumnIndex("receivertime")));
                    tlist.add((T) historyMessage);
                }
                return tlist;
            }

            return null;
        } catch (Exception e) {
            PushLogger.error("DBOperater", "getCount getAllData error:" + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
