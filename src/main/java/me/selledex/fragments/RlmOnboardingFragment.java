package me.selledex.fragments;

import android.os.Bundle;

import io.realm.RealmObject;

import me.selledex.broadcast.MqttController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.webapi.model.OnboardingInfo;

/**
 * The onboarding conversation with its bot, over MQTT, until the bot unlocks the lobby. It is in
 * no conversation list: its entry comes from the onboarding info the server gave.
 */
public class RlmOnboardingFragment extends RlmConversationFragment<RealmObject> {
    public static final String TAG = "RlmOnboardingFragment";
    public static final String KEY_ONBOARDING_INFO = "onboarding_info";

    /**
     * The JSON is parsed here for the id and type, and also kept whole so loadConversationInfo can
     * rebuild the entry later.
     */
    public static RlmOnboardingFragment newInstance(String onboardingInfoJson) {
        OnboardingInfo info = OnboardingInfo.fromJson(onboardingInfoJson);
        Bundle args = new Bundle();
        // This key must match the one read in onActivityCreated.
        args.putString("conversation_id", info.getIdentifier());
        args.putString(KEY_C_TYPE, info.getType());
        args.putString(KEY_ONBOARDING_INFO, onboardingInfoJson);
        RlmOnboardingFragment fragment = new RlmOnboardingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bot also talks on the onboarding topics of the conversation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subscriptions are made on every activity creation, including after a recreation.
        String conversationId = getArguments().getString("conversation_id");
        MqttController.getInstance().subscribeOnboardingMessageList(conversationId);
        MqttController.getInstance().subscribeOnboardingStatus(conversationId);
    }

    @Override
    protected void loadConversationInfo(Interface.Callback<ConversationListInfo> callback) {
        OnboardingInfo info = OnboardingInfo.fromJson(getArguments().getString(KEY_ONBOARDING_INFO));
        // The callback is answered at once from the arguments, with no request made.
        callback.onGetResult(new ConversationListInfo(info).setIdentifier(info.getIdentifier()));
    }
}
