/*
 * Stores conversation list entries in the "game" table, keeping the item's JSON alongside separate
 * columns for title, admin, type, a recent flag, a block level and a block message. Each write is
 * wrapped in its own transaction: an exception is logged, the transaction ends without being
 * marked successful, and the change is rolled back. Reads query by one column, then readCursor
 * rebuilds each item from its JSON and overwrites the column-backed fields, so the columns take
 * precedence over what the JSON holds. The database handle is opened lazily through the shared
 * helper and reused afterwards.
 */
package me.selledex.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.util.Logger;

public class GameTable implements ConversationCache.TableHandler<ConversationListInfo> {

    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public GameTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Opens the writable database on first use and keeps it, so later calls reuse the same handle.
     */
    private SQLiteDatabase openDatabase() {
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // Every column besides the autoincrement id is declared as text, even though recent and
        // block_lv hold numbers that readCursor reads back with getInt.
        String statement = String.format("create table %s (%s integer primary key AUTOINCREMENT, "
                        + "%s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text)",
                getTableName(), "id", "identifier", "type", "title",
                "admin", "recent", "block_lv", "block_msg", "json");
        database.execSQL(statement);
        Logger.trace("TbGame", "create", statement);
    }

    @Override
    public void upgradeTable(SQLiteDatabase database, int oldVer, int newVer) {
        // Only drops the table; the helper's onUpgrade recreates it afterwards through
        // createTable.
        database.execSQL(String.format("DROP TABLE IF EXISTS %s", getTableName()));
        Logger.trace("TbGame", "upgrade", oldVer, newVer);
    }

    /**
     * Tries an update by identifier first and inserts only when no row matched, so an identifier
     * normally keeps a single row. An update leaves recent, block_lv and block_msg untouched
     * because they aren't among the values; a new row starts with recent 0, block level BLOCK_NONE
     * and an empty block message.
     */
    public void upsert(String identifier, ConversationListInfo item) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("identifier", identifier);
        cv.put("type", item.getType());
        cv.put("title", item.getTitle());
        cv.put("admin", item.getAdminId());
        cv.put("json", item.toJson());
        try {
            int updateRet = db.update(getTableName(), cv, "identifier = ? ", new String[]{identifier});
            if (updateRet > 0) {
                Logger.trace("TbGame", "update", updateRet);
            } else {
                cv.put("recent", 0);
                cv.put("block_lv", ConversationListInfo.BLOCK_NONE);
                cv.put("block_msg", "");
                long id = db.insert(getTableName(), null, cv);
                Logger.trace("TbGame", "update", "insert new", id);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug("TbGame", "update", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores 1 when lastMsgId is non-empty and 0 for null or empty. If no row has this identifier,
     * the update matches nothing and no row is created.
     */
    public void updateRecent(String identifier, String lastMsgId) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("recent", TextUtils.isEmpty(lastMsgId) ? 0 : 1);
        try {
            int updatedRet = db.update(getTableName(), cv, "identifier = ? ", new String[]{identifier});
            Logger.trace("TbGame", "updateRecent", updatedRet);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug("TbGame", "updateRecent", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Changes only an existing row; an unknown identifier updates zero rows, which is just logged.
     */
    public void updateBlockLevel(String identifier, int blockLevel) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("block_lv", blockLevel);
        try {
            int updatedRet = db.update(getTableName(), cv, "identifier = ? ", new String[]{identifier});
            Logger.trace("TbGame", "updateBlockLevel", updatedRet);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug("TbGame", "updateBlockLevel", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Like updateBlockLevel, touches only an existing row and leaves the JSON and the other
     * columns as they were.
     */
    public void updateBlockMessage(String identifier, String message) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("block_msg", message);
        try {
            int updatedRet = db.update(getTableName(), cv, "identifier = ? ", new String[]{identifier});
            Logger.trace("TbGame", "updateBlockMessage", updatedRet);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug("TbGame", "updateBlockMessage", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns true whether or not a row was deleted, and even when the delete threw.
     */
    public boolean remove(String identifier) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            int ret = db.delete(getTableName(), "identifier = ? ", new String[]{identifier});
            Logger.trace("TbGame", "remove", ret);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug("TbGame", "remove", e);
        } finally {
            db.endTransaction();
        }
        return true;
    }

    @Override
    public boolean clearTable() {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            int ret = db.delete(getTableName(), null, null);
            Logger.trace("TbGame", "remove", ret);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug("TbGame", "remove", e);
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Returns the first matching row, or null when none matches or every match's JSON gives null
     * from fromJson.
     */
    public ConversationListInfo getByIdentifier(String identifier) {
        SQLiteDatabase db = openDatabase();
        List<ConversationListInfo> items = readCursor(db.query(getTableName(), null, "identifier=?",
                new String[]{identifier}, null, null, null, null));
        return items.size() > 0 ? items.get(0) : null;
    }

    /**
     * Selects rows whose recent column is 1 and whose block level is not 2. No ordering is
     * requested, so rows come back in whatever order SQLite yields.
     */
    public List<ConversationListInfo> getRecents() {
        SQLiteDatabase db = openDatabase();
        List<ConversationListInfo> items = readCursor(db.query(getTableName(), null, "recent=? AND block_lv!=?",
                new String[]{String.valueOf(1), String.valueOf(2)},
                null, null, null, null));
        Logger.trace("TbGame", "getRecents", items.size());
        return items;
    }

    public List<ConversationListInfo> getByType(String type) {
        SQLiteDatabase db = openDatabase();
        List<ConversationListInfo> items = readCursor(db.query(getTableName(), null, "type=?",
                new String[]{type}, null, null, null, null));
        Logger.trace("TbGame", "getByType", type, items.size());
        return items;
    }

    public List<ConversationListInfo> getByAdmin(String adminId) {
        SQLiteDatabase db = openDatabase();
        List<ConversationListInfo> items = readCursor(db.query(getTableName(), null, "admin=?",
                new String[]{adminId}, null, null, null, null));
        Logger.trace("TbGame", "getByAdmin", adminId, items.size());
        return items;
    }

    /**
     * A null cursor yields an empty list. Rows whose JSON gives null from fromJson are skipped,
     * and the cursor is closed after the loop. Example: a row whose JSON carries one title while
     * its title column holds another returns the column's title.
     */
    private List<ConversationListInfo> readCursor(Cursor cursor) {
        List<ConversationListInfo> results = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ConversationListInfo item = ConversationListInfo.fromJson(cursor.getString(cursor.getColumnIndex("json")));
                if (item != null) {
                    item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    item.setAdminId(cursor.getString(cursor.getColumnIndex("admin")));
                    item.setIsRecent(1 == cursor.getInt(cursor.getColumnIndex("recent")));
                    item.setBlockLevel(cursor.getInt(cursor.getColumnIndex("block_lv")));
                    item.setBlockMessage(cursor.getString(cursor.getColumnIndex("block_msg")));
                    results.add(item);
                }
            }
            cursor.close();
        }
        return results;
    }

    /**
     * Used both as the SQL table name and as the key under which ConversationCache registers this
     * handler.
     */
    public static final String getTableName() {
        return "game";
    }

}
