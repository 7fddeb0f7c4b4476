/*
 * Stores conversation list entries in the "personal" table as identifier, title and the item's
 * JSON. Each write runs in its own transaction, which is rolled back and logged when an exception
 * occurs. The database handle is opened lazily through the shared helper and then reused. Reads
 * rebuild items from the JSON column and replace only the title with the title column.
 */
package me.selledex.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.util.Logger;

public class PersonalTable implements ConversationCache.TableHandler<ConversationListInfo> {

    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public PersonalTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    private SQLiteDatabase openDatabase() {
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // Apart from the autoincrement id, only identifier, title and json are stored, so any
        // other item fields live only inside the JSON here.
        String statement = String.format("create table %s (%s integer primary key AUTOINCREMENT, "
                        + "%s text, %s text, %s text)",
                getTableName(), "id", "identifier", "title", "json");
        database.execSQL(statement);
        Logger.trace("TbPersonal", "create", statement);
    }

    @Override
    public void upgradeTable(SQLiteDatabase database, int oldVer, int newVer) {
        database.execSQL(String.format("DROP TABLE IF EXISTS %s", getTableName()));
        Logger.trace("TbPersonal", "upgrade", oldVer, newVer);
    }

    /**
     * Updates by identifier first and inserts only when no row matched; both paths write the same
     * three values.
     */
    public void upsert(String identifier, ConversationListInfo item) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("identifier", identifier);
        cv.put("title", item.getTitle());
        cv.put("json", item.toJson());
        try {
            int updateRet = db.update(getTableName(), cv, "identifier = ? ", new String[]{identifier});
            if (updateRet > 0) {
                Logger.trace("TbPersonal", "update", updateRet);
            } else {
                long id = db.insert(getTableName(), null, cv);
                Logger.trace("TbPersonal", "update", "insertNew", id);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug("TbPersonal", "update", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reports whether at least one row was deleted; a failed delete leaves ret at 0 and so returns
     * false.
     */
    public boolean remove(String identifier) {
        SQLiteDatabase db = openDatabase();
        int ret = 0;
        db.beginTransaction();
        try {
            ret = db.delete(getTableName(), "identifier = ? ", new String[]{identifier});
            Logger.trace("TbPersonal", "remove", ret);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug("TbPersonal", "remove", e);
        } finally {
            db.endTransaction();
        }
        return ret > 0;
    }

    @Override
    public boolean clearTable() {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            int ret = db.delete(getTableName(), null, null);
            Logger.trace("TbPersonal", "remove", ret);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug("TbPersonal", "remove", e);
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Returns the first matching row, or null when none matches or its JSON gives null from
     * fromJson.
     */
    public ConversationListInfo getByIdentifier(String identifier) {
        SQLiteDatabase db = openDatabase();
        List<ConversationListInfo> items = readCursor(db.query(getTableName(), null, "identifier=?",
                new String[]{identifier}, null, null, null, null));
        return items.size() > 0 ? items.get(0) : null;
    }

    /**
     * Reads every row with a raw select; the order is whatever SQLite returns.
     */
    public List<ConversationListInfo> getAll() {
        SQLiteDatabase db = openDatabase();
        List<ConversationListInfo> items = readCursor(db.rawQuery(String.format("select * from %s", getTableName()), null));
        Logger.trace("TbPersonal", "getAll", items.size());
        return items;
    }

    /**
     * A null cursor gives an empty list, and rows whose JSON gives null from fromJson are dropped.
     * Only the title is taken from its own column; everything else comes from the JSON.
     */
    private List<ConversationListInfo> readCursor(Cursor cursor) {
        List<ConversationListInfo> results = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ConversationListInfo item = ConversationListInfo.fromJson(cursor.getString(cursor.getColumnIndex("json")));
                if (item != null) {
                    item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    results.add(item);
                }
            }
            cursor.close();
        }
        return results;
    }

    /**
     * Serves as both the SQL table name and this handler's key in ConversationCache.
     */
    public static final String getTableName() {
        return "personal";
    }
}
