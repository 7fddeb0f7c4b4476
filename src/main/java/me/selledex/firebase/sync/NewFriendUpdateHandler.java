/*
 * Watches the new-friend node through DatabaseController and passes at most one qualifying friend
 * per snapshot to the callback. When a callback is set and the snapshot holds exactly one child,
 * it also logs a first-add-friend event to the Facebook and Firebase analytics loggers. Children
 * are scanned in snapshot order. The first one that converts to FriendInfo, has a conversation ID
 * and a met-via UID, and has no popup flag is reported with friendCategory, and the scan stops
 * there.
 */
package me.selledex.firebase.sync;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.selledex.App;
import me.selledex.broadcast.DatabaseController;
import me.selledex.firebase.model.FriendInfo;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.Logger;

public class NewFriendUpdateHandler implements ValueEventListener {

    /**
     * Read once from BuildConfigUtil when the class loads, and passed unchanged as the category
     * with every reported friend.
     */
    private static final int friendCategory = BuildConfigUtil.dialogWidth;
    private FriendAddedCallback callback;
    private boolean subscribed;

    public NewFriendUpdateHandler(FriendAddedCallback callback) {
        this.callback = callback;
    }

    public final NewFriendUpdateHandler subscribe() {
        if (subscribed) {
            return this;
        }
        DatabaseController.getInstance().getDatabase().addNewFriendListener(this);
        subscribed = true;
        return this;
    }

    public final void unsubscribe() {
        DatabaseController.getInstance().getDatabase().removeNewFriendListener(this);
        subscribed = false;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        int len = (int) snapshot.getChildrenCount();

        // Runs for each snapshot with exactly one child, whether or not that child is reported
        // below.
        if (callback != null && len == 1) { // only 1 friend --> first add friend
            Context appContext = App.getInstance().getApplicationContext();
            AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
            logger.logEvent("firstAddFriend");

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
            firebaseAnalytics.logEvent("fb_first_add_friend", new Bundle());
        }

        Logger.trace("NewFriendUpdateHandler", "onDataChange", len);

        if (callback == null || len <= 0) {
            return;
        }

        for (DataSnapshot child : snapshot.getChildren()) {

            FriendInfo friend = null;
            try {
                friend = child.getValue(FriendInfo.class);
            }
            catch (Exception e) {
                Logger.trace("NewFriendUpdateHandler", "onDataChange", e);
            }

            if (friend != null) {
                // The child's key is set as the identity ID before the checks, so the reported
                // FriendInfo carries it.
                friend.setIdentityID(child.getKey());
                // For example, a child with an empty conversation ID or with popup set to true is
                // skipped, and the next child is tried.
                if (TextUtils.isEmpty(friend.getConversationID()) ||
                        TextUtils.isEmpty(friend.getMetViaUID()) ||
                        friend.getPopup()) {
                    continue;
                }
                Logger.trace("NewFriendUpdateHandler", "onDataChange", friend.getIdentityID());
                callback.onFriendAdded(friend, friendCategory);
                // Returning here means later children in the same snapshot are not reported, even
                // if they qualify.
                return;
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    public interface FriendAddedCallback {
        void onFriendAdded(FriendInfo info, int category);
    }
}
