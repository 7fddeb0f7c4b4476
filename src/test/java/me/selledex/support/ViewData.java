/*
 * Puts the app in a signed-in state and writes server-owned entries straight into the database
 * through FirebaseTestSupport, at paths that FirebaseHelper.buildPath builds from the same API
 * singletons the app reads.
 */
package me.selledex.support;

import org.robolectric.RuntimeEnvironment;

import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.content.GameRepository;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.store.ConversationListApi;

/**
 * Writes the database entries that the game's server owns, for the list and conversation tests.
 */
public class ViewData {

    /** The signed-in state that sign-in leaves: the account id, and its data synced. */
    public static void signIn(String account) {
        // The account id is set first, then the user-data sync runs against the application
        // context.
        SettingsController.getInstance().setAccountId(account);
        FirebaseController.getInstance().syncUserData(RuntimeEnvironment.getApplication());
    }

    /** A whole entry of the user's conversation list, as the server creates it. */
    public static void conversation(String account, ConversationListInfo info) {
        // The path ends in account then identifier, so writing the same identifier again replaces
        // the entry.
        FirebaseTestSupport.im(FirebaseHelper.buildPath(ConversationListApi.getInstance(), account, info.getIdentifier())).setValue(info);
    }

    /** A game of the catalogue, as the game's staff publish it. */
    public static void game(String type, String botId, String title) {
        GameInfo game = new GameInfo();
        game.type = type;
        game.identityID = botId;
        game.title = title;
        // Every game written here is enabled and uses the restful protocol.
        game.setIsEnable(true);
        game.setProtocol("restful");
        FirebaseTestSupport.v1(FirebaseHelper.buildPath(GameRepository.getInstance(), type)).setValue(game);
    }
}
