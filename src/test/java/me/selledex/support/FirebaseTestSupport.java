package me.selledex.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.selledex.App;
import me.selledex.util.FirebaseUrlHelper;
import me.selledex.util.SharedPrefs;

/**
 * The game server's side of the Firebase tests: a fresh signed-in account, the databases the app
 * reads, and the main looper that delivers their events.
 */
public class FirebaseTestSupport {

    /** A new account in region "asia", so no data of another test is seen. */
    public static String signIn() {
        // A random id per call keeps the database paths of separate tests apart.
        String accountId = "u-" + UUID.randomUUID();
        SharedPrefs.setUserId(App.getInstance(), accountId);
        SharedPrefs.setRegion(App.getInstance(), "asia");
        return accountId;
    }

    /**
     * im and v1 are two databases at two URLs; a path must be written to the one the app reads it
     * from.
     */
    public static DatabaseReference im(String path) {
        return FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path);
    }

    public static DatabaseReference v1(String path) {
        return FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(path);
    }

    public static void idle() {
        // Database events are delivered on the main looper, so no listener runs until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The snapshot at a path of the IM database, once the main looper has run. */
    public static DataSnapshot read(String path) {
        Recorder recorder = new Recorder();
        im(path).addListenerForSingleValueEvent(recorder);
        // One idle only: if the value has not come by then, snapshots is empty and last() throws.
        idle();
        return recorder.last();
    }

    /** Every snapshot a listener was given, in order. */
    public static class Recorder implements ValueEventListener {
        public final List<DataSnapshot> snapshots = new ArrayList<>();

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            snapshots.add(snapshot);
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }

        public DataSnapshot last() {
            // Throws IndexOutOfBoundsException when no snapshot has come yet.
            return snapshots.get(snapshots.size() - 1);
        }
    }
}
