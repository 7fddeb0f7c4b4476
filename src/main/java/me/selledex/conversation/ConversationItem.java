/*
 * Base conversation entry built from a ConversationListInfo. It copies the identifier, type, block
 * level, block message and participant IDs, while title and extra start empty for subclasses to
 * supply. Ordering is left to OrderedItem and the subclasses.
 */
package me.selledex.conversation;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.ConversationListInfo;

public abstract class ConversationItem extends OrderedItem {

    protected String identifier;
    protected String type;
    protected String title;
    protected String extra;
    /**
     * Initialized here so it is an empty list even when the no-argument constructor is used.
     */
    protected List<String> participantIds = new ArrayList<>();
    protected int blockLevel;
    protected String blockMessage;

    protected ConversationItem() {

    }

    protected ConversationItem(ConversationListInfo item) {
        this.identifier = item.getIdentifier();
        this.type = item.getType();
        this.title = "";
        this.extra = "";
        this.blockLevel = item.getBlockLevel();
        this.blockMessage = item.getBlockMessage();
        this.participantIds.addAll(item.getParticipantIDs());
    }

    public final int getBlockLevel() {
        return blockLevel;
    }

    public final String getBlockMessage() {
        // Null and empty both come back as "".
        return TextUtils.isEmpty(blockMessage) ? "" : blockMessage;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
