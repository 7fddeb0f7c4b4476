/*
 * Binds MessageListHandler to PersonalMessageList, so its queries and writes use that model for
 * one conversation.
 */
package me.selledex.realm.sync;

import me.selledex.realm.model.PersonalMessageList;

public class PersonalMessageListHandler extends MessageListHandler<PersonalMessageList> {

    public PersonalMessageListHandler(String conversationId) {
        super(PersonalMessageList.class, conversationId);
    }
}
