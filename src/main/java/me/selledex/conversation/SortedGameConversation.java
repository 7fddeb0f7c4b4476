/*
 * Represents a game conversation that loads its preview at construction. It sorts by preview
 * message ID, with larger IDs first, instead of by the priority set from the game order.
 */
package me.selledex.conversation;

import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.GameInfo;

public class SortedGameConversation extends GameConversation {

    @Override
    public int compareTo(Object o) {
        return compareByPriority((OrderedItem) o);
    }

    public SortedGameConversation(ConversationListInfo item, GameInfo gameInfo) {
        super(item, gameInfo);
        this.loadPreview();
    }

    @Override
    public int compareByPriority(OrderedItem item) {
        // The cast requires the other item to also be a SortedGameConversation.
        SortedGameConversation pc = (SortedGameConversation) item;
        String selfMsgId = getPreview().getMessageId();
        return pc.getPreview().getMessageId().compareTo(selfMsgId);
    }

}
