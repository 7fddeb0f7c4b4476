/*
 * Binds the generic Realm message sync controller to personal message lists, with
 * PersonalSyncHandler as the syncer.
 */
package me.selledex.broadcast;

import me.selledex.listener.ConversationSyncListener;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.realm.sync.PersonalSyncHandler;
import me.selledex.realm.sync.RealmSyncHandler;

public class PersonalMessageSyncController extends RealmMessageSyncController<PersonalMessageList> {

    public PersonalMessageSyncController() {
        super("RlmMsgSyncPersonalController");
    }

    @Override
    protected RealmSyncHandler createSyncer(String tag) {
        return new PersonalSyncHandler(tag);
    }

    /**
     * Supplies no conversation listener, unlike the themes and topics controllers.
     */
    @Override
    protected ConversationSyncListener getListener() {
        return null;
    }
}
