/*
 * Looks up bot profiles in the Realtime Database by identifier and answers each accepted request
 * with a BotInfo. That is the stored one when it maps, otherwise a fresh one carrying only the
 * identifier. keepBotSynced can be called beforehand so that a bot's node stays mirrored in the
 * local cache.
 */
package me.selledex.firebase.store;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.Interface;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.firebase.model.BotInfo;
import me.selledex.util.FirebaseUrlHelper;

public class Bot implements SyncProvider {
    private static Bot instance = new Bot();

    public static Bot getInstance() {
        return instance;
    }

    private Bot() {}

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    @Override
    public String getName() {
        return "Bot";
    }

    public final void keepBotSynced(String botIdentifier) {
        String path = FirebaseHelper.buildPath(this, botIdentifier);
        // keepSynced(true) keeps this node downloaded and updated locally even when no listener is
        // attached.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).keepSynced(true);
    }

    public boolean loadBotInfo(String identifier, Interface.Callback<BotInfo> callback) {
        // Returning false is the only sign that no request was made. True means the single-value
        // listener will call back once, either with data or on cancellation.
        if (TextUtils.isEmpty(identifier) || callback == null) {
            return false;
        }
        String path = FirebaseHelper.buildPath(this, identifier);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                BotInfo value = null;
                // Mapping failures, such as a field of the wrong type, are swallowed and handled
                // the same as a missing node.
                try {
                    value = dataSnapshot.getValue(BotInfo.class);
                } catch (Exception e) {}
                if (value == null) {
                    value = new BotInfo().setIdentityID(identifier);
                }
                callback.onGetResult(value);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Cancellation gets the same identifier-only placeholder as missing data, so the
                // callback never sees an error.
                callback.onGetResult(new BotInfo().setIdentityID(identifier));
            }
        });
        return true;
    }
}
