/*
 * Chooses the Realm message-list class for a conversation id and builds the matching text, choice
 * or picture sender around it, so that sender's messages are stored in that list. All three
 * methods test the id in the same order (topic, theme, friend chat, onboarding), and the first
 * match wins. An id that matches none of them gives null, which callers must check before sending.
 */
package me.selledex.sender;

import me.selledex.model.ConversationFactory;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.realm.model.RealmMsgListGameThemes;
import me.selledex.realm.model.RealmMsgListGameTopics;
import me.selledex.realm.model.RealmMsgListOnboarding;
import me.selledex.util.ImageLoader;

public class SenderFactory {

    /**
     * Returns a raw-typed sender. For example, an id that is both topic and theme gets the topics
     * list, because isTopic is tried first.
     */
    public static RlmTextSender createTextSender(String conversationId) {
        if (ConversationFactory.isTopic(conversationId)) {
            return new RlmTextSender(RealmMsgListGameTopics.class);
        } else if (ConversationFactory.isTheme(conversationId)) {
            return new RlmTextSender(RealmMsgListGameThemes.class);
        } else if (ConversationFactory.isChatFriend(conversationId)) {
            return new RlmTextSender(PersonalMessageList.class);
        } else if (ConversationFactory.isOnboarding(conversationId)) {
            return new RlmTextSender(RealmMsgListOnboarding.class);
        }
        return null;
    }

    /**
     * Same mapping as for text, so a conversation's choice responses land in the same list as its
     * text.
     */
    public static RlmChoiceSender createChoiceSender(String conversationId) {
        if (ConversationFactory.isTopic(conversationId)) {
            return new RlmChoiceSender(RealmMsgListGameTopics.class);
        } else if (ConversationFactory.isTheme(conversationId)) {
            return new RlmChoiceSender(RealmMsgListGameThemes.class);
        } else if (ConversationFactory.isChatFriend(conversationId)) {
            return new RlmChoiceSender(PersonalMessageList.class);
        }  else if (ConversationFactory.isOnboarding(conversationId)) {
            return new RlmChoiceSender(RealmMsgListOnboarding.class);
        }
        return null;
    }

    /**
     * Only the id decides the list class; imageLoader is passed through unchanged for the sender's
     * later downscaling.
     */
    public static RlmPictureSender createPictureSender(String conversationId, ImageLoader imageLoader) {
        if (ConversationFactory.isTopic(conversationId)) {
            return new RlmPictureSender(RealmMsgListGameTopics.class, imageLoader);
        } else if (ConversationFactory.isTheme(conversationId)) {
            return new RlmPictureSender(RealmMsgListGameThemes.class, imageLoader);
        } else if (ConversationFactory.isChatFriend(conversationId)) {
            return new RlmPictureSender(PersonalMessageList.class, imageLoader);
        }  else if (ConversationFactory.isOnboarding(conversationId)) {
            return new RlmPictureSender(RealmMsgListOnboarding.class, imageLoader);
        }
        return null;
    }
}
