/*
 * Displays a blocking notice built from a SystemUpdateInfo, showing its English title and
 * description with the action button hidden, and offers no way out but closing the activity. The
 * info is handed in through newInstance before the fragment is attached. It is saved as JSON in
 * onSaveInstanceState and, after a recreation, rebuilt from that JSON in onActivityCreated, where
 * it replaces whatever the field held.
 */
package me.selledex.fragments.popup.system;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.selledex.R;
import me.selledex.firebase.model.SystemUpdateInfo;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;

public class SystemBlockFragment extends BaseFragment {
    private static final String KEY_SYSTEM_UPDATE_INFO = "SystemUpdateInfo";
    public static final String TAG = "SystemBlockFragment";
    private View mRootView;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mButton;

    /**
     * Set by newInstance on first creation and rebuilt from the saved JSON on recreation. When it
     * is null, onActivityCreated leaves the layout's default texts in place.
     */
    private SystemUpdateInfo mUpdateInfo;

    public static SystemBlockFragment newInstance(SystemUpdateInfo info) {
        SystemBlockFragment result = new SystemBlockFragment();
        result.setUpdateInfo(info);
        return result;
    }

    public void setUpdateInfo(SystemUpdateInfo updateInfo) {
        mUpdateInfo = updateInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_system_update, container, false);

        CommonUtil.applyStatusBarMargin(mContext, mRootView.findViewById(R.id.title));
        mTitle = (TextView) mRootView.findViewById(R.id.title);
        mDescription = (TextView) mRootView.findViewById(R.id.desc);
        mButton = (TextView) mRootView.findViewById(R.id.button);
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SYSTEM_UPDATE_INFO, mUpdateInfo.toJson());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null)
            mUpdateInfo = SystemUpdateInfo.fromJson(savedInstanceState.getString(KEY_SYSTEM_UPDATE_INFO));
        if (mUpdateInfo != null) {
            mTitle.setText(mUpdateInfo.getTitle().getEn());
            mDescription.setText(mUpdateInfo.getDesc().getEn());
            mButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean backKeyPressed() {
        // Back closes the hosting activity. Any exception from this, such as when getActivity
        // returns null, is ignored, and true is still returned to mark the key as handled.
        try {
            getActivity().finish();
        } catch (Exception ignore) {

        }
        return true;
    }
}
