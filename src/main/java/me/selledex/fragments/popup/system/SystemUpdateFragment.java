/*
 * Shows an update notice from a SystemUpdateInfo in one of two modes chosen by its type. A
 * "blocked" notice shows English text and no button. Otherwise it is an update prompt whose texts
 * follow the device language and whose button opens the info's click action through BackendApi.
 * The info arrives through newInstance, is saved as JSON in onSaveInstanceState and restored in
 * onActivityCreated, which then fills the views found in onCreateView. Back always closes the
 * hosting activity.
 */
package me.selledex.fragments.popup.system;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import me.selledex.R;
import me.selledex.firebase.model.SystemUpdateInfo;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;
import me.selledex.webapi.BackendApi;

public class SystemUpdateFragment extends BaseFragment {
    private static final String KEY_SYSTEM_UPDATE_INFO = "SystemUpdateInfo";
    public static final String TAG = "SystemUpdateFragment";
    private View mRootView;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mButton;

    private SystemUpdateInfo mUpdateInfo;

    public static SystemUpdateFragment newInstance(SystemUpdateInfo info) {
        SystemUpdateFragment result = new SystemUpdateFragment();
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
            // Calling equals on the literal keeps a null type from throwing; a null type falls
            // into the update branch.
            if("blocked".equals(mUpdateInfo.getType())) {
                mTitle.setText(mUpdateInfo.getTitle().getEn());
                mDescription.setText(mUpdateInfo.getDesc().getEn());
                mButton.setVisibility(View.GONE);
            }
            else {
                // The language code is checked with contains, so any Chinese locale matches
                // regardless of region. For example, zh_CN and zh_TW both give language "zh" and
                // take the Chinese texts, and every other language uses English.
                if (Locale.getDefault().getLanguage().contains("zh")) {
                    mTitle.setText(mUpdateInfo.getTitle().getZh());
                    mDescription.setText(mUpdateInfo.getDesc().getZh());
                    mButton.setText(mUpdateInfo.getActionText().getZh());
                } else {
                    mTitle.setText(mUpdateInfo.getTitle().getEn());
                    mDescription.setText(mUpdateInfo.getDesc().getEn());
                    mButton.setText(mUpdateInfo.getActionText().getEn());
                }
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads mUpdateInfo at click time, so after a recreation it uses the info
                        // restored from the saved JSON.
                        BackendApi.openUrl(getActivity(), mUpdateInfo.getClickAction());
                    }
                });
            }
        }
    }

    @Override
    public boolean backKeyPressed() {
        // Any exception from finishing, such as getActivity returning null after detach, is
        // ignored; true marks the key as handled.
        try {
            getActivity().finish();
        } catch (Exception ignore) {

        }
        return true;
    }
}
