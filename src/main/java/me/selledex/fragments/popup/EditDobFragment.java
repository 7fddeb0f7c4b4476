/*
 * Runs a popup for confirming a date-of-birth change. It compares the typed text with a fixed
 * string resource and, on a match, closes the popup and sends a profile-update confirmation
 * broadcast tagged "type_dob". The UserIdentity is given only through newInstance and stored in a
 * plain field, not a Bundle, so a fragment recreated by the system starts with it null. View
 * lookup happens in onCreateView and listener wiring in onActivityCreated, which runs later.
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

public class EditDobFragment extends BaseFragment {

    public static final String TAG = "EditDobFragment";

    private View mRootView, mPopupHost;

    private TextView mInputAction;
    private EditText mInputContent;
    private TextView mSkipAction;

    private UserIdentity mUserIdentity;

    /**
     * Creates the fragment and stores the identity through the private setter; callers must use
     * this factory to supply it.
     */
    public static EditDobFragment newInstance(UserIdentity userIdentity) {
        EditDobFragment fragment = new EditDobFragment();
        fragment.setUserIdentity(userIdentity);
        return fragment;
    }

    private void setUserIdentity(UserIdentity userIdentity) {
        this.mUserIdentity = userIdentity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_input_dob_update, container, false);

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
                // Hides the popup before either branch runs, so the failure alert stands alone and
                // the popup is not shown again afterwards.
                mRootView.setVisibility(View.INVISIBLE);

                // Reads the comparison phrase from resources on every click, so it follows the
                // device locale at that moment.
                final String defaultValue = mContext.getResources().getString(R.string.user_attribute_edit_gender_hint);
                String inputValue = mInputContent.getText().toString();

                // Both an empty entry and any text that differs from the resource string,
                // including by case or whitespace, go to the failure alert.
                if (TextUtils.isEmpty(inputValue) || !defaultValue.equals(inputValue)) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.user_attribute_edit_gender_fail_title)
                            .setMessage(R.string.user_attribute_edit_gender_fail_desc)
                            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The alert's only button closes the popup, so a failed
                                    // attempt ends the popup rather than letting the user retry.
                                    closeFragment(TAG);
                                }
                            }).create();
                    dialog.show();
                } else {
                    // Closes the popup before broadcasting, so listeners react after it has been
                    // removed; the "type_dob" tag tells them which profile field was confirmed.
                    closeFragment(TAG);
                    LocalBroadcasts.getInstance()
                            .send(mContext, LocalBroadcasts.ProfileUpdateConfirmationAction.getIntent("type_dob"));
                }
            }
        });

        mSkipAction.setPaintFlags(mSkipAction.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mSkipAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip link closes the popup without broadcasting, so no profile update is
                // confirmed.
                closeFragment(TAG);
            }
        });
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }
}
