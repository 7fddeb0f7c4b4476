/*
 * Holds a single SQLite helper that owns the "game" and "personal" cache tables. It hands their
 * creation, schema upgrades and clearing to each table's handler. The lone instance is built
 * lazily from the application context, and each table handler opens the database through this
 * helper when first used. A separate static entry point fetches one conversation's info on a
 * background thread and reports it back through a callback.
 */
package me.selledex.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.util.HashMap;

import me.selledex.App;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.util.JsonHelper;

public class ConversationCache extends SQLiteOpenHelper {

    private static ConversationCache instance;
    private static String cacheName = "SelledexCache";
    /**
     * Keys are each table's getTableName value, so getTable("game") returns the GameTable handler.
     */
    private HashMap<String, TableHandler> tables = new HashMap<>();

    private ConversationCache(Context context) {
        // Version 7 is the schema version passed to SQLiteOpenHelper; a database saved with a
        // lower version triggers onUpgrade, which rebuilds every table.
        super(context, cacheName + ".db", null, 7);
        tables.put(PersonalTable.getTableName(), new PersonalTable(this));
        tables.put(GameTable.getTableName(), new GameTable(this));
    }

    public static ConversationCache getInstance() {
        return obtainInstance();
    }

    /**
     * Synchronized so that concurrent first calls create only one helper; getInstance simply
     * delegates here.
     */
    synchronized public static ConversationCache obtainInstance() {
        if (instance == null) {
            instance = new ConversationCache(App.getInstance().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        for (TableHandler table : tables.values()) {
            table.createTable(sqLiteDatabase);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        for (TableHandler table : tables.values()) {
            table.upgradeTable(sqLiteDatabase, oldVersion, newVersion);
        }
        // Each handler's upgradeTable drops its table, so recreating them here is what leaves an
        // empty, current schema; all cached rows are lost on an upgrade.
        onCreate(sqLiteDatabase);
    }

    public final TableHandler getTable(String name) {
        return tables.get(name);
    }

    public final void clearAll() {
        tables.get(GameTable.getTableName()).clearTable();
        tables.get(PersonalTable.getTableName()).clearTable();
    }

    /**
     * doInBackground runs the lookup off the main thread and onPostExecute hands the outcome to
     * the callback on the main thread; a null result becomes onGetError(0).
     */
    public static void loadConversation(String id, @NonNull final Interface.Callback<ConversationListInfo> callback) {
        new AsyncTask<String, Integer, ConversationListInfo>() {
            @Override
            protected ConversationListInfo doInBackground(String... ids) {
                return queryConversation(ids);
            }

            @Override
            protected void onPostExecute(ConversationListInfo item) {
                deliverResult(item);
            }

            protected ConversationListInfo queryConversation(String... ids) {
                return ConversationListInfo.getConversationInfo(ids[0]);
            }

            protected void deliverResult(ConversationListInfo item) {
                if (item != null) {
                    callback.onGetResult(item);
                } else {
                    callback.onGetError(0);
                }
            }
        }.execute(id);
    }

    public interface TableHandler<T extends JsonHelper.JsonSerializable> {
        void createTable(SQLiteDatabase database);

        void upgradeTable(SQLiteDatabase database, int prevVer, int newVer);

        boolean clearTable();
    }
}
