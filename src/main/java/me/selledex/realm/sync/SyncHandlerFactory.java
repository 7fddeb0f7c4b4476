package me.selledex.realm.sync;

import io.realm.RealmObject;

import me.selledex.model.ConversationFactory;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.realm.model.RealmMsgListGameThemes;
import me.selledex.realm.model.RealmMsgListGameTopics;
import me.selledex.realm.model.RealmMsgListOnboarding;

/**
 * Picks the message list, or the sync handler, of a kind of conversation; the checks run in the
 * order of SenderFactory, and an unknown kind gives null.
 */
public class SyncHandlerFactory {

    /**
     * Compares the exact class, so a subclass of a model gives null.
     */
    public static MessageListHandler createHandlerByClass(Class<? extends RealmObject> modelClass, String conversationId) {
        if (modelClass == RealmMsgListGameTopics.class) {
            return new GameTopicsMessageListHandler(conversationId);
        } else if (modelClass == RealmMsgListGameThemes.class) {
            return new GameThemesMessageListHandler(conversationId);
        } else if (modelClass == PersonalMessageList.class) {
            return new PersonalMessageListHandler(conversationId);
        } else if (modelClass == RealmMsgListOnboarding.class) {
            return new OnboardingMessageListHandler(conversationId);
        }
        return null;
    }

    public static MessageListHandler createHandlerWithId(String conversationType, String conversationId) {
        // The first check that matches wins, so a type accepted by several checks gets the topics
        // handler.
        if (ConversationFactory.isTopic(conversationType)) {
            return new GameTopicsMessageListHandler(conversationId);
        } else if (ConversationFactory.isTheme(conversationType)) {
            return new GameThemesMessageListHandler(conversationId);
        } else if (ConversationFactory.isChatFriend(conversationType)) {
            return new PersonalMessageListHandler(conversationId);
        } else if (ConversationFactory.isOnboarding(conversationType)) {
            return new OnboardingMessageListHandler(conversationId);
        }
        // Unknown types give null, and callers must check for it.
        return null;
    }

    public static RealmSyncHandler createHandler(String conversationType) {
        if (ConversationFactory.isTopic(conversationType)) {
            return new TopicsSyncHandler("RlmMsgSyncTopics");
        } else if (ConversationFactory.isTheme(conversationType)) {
            // Themes conversations sync through GameSyncHandler. The tag only labels log lines.
            return new GameSyncHandler("RlmMsgSyncThemes");
        } else if (ConversationFactory.isChatFriend(conversationType)) {
            return new PersonalSyncHandler("RlmMsgSyncPersonal");
        } else if (ConversationFactory.isOnboarding(conversationType)) {
            return new OnboardingSyncHandler("RlmMsgSyncOnboarding");
        }
        // Null for an unknown type, before any sync can start.
        return null;
    }
}
