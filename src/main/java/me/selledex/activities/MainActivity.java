/*
 * Navigation runs through MainFragmentController, and each FragmentHost method hands its call to
 * it. A conversation id from a notification intent waits in mPendingConversationId and opens once,
 * either when showMainTab runs or on a later resume while "MainTabFragment" is in the fragment
 * manager. The back key goes to the system popup, then the primary popup, then the stack. Activity
 * results go to the purchase controller before the screens. The account-deletion receiver, the
 * mute-list subscription and the purchase controller are released in onDestroy.
 */
package me.selledex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.Set;

import me.selledex.OpenConversationReceiver;
import me.selledex.R;
import me.selledex.billing.PurchaseController;
import me.selledex.broadcast.InAppPurchaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.MainFragmentController;
import me.selledex.broadcast.MqttController;
import me.selledex.broadcast.SettingsController;
import me.selledex.controller.ControllableFragment;
import me.selledex.controller.FragmentController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.content.UpdateHelper;
import me.selledex.firebase.model.SystemRule;
import me.selledex.firebase.model.UserAccount;
import me.selledex.firebase.sync.MuteListUpdateHandler;
import me.selledex.fragments.FeatureSlideFragment;
import me.selledex.fragments.WelcomeFragment;
import me.selledex.fragments.popup.PrimaryPopupFragment;
import me.selledex.fragments.popup.SystemPopupFragment;
import me.selledex.fragments.popup.system.SystemRuleFragment;
import me.selledex.interfaces.FragmentHost;
import me.selledex.realm.model.AnalyticRecord;
import me.selledex.service.PushTokenSyncService;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

/**
 * The launcher and only screen host: the screens' stack in one container, and above it the
 * primary and the system popups, each in its own container. It starts on the splash screen and
 * opens the conversation of a tapped notification once the user is in the main tabs.
 */
public class MainActivity extends BaseActivity implements FragmentHost {

    /**
     * Created in onCreate. It gets every FragmentHost call, the back key when no popup takes it,
     * and activity results that billing does not claim.
     */
    private MainFragmentController mController;
    private InAppPurchaseController mPurchaseController;
    /**
     * Set by handleIntent and cleared by openPendingConversation before the conversation opens.
     * Null or empty means there is nothing to open.
     */
    private String mPendingConversationId;
    /**
     * Mirrors the account's mute list on this device while the activity lives; a change redraws
     * the lists' mute marks.
     */
    private final MuteListUpdateHandler mMuteList = new MuteListUpdateHandler(new MuteListUpdateHandler.MuteListCallback() {
        @Override
        public void onMuteListUpdate(Set<String> uidSet) {
            // The new uid set is not passed on. The broadcast carries only the action's own
            // intent.
            LocalBroadcasts.getInstance().send(MainActivity.this, LocalBroadcasts.SilentConversationAction.getIntent());
        }

        @Override
        public void onMuteListUnchanged() {
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The containers fill the same root in the order they are added, so the system popup
        // container draws on top, then the primary popup one, then the screens' stack.
        FrameLayout root = new FrameLayout(this);
        root.addView(newContainer(R.id.main_container));
        root.addView(newContainer(R.id.primary_popup_container));
        root.addView(newContainer(R.id.system_popup_container));
        setContentView(root);

        mController = new MainFragmentController(this, getSupportFragmentManager(), R.id.main_container);
        // On a recreation the fragment manager restores both popups itself. Adding them again
        // would give a second fragment under each tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.primary_popup_container, new PrimaryPopupFragment(), "PrimaryPopupFragment")
                    .add(R.id.system_popup_container, new SystemPopupFragment(), "SystemPopupFragment")
                    .commit();
        }
        // This runs on every onCreate, recreations included, and onDestroy disposes it.
        mPurchaseController = new InAppPurchaseController().connect(this, root);
        LocalBroadcasts.getInstance().register(this, mDeleteAccount);
        // A launch from a notification carries the conversation in the starting intent. Later
        // notifications arrive through onNewIntent.
        handleIntent(getIntent());
    }

    private FrameLayout newContainer(int id) {
        FrameLayout container = new FrameLayout(this);
        container.setId(id);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent the activity was started
        // with.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent with another action leaves an earlier pending id in place. A newer
        // conversation intent replaces it.
        if (intent != null && OpenConversationReceiver.getConversationAction().equals(intent.getAction())) {
            mPendingConversationId = intent.getStringExtra("conversation_id");
        }
    }

    /**
     * Navigation runs only while the activity is active, so the first screen and a pending
     * conversation are shown here, not in onCreate.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // An empty back stack means no screen has been shown yet. After a recreation the restored
        // stack is kept, and a pending conversation waits for showMainTab.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mController.showFragment(FeatureSlideFragment.TAG, FeatureSlideFragment.newInstance());
        } else if (getSupportFragmentManager().findFragmentByTag("MainTabFragment") != null) {
            // When the main tabs are already on the stack, a conversation that came through
            // onNewIntent opens on this resume.
            openPendingConversation();
        }
    }

    private void openPendingConversation() {
        if (!TextUtils.isEmpty(mPendingConversationId)) {
            String conversationId = mPendingConversationId;
            // Cleared first so a later resume or showMainTab cannot open the same conversation
            // again. internal is false because the id came from an intent, not from the app's
            // lists.
            mPendingConversationId = null;
            ConversationOpener.open(this, conversationId, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        // These release what onCreate and showMainTab set up.
        LocalBroadcasts.getInstance().unregister(this, mDeleteAccount);
        mMuteList.unsubscribe();
        mPurchaseController.dispose();
        super.onDestroy();
    }

    /**
     * The user confirmed the deletion of the account: it is deleted on the server, this device
     * forgets it and the sign-in screen comes back.
     */
    private LocalBroadcasts.ProfileUpdateConfirmationAction mDeleteAccount = new LocalBroadcasts.ProfileUpdateConfirmationAction() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Other confirmations sent on the same action are ignored here.
            if (!isDeleteAccount(intent)) {
                return;
            }
            BackendApi.postDeleteAccount(new UserAccount().setUserID(SettingsController.getInstance().getAccountId()),
                    new BackendApi.ResultCallback<ServerResult>() {
                        @Override
                        public void onResult(ServerResult result) {
                            // Local data is wiped only after the server returns a result. On error
                            // the device keeps the account, and only the message is shown.
                            MqttController.getInstance().cleanUp();
                            SharedPrefs.clearAll(context);
                            mController.showFragment(WelcomeFragment.TAG, WelcomeFragment.newInstance());
                        }

                        @Override
                        public void onError(int httpCode, String errorMsg) {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    };

    @Override
    public void onBackPressed() {
        // The system popup is asked first because its container is on top. The || stops at the
        // first popup that consumes the key.
        if (popupBackKeyPressed("SystemPopupFragment") || popupBackKeyPressed("PrimaryPopupFragment")) {
            return;
        }
        // When the stack has nothing left to pop, the key closes the activity.
        if (!mController.backKeyPressed()) {
            finish();
        }
    }

    private boolean popupBackKeyPressed(String tag) {
        Fragment popup = getSupportFragmentManager().findFragmentByTag(tag);
        // A missing fragment, or one that is not a ControllableFragment, counts as not handled.
        return popup instanceof ControllableFragment && ((ControllableFragment) popup).backKeyPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results the billing flow does not claim reach the screens.
        if (!mPurchaseController.handleActivityResult(requestCode, resultCode, data)) {
            mController.onFragmentResult(requestCode, resultCode, data);
        }
    }

    /**
     * Permissions are asked for at activity level; the screen on top gets the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ControllableFragment top = mController.getTopFragment();
        // The top screen is typed as ControllableFragment and need not be a Fragment. In that case
        // the answer is dropped.
        if (top instanceof Fragment) {
            ((Fragment) top).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public PurchaseController getPurchaseController() {
        return mPurchaseController;
    }

    @Override
    public void showMainTab() {
        mController.showMainTab();
        // Each call to showMainTab starts these again, after the controller has switched to the
        // tabs.
        startService(new Intent(this, PushTokenSyncService.class));
        mMuteList.subscribe();
        AnalyticRecord.consumeAnalytics(this);
        // The community rule comes over the lobby until it is accepted; closing it starts the
        // stardust redeem and the grants sync, which start at once when it was accepted before.
        UpdateHelper.getInstance().loadSystemRule(new Interface.Callback<SystemRule>() {
            @Override
            public void onGetResult(SystemRule rule) {
                // The rule is loaded even when it was accepted before. In that branch the loaded
                // rule goes unused, and only the redeem broadcast is sent.
                if (SharedPrefs.isSystemRule(MainActivity.this)) {
                    LocalBroadcasts.getInstance().send(MainActivity.this, LocalBroadcasts.RedeemStardustAction.getIntent());
                } else {
                    mController.showFragment(SystemRuleFragment.TAG, SystemRuleFragment.newInstance(rule));
                }
            }

            // If loading fails, no rule is shown and no redeem broadcast is sent.
            @Override
            public void onGetError(int error) {
            }
        });
        // Opens a notification's conversation that arrived before the user reached the main tabs.
        openPendingConversation();
    }

    @Override
    public void showFragment(String tag, Fragment fragment) {
        mController.showFragment(tag, fragment);
    }

    @Override
    public void showFragment(String tag, Fragment fragment, boolean addToBackStack) {
        mController.showFragment(tag, fragment, addToBackStack);
    }

    @Override
    public void closeFragment(String tag) {
        mController.closeFragment(tag);
    }

    @Override
    public boolean onFragmentResult(int requestCode, int resultCode, Intent data) {
        return mController.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public boolean backKeyPressed() {
        return mController.backKeyPressed();
    }

    /**
     * Returns the controller itself, so callers can use it without going through the activity's
     * forwarding methods.
     */
    @Override
    public FragmentController getController() {
        return mController;
    }
}
