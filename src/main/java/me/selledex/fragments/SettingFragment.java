/*
 * Builds and handles the settings screen, a RecyclerView of header, row and label items, each
 * keyed by a string resource id that is also its title. onCreateView binds the views;
 * onActivityCreated then wires the toolbar, creates the adapter and fills it through
 * initSettingList. Row clicks return through onClick, which switches on that resource id to open a
 * web page, a sub-fragment, a browser tab, system notification settings or a choice dialog, and
 * logs an analytics event for most rows. The choice dialogs store preferences or call the backend,
 * then refresh the changed row by its adapter position.
 */
package me.selledex.fragments;

import android.app.NotificationChannel;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.content.UpdateHelper;
import me.selledex.firebase.model.AndroidUpdate;
import me.selledex.firebase.model.UserIdentityRegion;
import me.selledex.fragments.popup.DeleteAccountFragment;
import me.selledex.fragments.setting.CopyRightFragment;
import me.selledex.fragments.setting.UserBlockedFragment;
import me.selledex.realm.model.GameInfoEntity;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.CommonUtil;
import me.selledex.util.NotificationHelper;
import me.selledex.util.SharedPrefs;
import me.selledex.view.BaseItem;
import me.selledex.view.BadgeItem;
import me.selledex.view.CountItem;
import me.selledex.view.FooterItem;
import me.selledex.view.HeaderItem;
import me.selledex.view.LabeledItem;
import me.selledex.view.PlaceholderItem;
import me.selledex.view.adapter.SettingAdapter;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

public class SettingFragment extends BaseFragment implements SettingAdapter.OnItemClickListener {

    public static final String TAG = "SettingFragment";
    public static final String KEY_ITEM_TITLE_RESID = "key_item_title_resid";

    private View mRootView;
    private TextView mToolBarText;
    private ImageButton mBtnBack;
    private RecyclerView mSettingListView;
    private SettingAdapter mAdapter;
    /**
     * The rows in display order, built on each onActivityCreated by initSettingList and handed to
     * the adapter.
     */
    private List<BaseItem> mItems;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_setting, container, false);
        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), 0);
        mToolBarText = (TextView) mRootView.findViewById(R.id.toolbar_text_left);
        mToolBarText.setVisibility(View.VISIBLE);
        mBtnBack = (ImageButton) mRootView.findViewById(R.id.toolbar_button_left);
        mBtnBack.setVisibility(View.VISIBLE);
        mSettingListView = (RecyclerView) mRootView.findViewById(R.id.recyclerview_fragment_setting);
        // A vertical linear layout, so rows appear in the order initSettingList adds them.
        mSettingListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mToolBarText.setText(R.string.setting_title);
        if (BuildConfigUtil.isAlphaOrStaging()) {
            mToolBarText.setOnClickListener(new View.OnClickListener() {
                // Counts taps since this listener was set. Because it only grows, the update is
                // created on exactly the fifth tap, and later taps do nothing.
                private int mTapUpdate;

                @Override
                public void onClick(View v) {
                    if (5 == ++mTapUpdate) {
                        UpdateHelper.getInstance().createVersionUpdate("20190218", AndroidUpdate.formatV1_6_0_000());
                        Toast.makeText(mContext, "20190218 update applied...", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        mBtnBack.setImageResource(R.drawable.ic_action_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment(TAG);
            }
        });

        // The adapter must exist before initSettingList runs, because that method ends by handing
        // it the item list, and onClick and the dialogs look up positions in it.
        mAdapter = new SettingAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        mSettingListView.setAdapter(mAdapter);
        initSettingList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * item.getType() is the row's string resource id, so each case below matches one row title.
     */
    @Override
    public void onClick(BaseItem item, int subAction) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ITEM_TITLE_RESID, item.getType());
        // Every case except delete account and rate us logs one event with an empty bundle. Types
        // with no case log setting_nothing.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle firAnBundle = new Bundle();
        switch (item.getType()) {
            // The three notification rows open an on/off dialog applied through
            // onHandleNotificationClick. initSettingList adds these rows only below Android O, so
            // these cases arise only there.
            case R.string.setting_noti_popup:
                onHandleNotificationClick(R.string.setting_noti_popup);
                mFirebaseAnalytics.logEvent("setting_popup", firAnBundle);
                break;
            case R.string.setting_noti_vibrate:
                onHandleNotificationClick(R.string.setting_noti_vibrate);
                mFirebaseAnalytics.logEvent("setting_vibrate", firAnBundle);
                break;
            case R.string.setting_noti_sound:
                onHandleNotificationClick(R.string.setting_noti_sound);
                mFirebaseAnalytics.logEvent("setting_sound", firAnBundle);
                break;
            case R.string.setting_lbl_notifications:
            case R.string.setting_system_settings:
                // From Android O, notification behaviour is set per channel, so the system
                // settings page for the channel from NotificationHelper is opened. Any failure
                // there is swallowed, and below O nothing opens, yet setting_nothing is logged
                // either way.
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    try {
                        NotificationChannel channel = NotificationHelper.createNotificationChannel(mContext);
                        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                        startActivity(intent);
                    } catch (Exception ignore) {
                    }
                }
                mFirebaseAnalytics.logEvent("setting_nothing", firAnBundle);
                break;
            case R.string.settings_report_how:
                // Opens the link from a string resource in OpenWebFragment, titled with the row's
                // own text, since the item type is that string's resource id.
                startFragment(OpenWebFragment.TAG, OpenWebFragment.newInstance()
                        .setData(getString(R.string.url_report_tutorial), getString(item.getType())), true,
                        R.anim.slide_in_right, R.anim.slide_out_right_short);
                mFirebaseAnalytics.logEvent("setting_report", firAnBundle);
                break;
            case R.string.setting_rate_us_desc_2:
                // The store page opens in a browser tab rather than in OpenWebFragment, and no
                // event is logged for it.
                String urlString = "http://play.google.com/store/apps/details?id=me.selledex";
                CommonUtil.openChromeTab(mContext, urlString);
                break;
            case R.string.settings_faq:
                startFragment(OpenWebFragment.TAG, OpenWebFragment.newInstance()
                        .setData(getString(R.string.pref_setting_faq), getString(item.getType())), true,
                        R.anim.slide_in_right, R.anim.slide_out_right_short);
                mFirebaseAnalytics.logEvent("setting_faq", firAnBundle);

                break;
            case R.string.settings_privacy_policy:
                startFragment(OpenWebFragment.TAG, OpenWebFragment.newInstance()
                        .setData(getString(R.string.url_privacy_policy), getString(item.getType())), true,
                        R.anim.slide_in_right, R.anim.slide_out_right_short);
                mFirebaseAnalytics.logEvent("setting_privacy_policy", firAnBundle);
                break;
            case R.string.settings_contact_facebook:
                CommonUtil.openChromeTab(mContext, "https://link.example/contact");
                mFirebaseAnalytics.logEvent("setting_fb_msg", firAnBundle);
                break;
            case R.string.settings_copy_right:
                startFragment(CopyRightFragment.TAG, CopyRightFragment.newInstance(bundle),
                        true, R.anim.slide_in_right, R.anim.slide_out_right_short);
                mFirebaseAnalytics.logEvent("setting_copyright", firAnBundle);
                break;
            case R.string.settings_delete_account:
                // Deletion starts only after the user confirms in this dialog; dismissing it
                // leaves the screen unchanged.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.user_account_delete_pre_title)
                        .setMessage(R.string.user_account_delete_pre_desc)
                        .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                startFragment("DeleteAccountFragment", DeleteAccountFragment.newInstance(),
                                        true, R.anim.fade_in_long, R.anim.fade_out);
                            }
                        }).create().show();
                break;
            case R.string.setting_chat_region:
                // A region change goes through the backend and ends with the activity being
                // recreated; see onHandleRegionClick.
                onHandleRegionClick(R.string.setting_chat_region);
                mFirebaseAnalytics.logEvent("setting_region", firAnBundle);
                break;
            case R.string.setting_blocked_users:
                startFragment("UserBlockedFragment", UserBlockedFragment.newInstance(bundle),
                        true, R.anim.slide_in_right, R.anim.slide_out_right_short);
                mFirebaseAnalytics.logEvent("setting_block_users", firAnBundle);
                break;
            case R.string.settings_service_agreement:
                startFragment(OpenWebFragment.TAG, OpenWebFragment.newInstance()
                        .setData(getString(R.string.url_service_agreement), getString(item.getType())), true,
                        R.anim.slide_in_right, R.anim.slide_out_right_short);
                mFirebaseAnalytics.logEvent("setting_service_agreement", firAnBundle);
                break;
            default:
                mFirebaseAnalytics.logEvent("setting_nothing", firAnBundle);
                break;
        }
    }

    /**
     * Shows the region choices from the option_chat_region array. The picked index, not the shown
     * text, decides the value sent: index 0 sends asia, 1 sends au, and any further entries in the
     * array do nothing.
     */
    private void onHandleRegionClick(final int resId) {
        final String[] remoteValues = mContext.getResources().getStringArray(R.array.option_chat_region);
        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.select_dialog_item);
        arrayAdapter.addAll(remoteValues);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(resId)
                .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping a list item closes the dialog and delivers its index here.
                        switch (which) {
                            case 0:
                                onApplyResult(resId, "asia");
                                break;
                            case 1:
                                onApplyResult(resId, "au");
                                break;
                        }
                    }

                    private void onApplyResult(final int resId, final String region) {
                        // A position of -1 means the row is not in the adapter, and the change is
                        // dropped without contacting the backend.
                        final int position = mAdapter.findPosition(resId);
                        if (-1 == position) return;

                        // The region is saved locally only after the backend accepts it. onError
                        // is empty, so a failed request leaves the stored region, the row and the
                        // cached game info as they were.
                        BackendApi.postUpdateUserRegion(new UserIdentityRegion()
                                .setIdentityID(SettingsController.getInstance().getAccountId())
                                .setRegion(region), new BackendApi.ResultCallback<ServerResult>() {
                            @Override
                            public void onResult(ServerResult data) {
                                SharedPrefs.setRegionSelectable(mContext, region);
                                mAdapter.notifyItemChanged(position);
                                // clear all game info
                                GameInfoEntity.clearAll(new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        // The restart is posted 600 ms later on the root view. Any
                                        // exception from recreate is ignored, including the one
                                        // raised when the fragment is no longer attached and
                                        // getActivity returns null.
                                        mRootView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    getActivity().recreate();
                                                } catch (Exception ignore) {
                                                }
                                            }
                                        }, 600);
                                    }
                                });
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                            }
                        });
                        // Logged as soon as the request is sent, so the event records the chosen
                        // region whether or not the backend accepts it.
                        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(getActivity());
                        Bundle eventBundle = new Bundle();
                        eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, region);
                        instance.logEvent("setting_region_change", eventBundle);
                    }
                });
        alertDialog.create().show();
    }

    /**
     * Shows an on/off dialog from the option_on_off array, where index 0 means on and 1 means off,
     * and stores the result for the sound, vibrate or popup setting named by resId.
     */
    private void onHandleNotificationClick(final int resId) {
        final String[] remoteValues = mContext.getResources().getStringArray(R.array.option_on_off);
        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.select_dialog_item);
        arrayAdapter.addAll(remoteValues);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(resId)
                .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                onApplyResult(resId, true);
                                break;
                            case 1:
                                onApplyResult(resId, false);
                                break;
                        }
                    }

                    // Keeps the rule that popup cannot stay on while both sound and vibrate are
                    // off. For example, with vibrate off, turning sound off calls this again for
                    // popup with false. Turning popup on while both are off calls it for sound and
                    // vibrate with true. The recursion stops after one level, because those nested
                    // calls meet none of the conditions that cascade again.
                    private void onApplyResult(final int resId, final boolean value) {
                        // Each setting refreshes its own row by position, so a cascaded change
                        // redraws the affected row too.
                        int position = mAdapter.findPosition(resId);
                        if (-1 == position) return;

                        if (R.string.setting_noti_sound == resId) {
                            SharedPrefs.setNotiSound(mContext, value);
                            mAdapter.notifyItemChanged(position);

                            if (!value
                                    && !SharedPrefs.isNotiVibrate(mContext)){
                                onApplyResult(R.string.setting_noti_popup, false);
                            }
                        } else if (R.string.setting_noti_vibrate == resId) {
                            SharedPrefs.setNotiVibrate(mContext, value);
                            mAdapter.notifyItemChanged(position);

                            if (!value
                                    && !SharedPrefs.isNotiSound(mContext)){
                                onApplyResult(R.string.setting_noti_popup, false);
                            }
                        } else if (R.string.setting_noti_popup == resId) {
                            SharedPrefs.setNotiPopup(mContext, value);
                            mAdapter.notifyItemChanged(position);

                            // The check reads the stored sound and vibrate values together with
                            // the new popup value, so turning popup off never switches anything
                            // back on.
                            if (!SharedPrefs.isNotiSound(mContext)
                                    && !SharedPrefs.isNotiVibrate(mContext)
                                    && value){
                                onApplyResult(R.string.setting_noti_sound, true);
                                onApplyResult(R.string.setting_noti_vibrate, true);
                            }
                        }
                    }
                });
        alertDialog.create().show();
    }

    private void initSettingList() {
        mItems = new ArrayList<>();
        // From Android O, the notification group collapses to one row that opens the system
        // channel settings. Older versions get a group with separate sound, vibrate and popup
        // rows, each tied to a preference key.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            // 設定 "群組標題"
            mItems.add(new HeaderItem(R.string.setting_lbl_personal));

            mItems.add(new FooterItem(R.string.setting_chat_region));
            mItems.add(new CountItem(R.string.setting_blocked_users));
            mItems.add(new CountItem(R.string.setting_lbl_notifications));
        } else {
            // 設定 "群組標題"
            mItems.add(new HeaderItem(R.string.setting_lbl_personal));

            mItems.add(new FooterItem(R.string.setting_chat_region));
            mItems.add(new CountItem(R.string.setting_blocked_users));

            // 設定 "群組標題"
            mItems.add(new HeaderItem(R.string.setting_lbl_notifications));

            mItems.add(new BadgeItem(R.string.setting_noti_sound, R.string.pref_setting_noti_sound));
            mItems.add(new BadgeItem(R.string.setting_noti_vibrate, R.string.pref_setting_noti_vibrate));
            mItems.add(new BadgeItem(R.string.setting_noti_popup, R.string.pref_setting_noti_popup));
        }

        // 設定 "群組標題"
        mItems.add(new HeaderItem(R.string.setting_lbl_help));

        mItems.add(new CountItem(R.string.settings_faq));
        mItems.add(new CountItem(R.string.settings_report_how));
        // 使用 "CountItem" 類別來產生儲存格項目，且該儲存格內有顯示icon
        CountItem countItem = new CountItem(R.string.settings_contact_facebook, R.drawable.icon_facebook);
        // The row's text is the string followed by one character built from a code point, set
        // explicitly in place of the plain title.
        countItem.setText(String.format("%s %s", mContext.getString(R.string.settings_contact_facebook),
                CommonUtil.codePointToString(0x1F449)));
        mItems.add(countItem);

        // 設定 "群組標題"
        mItems.add(new HeaderItem(R.string.setting_lbl_about_selledex));

        // 使用 "CountItem" 類別來產生儲存格項目
        mItems.add(new CountItem(R.string.settings_service_agreement));
        mItems.add(new CountItem(R.string.settings_privacy_policy));
        mItems.add(new CountItem(R.string.settings_copy_right));
        // Stays empty if splitting fails, so the version row then shows no text. split keeps the
        // whole string when it contains no dash.
        String appVersion = "";
        try {
            // keep only the part before any "-" suffix
            appVersion = "1.6.10 (1025)".split("-")[0];
        } catch (Exception ignore) {
        }
        mItems.add(new LabeledItem(R.string.setting_version, appVersion));

        // 設定 "群組標題"
        mItems.add(new HeaderItem(R.string.setting_lbl_account));

        // Clicking this row opens the confirmation dialog handled in onClick.
        mItems.add(new PlaceholderItem(R.string.settings_delete_account));

        mItems.add(new HeaderItem(R.string.setting_lbl_rate_us));
        mItems.add(new CountItem(R.string.setting_rate_us_desc_2));
        // Replaces the adapter's rows with this list; the dialogs later locate rows in it by
        // resource id through findPosition.
        mAdapter.setItems(mItems);
    }
}
