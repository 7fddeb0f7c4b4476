/*
 * Adds a last-message preview to a conversation entry. The preview starts as an empty
 * MessagePreview, so getPreview has a value before loadPreview replaces it with the stored preview
 * for this identifier. setPreview returns this for chaining.
 */
package me.selledex.conversation;

import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.realm.model.LastMsgPreviewEntity;

public abstract class PreviewedConversation<T> extends ConversationItem {

    private MessagePreview preview = new MessagePreview();

    protected PreviewedConversation() {

    }

    protected PreviewedConversation(ConversationListInfo info) {
        super(info);
    }

    public MessagePreview getPreview() {
        return preview;
    }

    public void loadPreview() {
        preview = LastMsgPreviewEntity.get(identifier);
    }

    public PreviewedConversation setPreview(MessagePreview preview) {
        this.preview = preview;
        return this;
    }
}
