/*
 * Binds MessageListHandler to RealmMsgListOnboarding, so its queries and writes use that model for
 * one conversation.
 */
package me.selledex.realm.sync;

import me.selledex.realm.model.RealmMsgListOnboarding;

public class OnboardingMessageListHandler extends MessageListHandler<RealmMsgListOnboarding> {

    public OnboardingMessageListHandler(String conversationId) {
        super(RealmMsgListOnboarding.class, conversationId);
    }
}
