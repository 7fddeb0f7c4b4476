// Stand-in for Realm Java's io.realm.Realm (Realm is not served by a registry). One in-memory
// store, shared by every instance and needing no init: rows are copies of the written objects,
// insertOrUpdate replaces the row with the same @PrimaryKey (nulls included), a failed transaction
// is rolled back. Async transactions run one at a time on a background thread and post OnSuccess
// or OnError back to the caller's Looper; after each commit every live RealmResults is refreshed
// on its own Looper.
package io.realm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm implements Closeable {
    static final Object LOCK = new Object();
    private static final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private static final List<RealmResults<?>> liveResults = new CopyOnWriteArrayList<>();
    private static final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RealmAsyncTransaction");
        thread.setDaemon(true);
        return thread;
    });
    private static Thread writingThread;

    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
        closed = true;
        // By identity: results are lists, and equal lists (two empty ones) are not the same results.
        liveResults.removeIf(results -> results.realm == this);
    }

    public boolean isClosed() {
        return closed;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Runs the transaction on the calling thread. A transaction started inside another one on the
     * same thread joins it.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            // A nested transaction joins the outer one here, unlike Realm, which throws
            // IllegalStateException when a write is already in progress on the thread.
            if (writingThread == Thread.currentThread()) {
                transaction.execute(this);
                return;
            }
            Map<Class<?>, List<Object>> backup = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
                backup.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            boolean committed = false;
            writingThread = Thread.currentThread();
            try {
                transaction.execute(this);
                committed = true;
            } finally {
                writingThread = null;
                if (!committed) {
                    tables.clear();
                    tables.putAll(backup);
                }
            }
        }
        for (RealmResults<?> results : liveResults) {
            results.postRefresh();
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Queued behind the async transactions before it, so one queued from inside a transaction runs
     * after that one. Callbacks go to the caller's Looper, or run on the background thread when
     * the caller has none.
     */
    public void executeTransactionAsync(final Transaction transaction,
                                        final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        final Handler caller = looper != null ? new Handler(looper) : null;
        writer.execute(() -> {
            Runnable report;
            try {
                new Realm().executeTransaction(transaction);
                report = onSuccess != null ? onSuccess::onSuccess : null;
            } catch (final Throwable error) {
                Log.w("Realm", "async transaction failed", error);
                report = onError != null ? () -> onError.onError(error) : null;
            }
            if (report == null) return;
            // Without a Looper the callbacks run on the background thread; Realm refuses callbacks
            // on a thread without a Looper and throws instead.
            if (caller != null) caller.post(report);
            else report.run();
        });
    }

    /** Appends a copy of the object as a new row. */
    public void insert(RealmModel object) {
        // A closed instance can still write here; Realm throws IllegalStateException on a closed
        // instance.
        checkInTransaction();
        // A duplicate primary key adds a second row here; Realm throws
        // RealmPrimaryKeyConstraintException instead.
        table(object.getClass()).add(copy(object));
    }

    /** Replaces the row with the same primary key by a copy of the object, or appends it. */
    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        List<Object> table = table(object.getClass());
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object value = read(object, key);
            for (int i = 0; i < table.size(); i++) {
                if (equal(read(table.get(i), key), value)) {
                    table.set(i, copy(object));
                    return;
                }
            }
        }
        table.add(copy(object));
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insertOrUpdate(object);
        }
    }

    void checkInTransaction() {
        if (writingThread != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void register(RealmResults<?> results) {
        liveResults.add(results);
    }

    void unregister(RealmResults<?> results) {
        liveResults.removeIf(live -> live == results);
    }

    static List<Object> table(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    static void deleteRows(List<?> rows) {
        for (Object row : rows) {
            List<Object> table = table(row.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    break;
                }
            }
        }
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** A copy of a model with its lists copied by value, so later changes by the caller don't reach the row. */
    private static Object copy(Object object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (value instanceof RealmList) {
                        RealmList<Object> list = new RealmList<>();
                        for (Object item : (RealmList<?>) value) {
                            list.add(item instanceof RealmModel ? copy(item) : item);
                        }
                        value = list;
                    }
                    field.set(copy, value);
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass().getName(), e);
        }
    }
}
