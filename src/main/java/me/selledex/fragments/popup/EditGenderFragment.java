/*
 * Runs a popup for confirming a gender change. It compares the typed text with a fixed string
 * resource and, on a match, logs a trace, closes the popup and sends a profile-update confirmation
 * broadcast tagged "type_gender". A mismatch or an empty entry shows an alert whose OK closes the
 * popup, and the underlined skip link also closes it. The UserIdentity arrives only through
 * newInstance in a plain field, so it is not restored after recreation. onCreateView finds the
 * views and onActivityCreated wires them.
 */
package me.selledex.fragments.popup;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.Logger;

public class EditGenderFragment extends BaseFragment {

    public static final String TAG = "EditGenderFragment";

    private View mRootView, mPopupHost;

    private TextView mInputAction;
    private EditText mInputContent;
    private TextView mSkipAction;

    private UserIdentity mUserIdentity;

    /**
     * Builds the fragment and keeps the identity in a field via the private setter; this factory
     * is the only shown way to set it.
     */
    public static EditGenderFragment newInstance(UserIdentity userIdentity) {
        EditGenderFragment fragment = new EditGenderFragment();
        fragment.setUserIdentity(userIdentity);
        return fragment;
    }

    private void setUserIdentity(UserIdentity userIdentity) {
        this.mUserIdentity = userIdentity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_input_gender_update, container, false);

        mPopupHost = mRootView.findViewById(R.id.popup_host);

        mInputAction = (TextView) mRootView.findViewById(R.id.input_action);
        mInputContent = (EditText) mRootView.findViewById(R.id.input_content);
        mSkipAction = (TextView) mRootView.findViewById(R.id.skip_action);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mInputAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the popup first means the failure alert appears alone, and the popup
                // stays hidden until a closeFragment call removes it.
                mRootView.setVisibility(View.INVISIBLE);

                final String defaultValue = mContext.getResources().getString(R.string.user_attribute_edit_gender_hint);
                String inputValue = mInputContent.getText().toString();

                // The match is exact and case-sensitive against the resource text; empty input
                // fails even before the comparison.
                if (TextUtils.isEmpty(inputValue) || !defaultValue.equals(inputValue)) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.user_attribute_edit_gender_fail_title)
                            .setMessage(R.string.user_attribute_edit_gender_fail_desc)
                            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    closeFragment(TAG);
                                }
                            }).create();
                    dialog.show();
                } else {
                    // Logs only on the success path, so the trace marks a confirmed gender edit.
                    Logger.trace(TAG, "edit gender");
                    // Closing before broadcasting means receivers handle the "type_gender"
                    // confirmation once this popup is gone.
                    closeFragment(TAG);
                    LocalBroadcasts.getInstance()
                            .send(mContext, LocalBroadcasts.ProfileUpdateConfirmationAction.getIntent("type_gender"));
                }
            }
        });

        // ORs the underline flag into the existing paint flags so that other text flags already on
        // the skip link are kept.
        mSkipAction.setPaintFlags(mSkipAction.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mSkipAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment(TAG);
            }
        });
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }
}
