/*
 * Shows the current birthday with an edit button that opens a DatePickerFragment. The picked date
 * is kept in mNewBirthday, and EditDobFragment is opened to ask for confirmation. Between
 * onActivityCreated and onDestroyView the fragment listens for ProfileUpdateConfirmationAction; a
 * birthday confirmation that arrives after a date was picked posts the date, and a successful post
 * updates the held identity and the text, then closes this fragment.
 */
package me.selledex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.model.UserIdentityDob;
import me.selledex.fragments.popup.EditDobFragment;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

/**
 * Edits one of the user's attributes: the birthday, picked in a date dialog and sent once the
 * user has confirmed it in EditDobFragment. Birthdays are "year.month.day".
 */
public class UserAttributeFragment extends BaseFragment {
    public static final String TAG = "UserAttributeFragment";
    private static final String KEY_IDENTITY = "identity";

    /**
     * Parsed again from the arguments on every onCreateView.
     */
    private UserIdentity mUserIdentity;
    private TextView mValue;
    /**
     * Null until a date is picked; the confirmation receiver ignores confirmations while it is
     * null.
     */
    private String mNewBirthday;

    public static UserAttributeFragment newEditBirthdayInstance(UserIdentity identity) {
        UserAttributeFragment fragment = new UserAttributeFragment();
        Bundle args = new Bundle();
        args.putString(KEY_IDENTITY, identity.toJson());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUserIdentity = UserIdentity.fromJson(getArguments().getString(KEY_IDENTITY));
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getResources().getColor(android.R.color.white));
        root.setClickable(true);
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.user_attribute_birthday);
        title.setTextSize(20);
        root.addView(title);
        mValue = new TextView(inflater.getContext());
        mValue.setText(mUserIdentity.getBirthday());
        root.addView(mValue);
        Button edit = new Button(inflater.getContext());
        edit.setText(R.string.edit_content);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerFragment().setDateSetListener(new DatePickerFragment.OnDateSetListenerExt() {
                    @Override
                    public void onDateSetInSecond(long secs) {
                        Calendar c = Calendar.getInstance();
                        // The listener gives seconds and Calendar takes milliseconds; the fields
                        // are read in the device's default time zone.
                        c.setTimeInMillis(secs * 1000);
                        // Calendar.MONTH counts from 0, hence the +1, and the fields are not
                        // zero-padded: 5 March 1990 becomes "1990.3.5".
                        mNewBirthday = String.format("%d.%d.%d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                        // The confirmation screen gets only the identity; the picked date stays
                        // here until the confirmation broadcast arrives.
                        startFragment(EditDobFragment.TAG, EditDobFragment.newInstance(mUserIdentity), true, R.anim.fade_in_long, R.anim.fade_out);
                    }
                }).show(getFragmentManager(), "DatePickerFragment");
            }
        });
        root.addView(edit);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcasts.getInstance().register(mContext, mConfirmation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcasts.getInstance().unregister(mContext, mConfirmation);
    }

    private LocalBroadcasts.ProfileUpdateConfirmationAction mConfirmation = new LocalBroadcasts.ProfileUpdateConfirmationAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other kinds of confirmation, and confirmations that arrive before any date was
            // picked, are ignored.
            if (!isUpdateDob(intent) || mNewBirthday == null) {
                return;
            }
            // A local copy ties the success handler to the date that was actually sent, even if
            // mNewBirthday changes while the request is pending.
            final String birthday = mNewBirthday;
            BackendApi.postUpdateUserDob(new UserIdentityDob().setIdentityID(mUserIdentity.getIdentityID()).setBirthday(birthday),
                    new BackendApi.ResultCallback<ServerResult>() {
                        @Override
                        public void onResult(ServerResult result) {
                            mUserIdentity.setBirthday(birthday);
                            mValue.setText(birthday);
                            // Back to the profile, whose row checks the change count before the next change.
                            closeFragment(TAG);
                        }

                        @Override
                        public void onError(int httpCode, String errorMsg) {
                            // On failure the fragment stays open and mNewBirthday is kept, so a
                            // later confirmation sends the same date again.
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    };
}
