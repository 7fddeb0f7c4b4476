/*
 * Acts as an empty host that shows at most one primary popup at a time as a child fragment. Local
 * broadcasts, and friend-added events relayed as broadcasts, drive the popups. mPopupSets holds
 * the tags of popups currently committed. Its size blocks a new friend, tool, game-grant or credit
 * popup while any tag is tracked, and a blocked event is dropped, not queued. The shop popup
 * checks only its own tag. Each receiver's disable branch removes the tag and closes the fragment.
 * Listeners are attached in onActivityCreated and detached in onDestroyView, where the set is also
 * cleared.
 */
package me.selledex.fragments.popup;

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
import me.selledex.broadcast.LocalBroadcasts.PrimaryGameGrantsPopupAction;
import me.selledex.broadcast.LocalBroadcasts.PrimaryIdentityGrantsPopupAction;
import me.selledex.broadcast.LocalBroadcasts.PrimaryNewFriendAddedPopupAction;
import me.selledex.broadcast.LocalBroadcasts.PrimaryOpenToolShopPopupAction;
import me.selledex.broadcast.LocalBroadcasts.PrimaryToolInActionPopupAction;
import me.selledex.firebase.model.FriendInfo;
import me.selledex.firebase.model.PopupInfo;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.firebase.sync.NewFriendUpdateHandler;
import me.selledex.fragments.BaseFragment;
import me.selledex.fragments.popup.primary.CreditGrantFragment;
import me.selledex.fragments.popup.primary.CreditLossFragment;
import me.selledex.fragments.popup.primary.GameGrantsFragment;
import me.selledex.fragments.popup.primary.NewFriendAddedFragment;
import me.selledex.fragments.popup.primary.ToolInActionFragment;
import me.selledex.fragments.shop.ShopAllInOneFragment;

public class PrimaryPopupFragment extends BaseFragment {

    private static final String TAG = "PrimaryPopupFragment";

    private View mRootView;

    /**
     * Tags of popups currently committed as child fragments. Its size is the only gate that keeps
     * the non-shop popups from stacking, and it is the only record of what is open.
     */
    private Set<String> mPopupSets = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_empty_shell, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the child fragments come back by themselves, but this set starts empty.
        // It is rebuilt from the tags the child fragment manager still holds, so a restored popup
        // keeps blocking new ones.
        if (savedInstanceState != null) {
            if (getChildFragmentManager().findFragmentByTag("NewFriendAddedFragment") != null)
                mPopupSets.add("NewFriendAddedFragment");
            if (getChildFragmentManager().findFragmentByTag("GameGrantsFragment") != null)
                mPopupSets.add("GameGrantsFragment");
            if (getChildFragmentManager().findFragmentByTag("GameGrantsFragment") != null)
                mPopupSets.add("GameGrantsFragment");
            if (getChildFragmentManager().findFragmentByTag("CreditGrantFragment") != null)
                mPopupSets.add("CreditGrantFragment");
            if (getChildFragmentManager().findFragmentByTag("ShopAllInOneFragment") != null)
                mPopupSets.add("ShopAllInOneFragment");
            if (getChildFragmentManager().findFragmentByTag("CreditLossFragment") != null)
                mPopupSets.add("CreditLossFragment");
        }
        // Subscribing and registering come after the restore, so any broadcast handled next sees
        // the rebuilt set; each call is paired with its reverse in onDestroyView.
        mNewFriendUpdateHandler.subscribe();
        LocalBroadcasts.getInstance().register(mContext, mNewFriendAddedPopup);
        LocalBroadcasts.getInstance().register(mContext, mToolInAction);
        LocalBroadcasts.getInstance().register(mContext, mGameGrant);
        LocalBroadcasts.getInstance().register(mContext, mIdentityGrant);
        LocalBroadcasts.getInstance().register(mContext, mOpenToolShop);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the set matches the restore logic: the next onActivityCreated rebuilds it from
        // the child fragments that survive.
        mPopupSets.clear();
        // The handler is created once per fragment instance and kept, so a view recreated on the
        // same instance subscribes it again in onActivityCreated.
        mNewFriendUpdateHandler.unsubscribe();
        // Receivers are removed along with the view because their handlers commit into mRootView's
        // container by its id.
        LocalBroadcasts.getInstance().unregister(mContext, mNewFriendAddedPopup);
        LocalBroadcasts.getInstance().unregister(mContext, mToolInAction);
        LocalBroadcasts.getInstance().unregister(mContext, mGameGrant);
        LocalBroadcasts.getInstance().unregister(mContext, mIdentityGrant);
        LocalBroadcasts.getInstance().unregister(mContext, mOpenToolShop);
    }

    /**
     * Shows nothing itself. Each friend-added event becomes an enable broadcast carrying the
     * FriendInfo, which mNewFriendAddedPopup then handles like any other source; index is not
     * used.
     */
    private NewFriendUpdateHandler mNewFriendUpdateHandler = new NewFriendUpdateHandler(new NewFriendUpdateHandler.FriendAddedCallback() {
        @Override
        public void onFriendAdded(FriendInfo friendInfo, int index) {
            LocalBroadcasts.getInstance().send(mContext, PrimaryNewFriendAddedPopupAction.getIntent(true, friendInfo));
        }
    });

    /**
     * The shop popup checks only its own tag, not whether the set is empty, so it can open on top
     * of another popup; a second enable while it is open is ignored.
     */
    private PrimaryOpenToolShopPopupAction mOpenToolShop = new PrimaryOpenToolShopPopupAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isEnable(intent)) {
                if (mPopupSets.contains("ShopAllInOneFragment"))
                    return;
                mPopupSets.add("ShopAllInOneFragment");
                // Commits into mRootView's id so the shop fills this shell, with its more-credit
                // popup excluded.
                safeCommit(mRootView.getId(), "ShopAllInOneFragment", ShopAllInOneFragment.newInstance().excludeMoreCreditPopup(), R.anim.slide_in_right, R.anim.slide_out_right_short);
            } else {
                mPopupSets.remove("ShopAllInOneFragment");
                safeClose("ShopAllInOneFragment");
            }
        }
    };

    private PrimaryNewFriendAddedPopupAction mNewFriendAddedPopup = new PrimaryNewFriendAddedPopupAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An enable shows this popup only when no other tag is tracked. A disable removes the
            // tag and closes the popup even if it was never shown.
            if (isEnable(intent)) {
                if (mPopupSets.size() > 0)
                    return;
                mPopupSets.add("NewFriendAddedFragment");
                NewFriendAddedFragment fragment = NewFriendAddedFragment.newInstance(PrimaryNewFriendAddedPopupAction.getInfo(intent));
                safeCommit(mRootView.getId(), "NewFriendAddedFragment", fragment, R.anim.fade_in_xtra_long, R.anim.fade_out);
            } else {
                mPopupSets.remove("NewFriendAddedFragment");
                safeClose("NewFriendAddedFragment");
            }
        }
    };

    // Tool-in-action popups are tracked under the game grants tag.
    private PrimaryToolInActionPopupAction mToolInAction = new PrimaryToolInActionPopupAction() {
        // Follows the same one-at-a-time rule. Because it shares the game grants tag, a disable
        // from either receiver closes whichever of the two popups is showing.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isEnable(intent)) {
                if (mPopupSets.size() > 0)
                    return;
                mPopupSets.add("GameGrantsFragment");
                PopupInfo info = PrimaryToolInActionPopupAction.getInfo(intent);
                // The popup info is passed both whole and through its conversation id.
                ToolInActionFragment fragment = ToolInActionFragment.newInstance(info.getConversationID(), info);
                safeCommit(mRootView.getId(), "GameGrantsFragment", fragment, R.anim.fade_in_xtra_long, R.anim.fade_out_xtra_long);
            } else {
                mPopupSets.remove("GameGrantsFragment");
                safeClose("GameGrantsFragment");
            }
        }
    };

    private PrimaryGameGrantsPopupAction mGameGrant = new PrimaryGameGrantsPopupAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isEnable(intent)) {
                if (mPopupSets.size() > 0)
                    return;
                mPopupSets.add("GameGrantsFragment");
                GameGrantsFragment fragment = GameGrantsFragment.newInstance(getGameInfo(intent), getGrant(intent));
                safeCommit(mRootView.getId(), "GameGrantsFragment", fragment, R.anim.fade_in_xtra_long, R.anim.fade_out);
            } else {
                mPopupSets.remove("GameGrantsFragment");
                safeClose("GameGrantsFragment");
            }
        }
    };

    private PrimaryIdentityGrantsPopupAction mIdentityGrant = new PrimaryIdentityGrantsPopupAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sign of the credit count picks the popup: -3 goes to the loss branch, while 0 or
            // 5 go to the grant branch. A null grant stops handling before either branch, even for
            // a disable.
            boolean enable = isEnable(intent);
            UserIdentityGrants grant = PrimaryIdentityGrantsPopupAction.getGrant(intent);
            if (grant == null)
                return;
            if (grant.getCreditCount() < 0) {
                if (enable) {
                    if (mPopupSets.size() > 0)
                        return;
                    mPopupSets.add("CreditLossFragment");
                    CreditLossFragment fragment = CreditLossFragment.newInstance(PrimaryIdentityGrantsPopupAction.getGrant(intent));
                    safeCommit(mRootView.getId(), "CreditLossFragment", fragment, R.anim.fade_in_xtra_long, R.anim.fade_out);
                } else {
                    // A disable closes only the popup that matches this grant's sign, so a disable
                    // carrying a positive count leaves a shown loss popup open.
                    mPopupSets.remove("CreditLossFragment");
                    safeClose("CreditLossFragment");
                }
            } else {
                if (enable) {
                    if (mPopupSets.size() > 0)
                        return;
                    mPopupSets.add("CreditGrantFragment");
                    CreditGrantFragment fragment = CreditGrantFragment.newInstance(PrimaryIdentityGrantsPopupAction.getGrant(intent));
                    safeCommit(mRootView.getId(), "CreditGrantFragment", fragment, R.anim.fade_in_xtra_long, R.anim.fade_out);
                } else {
                    mPopupSets.remove("CreditGrantFragment");
                    safeClose("CreditGrantFragment");
                }
            }
        }
    };

    /**
     * Returns safeBackPressed's result unchanged, so whether the back key is consumed depends
     * entirely on it.
     */
    @Override
    public boolean backKeyPressed() {
        return safeBackPressed();
    }
}
