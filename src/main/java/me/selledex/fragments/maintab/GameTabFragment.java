/*
 * Builds the games tab. It commits child lists into fixed containers and shows star and stardust
 * credits in a shop bar, first from SharedPrefs and then from changes to the default shared
 * preferences. A CreditSync runs while the view exists. An IdentityGrantsSync starts only after a
 * redeem-stardust broadcast, stops itself once grants arrive, and forwards them as a popup
 * broadcast; a later grants-update broadcast restarts it. onDestroyView stops and nulls both sync
 * objects, and onActivityCreated recreates them when null, so a rebuilt view gets fresh ones.
 */
package me.selledex.fragments.maintab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.firebase.sync.CreditSync;
import me.selledex.firebase.sync.IdentityGrantsSync;
import me.selledex.fragments.BaseFragment;
import me.selledex.fragments.maintab.game.BannerFragment;
import me.selledex.fragments.maintab.game.GameListFragment;
import me.selledex.fragments.maintab.game.RecentGameListFragment;
import me.selledex.fragments.maintab.game.RecentTalkingListFragment;
import me.selledex.fragments.maintab.game.ThemeGameListFragment;
import me.selledex.fragments.maintab.game.TopicGameListFragment;
import me.selledex.fragments.shop.ShopAllInOneFragment;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;

public class GameTabFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "GameTabFragment";

    private View mRootView;
    private View mShopBar;
    private TextView mCreditStar;
    private TextView mCreditStardust;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static final String TOPIC_ENABLED = "topic_enabled";

    /**
     * Set when the fragment is constructed, nulled in onDestroyView, and rebuilt by
     * onActivityCreated.
     */
    private IdentityGrantsSync mGrantsUpdate = createGrantsUpdate();

    private IdentityGrantsSync createGrantsUpdate() {
        return new IdentityGrantsSync(new IdentityGrantsSync.IdentityGrantsListener() {
            @Override
            public void onHandleGrantsUpdate(UserIdentityGrants data) {
                // The field is read when the callback runs, so the null check covers a callback
                // after teardown; stopping here means each start yields at most one popup
                // broadcast.
                if (mGrantsUpdate != null) mGrantsUpdate.stop();
                LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryIdentityGrantsPopupAction.getIntent(true, data));
            }
        });
    }

    private CreditSync mCreditSdUpdateHandler = new CreditSync();

    private LocalBroadcasts.RedeemStardustAction mlbcPostRedeemStardust = new LocalBroadcasts.RedeemStardustAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.trace(TAG, "ActionPostRedeemStardust");
            if (mGrantsUpdate != null) mGrantsUpdate.start();
            // The resume receiver is registered only after a redeem, so grants-update broadcasts
            // do nothing until then.
            LocalBroadcasts.getInstance().register(mContext, mlbcResumeGrantsUpdate);
        }
    };

    private LocalBroadcasts.GrantsUpdateListenerAction mlbcResumeGrantsUpdate = new LocalBroadcasts.GrantsUpdateListenerAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mGrantsUpdate != null) mGrantsUpdate.start();
        }
    };

    public static GameTabFragment newInstance() {
        return new GameTabFragment();
    }

    @Override
    public int getTabId() {
        return TAG.hashCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_game_tab, container, false);
        mShopBar = mRootView.findViewById(R.id.shop_bar);

        mShopBar.setVisibility(View.VISIBLE);
        mCreditStar = (TextView) mShopBar.findViewById(R.id.text_star);
        mCreditStardust = (TextView) mShopBar.findViewById(R.id.text_stardust);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBanner();
        // The banner is committed on every call, while the list children are committed only when
        // there is no saved state.
        if (null == savedInstanceState) {
            initContent();
        }
        ImageView view = (ImageView) mShopBar.findViewById(R.id.icon_action);
        view.setImageResource(R.drawable.icon_store_more);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFragment("ShopAllInOneFragment", ShopAllInOneFragment.newInstance("ShopCreditFragment"), true, R.anim.slide_in_right, R.anim.slide_out_right_short);
                FirebaseAnalytics.getInstance(getActivity()).logEvent("exchange_store_open", new Bundle());
            }
        });
        // Initial values come from SharedPrefs; later changes arrive through
        // onSharedPreferenceChanged.
        mCreditStar.setText(String.valueOf(SharedPrefs.getUserCreditS(mContext)));
        mCreditStardust.setText(String.valueOf(SharedPrefs.getUserCreditSd(mContext)));
        if (mCreditSdUpdateHandler == null) mCreditSdUpdateHandler = new CreditSync();
        if (mGrantsUpdate == null) mGrantsUpdate = createGrantsUpdate();
        // Only the credit sync starts here; grants sync waits for the redeem broadcast.
        mCreditSdUpdateHandler.start();
        LocalBroadcasts.getInstance().register(mContext, mlbcPostRedeemStardust);
        // Only changes to the default shared preferences reach the listener, and they update the
        // bar until onDestroyView unregisters it.
        PreferenceManager.getDefaultSharedPreferences(mContext).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These calls assume onActivityCreated ran, since they dereference both sync objects
        // without null checks.
        mCreditSdUpdateHandler.stop();
        mCreditSdUpdateHandler = null;
        LocalBroadcasts.getInstance().unregister(mContext, mlbcPostRedeemStardust);
        mGrantsUpdate.reset();
        mGrantsUpdate = null;
        LocalBroadcasts.getInstance().unregister(mContext, mlbcResumeGrantsUpdate);
        PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(this);
    }

    private void initBanner() {
        safeCommit(R.id.fragment_host_banner, BannerFragment.newInstance(null));
    }

    private void initContent() {
        safeCommit(R.id.fragment_host_game_list, GameListFragment.newInstance(null));
        safeCommit(R.id.fragment_host_recent_games, RecentGameListFragment.newInstance(null));
        safeCommit(R.id.fragment_host_theme_games, ThemeGameListFragment.newInstance(null));
        safeCommit(R.id.fragment_host_topic_games, TopicGameListFragment.newInstance(null));

        //for setting the topic show
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Logger.trace("GameTabFragment", "RemoteConfig", TOPIC_ENABLED, mFirebaseRemoteConfig.getBoolean(TOPIC_ENABLED));
        // With no fetched or default value, getBoolean returns false, and then only staging builds
        // show the what's-hot list.
        if (mFirebaseRemoteConfig.getBoolean(TOPIC_ENABLED) || BuildConfigUtil.isStaging()) {
            safeCommit(R.id.fragment_host_whats_hot, RecentTalkingListFragment.newInstance());
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null or empty key is ignored before any comparison.
        if (TextUtils.isEmpty(key)) return;
        // Keys are matched against preference names held in string resources; both counts are read
        // as int, defaulting to 0.
        if (key.equals(mContext.getResources().getString(R.string.pref_user_credit_sd))) {
            int sd = sharedPreferences.getInt(key, 0);
            Logger.trace(TAG, "onSharedPreferenceChanged", key, sd);
            mCreditStardust.setText(String.valueOf(sd));
        } else if (key.equals(mContext.getResources().getString(R.string.pref_user_credit_s))) {
            int sd = sharedPreferences.getInt(key, 0);
            Logger.trace(TAG, "onSharedPreferenceChanged", key, sd);
            mCreditStar.setText(String.valueOf(sd));
        }
    }
}
