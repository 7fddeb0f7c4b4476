/*
 * Binds MessageListHandler to RealmMsgListGameTopics, so its queries and writes use that model for
 * one conversation.
 */
package me.selledex.realm.sync;

import me.selledex.realm.model.RealmMsgListGameTopics;

public class GameTopicsMessageListHandler extends MessageListHandler<RealmMsgListGameTopics> {

    public GameTopicsMessageListHandler(String conversationId) {
        super(RealmMsgListGameTopics.class, conversationId);
    }
}
