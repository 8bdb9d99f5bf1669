/*
 * Implements the suggest DAO by hand. A batch of PromptBeans is written in one transaction.
 * getSuggests returns every row whose suggest_key or suggest_pinyin starts with the given text.
 * All four columns, suggest_count included, are bound and read as strings.
 */
package com.dortefen.database.room.datadbdao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dortefen.database.client.model.PromptBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO of the suggest table. Every query runs on the database passed to the constructor.
 */
public final class RoomSuggestDao_Impl extends RoomSuggestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PromptBean> __insertionAdapterOfPromptBean;

  public RoomSuggestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPromptBean = new EntityInsertionAdapter<PromptBean>(__db) {
      @Override
      public String createQuery() {
        // Rows clashing on a unique column are replaced instead of failing the batch.
        return "INSERT OR REPLACE INTO `suggest` (`suggest_id`,`suggest_key`,`suggest_count`,`suggest_pinyin`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PromptBean value) {
        RoomCityDao_Impl.bindString(stmt, 1, value.id);
        RoomCityDao_Impl.bindString(stmt, 2, value.key);
        // count is a string field, so it is bound as text, not as an integer.
        RoomCityDao_Impl.bindString(stmt, 3, value.count);
        RoomCityDao_Impl.bindString(stmt, 4, value.pinyin);
      }
    };
  }

  @Override
  public void insertSuggests(final List<PromptBean> suggests) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back the
      // whole batch.
      __insertionAdapterOfPromptBean.insert(suggests);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PromptBean> getSuggests(final String text) {
    // Prefix pattern: "bj" becomes "bj%", and null or empty text becomes "%", which matches every
    // row with a non-null key or pinyin. The pattern is never null, so both placeholders take
    // bindString directly.
    final String _prefix = (text == null ? "" : text) + "%";
    // No ORDER BY: rows come back in whatever order SQLite yields, and no ranking by count happens
    // here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM suggest WHERE suggest_key LIKE ? OR suggest_pinyin LIKE ?", 2);
    _statement.bindString(1, _prefix);
    _statement.bindString(2, _prefix);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("suggest_id");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("suggest_key");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("suggest_count");
      final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("suggest_pinyin");
      // No matches give an empty list, never null.
      final List<PromptBean> _result = new ArrayList<PromptBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PromptBean _item = new PromptBean();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.key = _cursor.getString(_cursorIndexOfKey);
        _item.count = _cursor.getString(_cursorIndexOfCount);
        _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool on every path.
      _cursor.close();
      _statement.release();
    }
  }
}
