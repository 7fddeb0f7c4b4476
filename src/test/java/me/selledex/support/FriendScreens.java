/*
 * Sets up a friend and the personal conversation with them as the server would, then opens a lobby
 * that has already synced that conversation, for the friend and chat tests.
 */
package me.selledex.support;

import java.util.Arrays;
import java.util.concurrent.Callable;

import me.selledex.activities.MainActivity;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.store.Identity;
import me.selledex.util.SharedPrefs;

/**
 * The game server's side of the chat, friend list, game opening and new friend screen tests: a
 * friend and the personal conversation with them, and the lobby once the app has synced them.
 */
public class FriendScreens {

    /** The friend's identity and the personal conversation with them, as the server writes them. */
    public static void friend(String account, String friend, String name, String cid) {
        Identity.getInstance().updateIdentity(friend, new UserIdentity().setIdentityID(friend).setDisplayName(name), null);
        // This conversation is not marked blocked, unlike the ones SettingScreensTest writes.
        ViewData.conversation(account, new ConversationListInfo().setIdentifier(cid)
                .setType("friend").setParticipantIDs(Arrays.asList(account, friend)));
    }

    /**
     * The lobby of a signed-in account that has done its onboarding, once the conversation has
     * reached the app's local list.
     */
    public static MainActivity lobby(String account, final String cid) throws Exception {
        MainActivity activity = LobbyScreens.lobby(account);
        // Onboarding is marked complete after the lobby opens. The wait below returns only once
        // getConversationInfo finds cid, within until's 15 s limit.
        SharedPrefs.setOnboardingComplete(activity, true);
        ConversationScreens.until(new Callable<Boolean>() {
            public Boolean call() { return ConversationListInfo.getConversationInfo(cid) != null; }
        });
        return activity;
    }

}
