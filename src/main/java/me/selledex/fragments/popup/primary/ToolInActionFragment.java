/*
 * Shows a short popup built from a PopupInfo for one conversation, with an icon, a decorated title
 * and a description. The conversation id and popup model are set through newInstance and saved
 * across recreation. Once shown, the popup sends its popup action broadcast either when the user
 * taps it or after 2500 ms. When the view is destroyed, the conversation's "requestPopup" status
 * is cleared for the current account.
 */
package me.selledex.fragments.popup.primary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.store.ConversationStatusApi;
import me.selledex.firebase.model.PopupInfo;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;
import me.selledex.view.EmojiTextViewExt;

public class ToolInActionFragment extends BaseFragment {

    public static final String TAG = "GameGrantsFragment";

    /**
     * Bundle keys for the conversation id and the popup model as JSON.
     */
    private static final String KEY_CID = "cid", KEY_POPUP_INFO = "popup_info";

    private View mRootView;
    private EmojiTextViewExt mTitle, mDesc;
    private ImageView mImage;
    private String mConversationId;
    private PopupInfo mPopupInfo;

    public static ToolInActionFragment newInstance(String cid, PopupInfo popupInfo) {
        ToolInActionFragment fragment = new ToolInActionFragment();
        fragment.setInfo(cid, popupInfo);
        return fragment;
    }

    private void setInfo(String cid, PopupInfo popupInfo) {
        mConversationId = cid;
        mPopupInfo = popupInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_popup_game_style2, container, false);
        mImage = (ImageView) mRootView.findViewById(R.id.image);
        mTitle = (EmojiTextViewExt) mRootView.findViewById(R.id.title);
        mDesc = (EmojiTextViewExt) mRootView.findViewById(R.id.desc);

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_CID, mConversationId);
        // mPopupInfo must be set before state is saved, since toJson is called on it.
        outState.putString(KEY_POPUP_INFO, mPopupInfo.toJson());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mConversationId = savedInstanceState.getString(KEY_CID);
            mPopupInfo = PopupInfo.fromJson(savedInstanceState.getString(KEY_POPUP_INFO));
        }
        // With no popup info nothing is filled and no broadcast is scheduled. onDestroyView still
        // clears the status.
        if (mPopupInfo != null) {
            getImageLoader().loadString(mPopupInfo.getIconUrl(), 0, mImage);

            String emojiStar = CommonUtil.codePointToString(0x2728);
            String title = String.format("%s%s%s", emojiStar, mPopupInfo.getTitle(), emojiStar);
            mTitle.setText(title);
            mDesc.setText(mPopupInfo.getDesc());

            // The whole root view is the tap target.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryToolInActionPopupAction.getIntent(false, null));
                }
            });
            // Fires 2500 ms after setup whether or not the user tapped first, so the same
            // broadcast can be sent by both the tap and the timer.
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryToolInActionPopupAction.getIntent(false, null));
                }
            }, 2500);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view destruction, recreation included. It clears the status keyed by the
        // account id, the conversation id and the literal "requestPopup".
        ConversationStatusApi.getInstance().clearStatus(SettingsController.getInstance().getAccountId(), mConversationId, "requestPopup");
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }

}
