/*
 * Binds MessageListHandler to RealmMsgListGameThemes, so its queries and writes use that model for
 * one conversation.
 */
package me.selledex.realm.sync;

import me.selledex.realm.model.RealmMsgListGameThemes;

public class GameThemesMessageListHandler extends MessageListHandler<RealmMsgListGameThemes> {

    public GameThemesMessageListHandler(String conversationId) {
        super(RealmMsgListGameThemes.class, conversationId);
    }
}
