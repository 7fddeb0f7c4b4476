package me.selledex.model;

/**
 * Tells the kinds of conversation apart by their type. Messages of "game" conversations are kept
 * in RealmMsgListGameThemes and those of "theme" conversations in RealmMsgListGameTopics, as the
 * game list pairs them with ThemesMessageSyncController and TopicsMessageSyncController.
 */
public class ConversationFactory {
    public static final String TYPE_GAME = "game";
    public static final String TYPE_THEME = "theme";
    public static final String TYPE_FRIEND = "friend";
    public static final String TYPE_MY_ROO = "my_roo";
    public static final String TYPE_ONBOARDING = "onboarding";
    public static final String TYPE_TEST = "test";

    /**
     * True for "game", not "theme": the name follows the message list, RealmMsgListGameThemes. A
     * null type gives false here and in every check below.
     */
    public static boolean isTheme(String type) {
        return TYPE_GAME.equals(type);
    }

    /**
     * True for "theme", whose messages are kept in RealmMsgListGameTopics.
     */
    public static boolean isTopic(String type) {
        return TYPE_THEME.equals(type);
    }

    public static boolean isPersonal(String type) {
        return TYPE_FRIEND.equals(type);
    }

    public static boolean isMyRoo(String type) {
        return TYPE_MY_ROO.equals(type);
    }

    /**
     * The friend list holds both the user's friends and the "my roo" conversation.
     */
    public static boolean isChatFriend(String type) {
        // "friend" or "my_roo".
        return isPersonal(type) || isMyRoo(type);
    }

    public static boolean isOnboarding(String type) {
        return TYPE_ONBOARDING.equals(type);
    }

    public static boolean isTest(String type) {
        return TYPE_TEST.equals(type);
    }
}
