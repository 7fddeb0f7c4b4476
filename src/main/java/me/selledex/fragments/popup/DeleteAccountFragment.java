/*
 * Runs a popup that asks the user to confirm account deletion by typing a phrase that must exactly
 * equal a string resource. onCreateView inflates the layout and looks up the views, and
 * onActivityCreated attaches the click handlers, so views exist before any listener uses them. A
 * match closes the popup and sends a profile-update confirmation broadcast tagged
 * "type_delete_account". A mismatch shows an alert whose OK button closes the popup. The
 * underlined skip link closes it without sending anything.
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
import me.selledex.fragments.BaseFragment;

public class DeleteAccountFragment extends BaseFragment {

    public static final String TAG = "DeleteAccountFragment";

    private View mRootView, mPopupHost;

    private TextView mInputAction;
    private EditText mInputContent;
    private TextView mSkipAction;

    /**
     * Takes no arguments, so there is no state to carry through a Bundle on recreation.
     */
    public static DeleteAccountFragment newInstance() {
        return new DeleteAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_input_delete_account, container, false);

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
                // The popup is hidden on both outcomes, so the failure alert is the only thing
                // visible. The popup is never made visible again; the only way back is the alert's
                // OK, which closes it.
                mRootView.setVisibility(View.INVISIBLE);

                final String defaultValue = mContext.getResources().getString(R.string.user_account_delete_hint);
                String inputValue = mInputContent.getText().toString();

                // The isEmpty test routes an empty entry to the failure alert. The equals test is
                // exact and case-sensitive, so "Delete" against "delete", or a trailing space,
                // also fails.
                if (TextUtils.isEmpty(inputValue) || !defaultValue.equals(inputValue)) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.user_account_delete_fail_title)
                            .setMessage(R.string.user_account_delete_fail_desc)
                            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    closeFragment(TAG);
                                }
                            }).create();
                    dialog.show();
                } else {
                    // The popup is closed before the broadcast is sent, so receivers of the
                    // confirmation act after this popup has been removed.
                    closeFragment(TAG);
                    LocalBroadcasts.getInstance()
                            .send(mContext, LocalBroadcasts.ProfileUpdateConfirmationAction.getIntent("type_delete_account"));
                }
            }
        });

        // ORs the underline flag into the existing paint flags, which keeps any flags already set
        // on the skip link.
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
