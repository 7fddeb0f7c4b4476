package me.selledex.activities;

import android.os.Bundle;

import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.conversation.OrderedItem;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.fragments.FirebaseConversationFragment;
import me.selledex.fragments.RlmConversationFragment;
import me.selledex.fragments.RlmOnboardingFragment;
import me.selledex.interfaces.FragmentHost;
import me.selledex.model.ConversationFactory;
import me.selledex.realm.model.LastMsgPreviewEntity;

/**
 * Opens a conversation on the host's stack: MQTT and onboarding conversations on the Realm-backed
 * screen, the others on the Firebase one.
 */
public class ConversationOpener {

    public static void openFirebaseConversation(FragmentHost host, String conversationId) {
        open(host, conversationId, true, false);
    }

    public static void openFirebaseConversationFromModel(FragmentHost host, OrderedItem item) {
        open(host, item.getIdentifier(), true, false);
    }

    /**
     * The user's own "my roo" conversation, which then asks the weekly question.
     */
    public static void openWeeklyRooConversation(FragmentHost host) {
        // Only the first "my roo" conversation is opened. If there is none, nothing opens.
        for (ConversationListInfo info : ConversationListInfo.getAllConversationInfo()) {
            if (ConversationFactory.isMyRoo(info.getType())) {
                open(host, info.getIdentifier(), true, true);
                return;
            }
        }
    }

    /**
     * internal: opened from the app's own lists, not from a notification.
     */
    static void open(FragmentHost host, String conversationId, boolean internal, boolean weeklyRoo) {
        // A null host or id opens nothing.
        if (host == null || conversationId == null) {
            return;
        }
        ConversationListInfo info = ConversationListInfo.getConversationInfo(conversationId);
        // An opened game conversation with messages is one of the recent ones.
        ((GameTable) ConversationCache.obtainInstance().getTable(GameTable.getTableName()))
                .updateRecent(conversationId, LastMsgPreviewEntity.get(conversationId).getMessageId());
        Bundle args = new Bundle();
        args.putString("conversation_id", conversationId);
        // Onboarding is checked before MQTT, so an onboarding conversation always gets the
        // onboarding screen. A conversation with no info goes to the Firebase screen.
        if (info != null && ConversationFactory.isOnboarding(info.getType())) {
            // This screen gets only the info's JSON: the id bundle, internal and weeklyRoo are not
            // passed to it.
            host.showFragment(RlmOnboardingFragment.TAG, RlmOnboardingFragment.newInstance(info.toJson()));
        } else if (info != null && info.isProtocolMqtt()) {
            // Only the Realm screen is given the conversation type.
            args.putString(RlmConversationFragment.KEY_C_TYPE, info.getType());
            RlmConversationFragment fragment = RlmConversationFragment.newInstance(args, internal);
            // A fixed tag for each kind of screen.
            host.showFragment("RlmConversationFragment", weeklyRoo ? fragment.enableWeeklyRoo() : fragment);
        } else {
            FirebaseConversationFragment fragment = FirebaseConversationFragment.newInstance(args, internal);
            host.showFragment("FirebaseConversationFragment", weeklyRoo ? fragment.enableWeeklyRoo() : fragment);
        }
    }
}
