// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree of
// its FirebaseDatabase, with the writes the app makes.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCounter = (long) (Math.random() * (1L << 40));

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /** Empty segments of "a//b" are dropped, as the real client does. */
    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    /**
     * Path characters go unchecked here. The real client throws on ".", "#", "$", "[" and "]".
     */
    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(split(path));
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new key; later keys sort after earlier ones. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    private static synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
        }
        long counter = pushCounter++;
        for (int i = 19; i >= 8; i--, counter /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (counter % 64));
        }
        return new String(key);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** null, or an empty map or list, deletes the node. */
    public Task<Void> setValue(Object value) {
        database.write(path.isEmpty() ? path : path.subList(0, path.size() - 1),
                Collections.singletonMap(path.isEmpty() ? "" : getKey(), value));
        // Complete at once here. The real task waits for the server.
        return Tasks.forResult(null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        setValue(value);
        if (listener != null) {
            database.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    /** Keys may be paths; each one is set as setValue would, and listeners hear of it once. */
    public Task<Void> updateChildren(Map<String, Object> values) {
        database.write(path, values);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    @Override
    public String toString() {
        // Segments are not URL-encoded here, unlike in the real toString.
        StringBuilder builder = new StringBuilder(database.getUrl());
        for (String segment : path) {
            builder.append('/').append(segment);
        }
        return builder.toString();
    }
}
