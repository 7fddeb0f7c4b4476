/*
 * Shows system popups as child fragments over an empty shell view: a loading overlay, an update or
 * maintenance notice, and a user suspension notice. Local broadcasts and two sync handlers decide
 * when each popup opens or closes. mPopupSets records which popup tags are committed, so
 * duplicates are skipped and a higher popup blocks a lower one. The ranking is suspension over
 * update over loading. Handlers are registered in onActivityCreated, broadcast receivers are
 * removed in onDestroyView, and the handlers are unregistered and nulled in onDestroy, so the set
 * is rebuilt from the child fragment manager after recreation.
 */
package me.selledex.fragments.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.firebase.Interface;
import me.selledex.firebase.content.UpdateHelper;
import me.selledex.firebase.model.SystemSuspension;
import me.selledex.firebase.model.SystemUpdateInfo;
import me.selledex.firebase.sync.SystemUpdateHandler;
import me.selledex.firebase.sync.UserBlockUpdateHandler;
import me.selledex.fragments.BaseFragment;
import me.selledex.fragments.popup.system.LoadingFragment;
import me.selledex.fragments.popup.system.SystemBlockFragment;
import me.selledex.fragments.popup.system.SystemUpdateFragment;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.Logger;

public class SystemPopupFragment extends BaseFragment {

    private static final String TAG = "SystemPopupFragment";

    /**
     * Tags of the popups this fragment has committed and not yet closed. Each tag is also the
     * child fragment tag given to safeCommit and safeClose. The set is consulted before every
     * commit to skip duplicates and to enforce the ranking.
     */
    private Set<String> mPopupSets = new HashSet<>();

    private View mRootView;

    private LocalBroadcasts.SystemLoadingPopupAction mLoadingPopupListener = new LocalBroadcasts.SystemLoadingPopupAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both values come from the broadcast intent. The theme level is passed through
            // unchanged to LoadingFragment.setTheme.
            boolean loadingEnable = LocalBroadcasts.SystemLoadingPopupAction.isEnable(intent);
            int level = LocalBroadcasts.SystemLoadingPopupAction.getClrTheme(intent);

            Logger.trace(TAG, "onReceive", "ActionSystemLoadingPopup", loadingEnable);

            if (loadingEnable) {
                // Loading is dropped when it is already shown or when an update notice is up, so
                // it never stacks over that notice.
                if (mPopupSets.contains("LoadingFragment")) return;
                if (mPopupSets.contains("SystemUpdateFragment")) return;

                mPopupSets.add("LoadingFragment");
                safeCommit(
                        mRootView.getId(),
                        "LoadingFragment",
                        LoadingFragment.newInstance().setTheme(level),
                        R.anim.fade_in_long,
                        R.anim.fade_out_xtra_long
                );
            }
            else {
                // The tag is removed first, so a later enable broadcast can commit a new loading
                // popup even if the close is deferred.
                mPopupSets.remove("LoadingFragment");
                safeClose("LoadingFragment");
            }
        }
    };

    private LocalBroadcasts.SyncUserBlockPopupAction mSyncUserBlockListener = new LocalBroadcasts.SyncUserBlockPopupAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A sync request re-registers the existing user block handler. This receiver is
            // unregistered in onDestroyView, before onDestroy nulls the field.
            mUserBlockListener.register();
        }
    };

    private SystemUpdateHandler mSystemUpgradeListener = new SystemUpdateHandler(new SystemUpdateHandler.SystemUpdateListener() {
        @Override
        public void onSystemUpdate(final SystemUpdateInfo info) {
            // Runs on the handler's callback. The popup itself is committed only after the delay
            // posted on the root view, which therefore must already be inflated.
            Logger.trace(TAG, "onReceive", "onSystemUpdate", info.getVersionMinor());

            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The checks run when the delayed runnable fires, not when the callback
                    // arrives. A notice committed during the delay is therefore still respected.
                    if (mPopupSets.contains("SystemUpdateFragment")) return;
                    if (mPopupSets.contains("SystemBlockFragment")) return;

                    mPopupSets.add("SystemUpdateFragment");
                    Logger.trace(TAG, "onReceive", "onSystemUpdate", "safeCommit");

                    safeCommit(
                            mRootView.getId(),
                            "SystemUpdateFragment",
                            SystemUpdateFragment.newInstance(info),
                            R.anim.slide_in_bottom_long,
                            R.anim.slide_out_bottom_long
                    );
                }
            }, BuildConfigUtil.dialogHeight);

        }

        @Override
        public void onSystemMaintenance(final boolean isMaintenance, final SystemUpdateInfo info) {
            // Maintenance reuses the update popup and its tag, so an update notice and a
            // maintenance notice never show at once.
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.trace(TAG, "onReceive", "onSystemMaintenance", isMaintenance);

                    if (isMaintenance) {
                        if (mPopupSets.contains("SystemUpdateFragment")) return;
                        if (mPopupSets.contains("SystemBlockFragment")) return;

                        mPopupSets.add("SystemUpdateFragment");
                        safeCommit(
                                mRootView.getId(),
                                "SystemUpdateFragment",
                                SystemUpdateFragment.newInstance(info),
                                R.anim.slide_in_bottom_long,
                                R.anim.slide_out_bottom_long
                        );
                    }
                    else {
                        // Ending maintenance closes whatever sits under the update tag, including
                        // an update notice opened by onSystemUpdate.
                        mPopupSets.remove("SystemUpdateFragment");
                        safeClose("SystemUpdateFragment");
                    }
                }
            }, BuildConfigUtil.dialogHeight);
        }
    });

    private UserBlockUpdateHandler mUserBlockListener = new UserBlockUpdateHandler(new UserBlockUpdateHandler.UserBlockListener() {
        @Override
        public void onUserBlock(final boolean blocked) {
            // A blocked account gets the suspension notice, which only closes the app.
            if (!blocked) return;
            // The suspension text is loaded asynchronously. On error nothing is shown, and the
            // next register or sync broadcast is the only way to try again.
            UpdateHelper.getInstance().loadSystemSuspension(new Interface.Callback<SystemSuspension>() {
                @Override
                public void onGetResult(SystemSuspension suspension) {
                    // Only a duplicate block popup is checked. It is the top popup, so it opens
                    // even when an update or loading popup is already up.
                    if (mPopupSets.contains("SystemBlockFragment")) return;

                    mPopupSets.add("SystemBlockFragment");
                    safeCommit(
                            mRootView.getId(),
                            "SystemBlockFragment",
                            SystemBlockFragment.newInstance(SystemUpdateInfo.createUserBlockInfo(suspension.getTitle(), suspension.getContent())),
                            R.anim.slide_in_bottom_long,
                            R.anim.slide_out_bottom_long
                    );
                }

                @Override
                public void onGetError(int errorCode) {
                }
            });
        }
    });

    public SystemPopupFragment() { /*EMPTY*/ }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_empty_shell, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handlers are registered only once the activity exists. They are unregistered and nulled
        // in onDestroy, and their register skips one already registered, so a view recreated on
        // the same instance finds them in place.
        mSystemUpgradeListener.enableUpgradeCheck().enableMaintenanceCheck().register();
        mUserBlockListener.register();

        // Both receivers depend on mRootView for the container id, so they are registered only
        // after onCreateView has run.
        LocalBroadcasts.getInstance().register(mContext, mLoadingPopupListener);
        LocalBroadcasts.getInstance().register(mContext, mSyncUserBlockListener);

        // Restore the set of popups that are still attached after recreation
        if (savedInstanceState != null) {
            // The tags match those given to safeCommit, so fragments the child manager restored
            // are counted again. Otherwise a second copy would be committed over them.
            if (getChildFragmentManager().findFragmentByTag("LoadingFragment") != null)
                mPopupSets.add("LoadingFragment");
            if (getChildFragmentManager().findFragmentByTag("SystemUpdateFragment") != null)
                mPopupSets.add("SystemUpdateFragment");
            if (getChildFragmentManager().findFragmentByTag("SystemBlockFragment") != null)
                mPopupSets.add("SystemBlockFragment");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receivers are tied to the view because their callbacks commit into mRootView.
        // Unregistering here stops commits into a destroyed view.
        LocalBroadcasts.getInstance().unregister(mContext, (BroadcastReceiver) mLoadingPopupListener);
        LocalBroadcasts.getInstance().unregister(mContext, (BroadcastReceiver) mSyncUserBlockListener);

        // The set is cleared together with the view. onActivityCreated refills it from the child
        // fragments that survive.
        mPopupSets.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each handler is unregistered before its field is nulled. Any later use of these fields
        // after onDestroy would throw.
        mSystemUpgradeListener.unregister();
        mSystemUpgradeListener = null;

        mUserBlockListener.unregister();
        mUserBlockListener = null;
    }

    @Override
    public boolean backKeyPressed() {
        // Delegates back handling to BaseFragment.safeBackPressed and returns its result
        // unchanged.
        return safeBackPressed();
    }
}
