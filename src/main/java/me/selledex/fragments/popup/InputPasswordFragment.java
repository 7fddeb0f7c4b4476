/*
 * Runs a popup that unlocks a feature when the user types a fixed passphrase. A click compares the
 * entry with the literal, ignoring case. A mismatch shows a long toast and keeps the popup open
 * for another try. A match saves the passphrase in SharedPrefs, calls the optional OnSuccess
 * listener and closes the popup. The listener is attached after newInstance through the chaining
 * setter.
 */
package me.selledex.fragments.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.SharedPrefs;

public class InputPasswordFragment extends BaseFragment {

    public static final String TAG = "InputPasswordFragment";

    private View mRootView;
    private View mInputAction;
    private EditText mInputContent;

    private OnSuccess mListener;

    public static InputPasswordFragment newInstance() {
        return new InputPasswordFragment();
    }

    /**
     * Returns this for chaining; the listener is kept in a plain field, so it is lost if the
     * system recreates the fragment.
     */
    public InputPasswordFragment setOnSuccessListener(OnSuccess listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_input_password, container, false);

        mInputAction = mRootView.findViewById(R.id.input_action);
        mInputContent = (EditText) mRootView.findViewById(R.id.input_content);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mInputAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputPass = mInputContent.getText().toString();
                // equalsIgnoreCase accepts any mix of upper and lower case, and an empty entry
                // never matches.
                if (!"lovewins".equalsIgnoreCase(inputPass)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.lgbt_password_incorrect), Toast.LENGTH_LONG).show();
                } else {
                    // Stores the canonical lower-case literal rather than the typed text, so a
                    // mixed-case entry still saves the same value.
                    SharedPrefs.setRainbowPass(mContext, "lovewins");
                    // The listener is optional; a null listener skips straight to closing.
                    if (mListener != null)
                        mListener.onSuccess();
                    closeFragment(TAG);
                }
            }
        });
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }

    /**
     * Callback run once the passphrase matches, before the popup closes.
     */
    public interface OnSuccess {
        void onSuccess();
    }
}
