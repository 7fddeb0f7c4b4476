package me.selledex.support;

import com.google.firebase.database.FirebaseDatabase;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.store.ConversationListApi;
import me.selledex.util.FirebaseUrlHelper;

/**
 * Writes the database entries that the game's server owns, for the list and conversation tests.
 */
public class ViewData {

    /** A whole entry of the user's conversation list, as the server creates it. */
    public static void conversation(String account, ConversationListInfo info) {
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference()
                .child(FirebaseHelper.buildPath(ConversationListApi.getInstance(), account, info.getIdentifier())).setValue(info);
    }
}
