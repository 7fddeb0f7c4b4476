/*
 * Wraps LocalBroadcastManager for in-process events between screens, and defines one abstract
 * receiver subclass per event. Each subclass fixes an action string, and passes it to
 * ActionReceiver in its constructor. Its static getIntent builders pack the extras for the sender,
 * and its static readers unpack them for the receiver. Senders build an intent with a subclass's
 * getIntent and pass it to send. Listeners subclass the action, implement onReceive, call register
 * with a Context, and later undo that with unregister. The singleton holds no state of its own;
 * all delivery state lives in LocalBroadcastManager.
 */
package me.selledex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.FriendInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.PopupInfo;
import me.selledex.firebase.model.UserIdentityGrants;

public class LocalBroadcasts {

	/**
	 * Eager single instance; it has no fields, so its methods only forward to the
	 * LocalBroadcastManager of the given context.
	 */
	private static final LocalBroadcasts INSTANCE = new LocalBroadcasts();

	public static LocalBroadcasts getInstance() {
		return INSTANCE;
	}

	private LocalBroadcasts() {
	}

	/**
	 * Base of every action type here: it collects the IntentFilters that register later subscribes
	 * with. The list is filled only in the constructors, so a receiver's filters are fixed once it
	 * is built.
	 */
	public abstract static class ActionReceiver extends BroadcastReceiver {
		private List<IntentFilter> mFilters = new ArrayList<>();

		/**
		 * Once a scheme is added, the IntentFilter rejects intents that have no data URI or a URI
		 * with another scheme. So this receiver only sees intents whose data has this scheme.
		 */
		public ActionReceiver(String action, String dataScheme) {
			IntentFilter filter = new IntentFilter(action);

			filter.addDataScheme(dataScheme);

			mFilters.add(filter);
		}

		/**
		 * Builds one filter per action, so a receiver for two actions gets two separate
		 * registrations. Passing no actions leaves the list empty, and register then subscribes
		 * nothing.
		 */
		public ActionReceiver(String... actions) {
			for (String action : actions) {
				mFilters.add(new IntentFilter(action));
			}
		}

		private int getFilterCount() {
			return mFilters.size();
		}

		private IntentFilter getFilter(int index) {
			return mFilters.get(index);
		}
	}

	/**
	 * Registers the same receiver once per filter with the LocalBroadcastManager of the context.
	 * Example: a receiver built with actions "a" and "b" makes two registerReceiver calls.
	 */
	public void register(Context context, ActionReceiver receiver) {
		for (int index = 0, count = receiver.getFilterCount(); count > index; ++index) {
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, receiver.getFilter(index));
		}
	}

	/**
	 * LocalBroadcastManager drops every filter registered for this receiver in one call, so one
	 * unregister undoes all the registrations that register made.
	 */
	public void unregister(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	/**
	 * Delivers only to receivers registered with LocalBroadcastManager in this process.
	 * sendBroadcast queues the intent, and onReceive runs later on the main thread.
	 */
	public void send(Context context, Intent intent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Carries one boolean under KEY that tells receivers whether toolbar edit mode is switched on
	 * or off.
	 */
	public static abstract class ToolbarEditModeAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.toolbar.edit_mode";

		public static final String KEY = "enable";

		public static Intent getIntent(boolean enable) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY, enable);

			return intent;
		}

		/**
		 * Reads false both for an explicit false and for an intent without the extra, so a bare
		 * intent means "off".
		 */
		public static boolean isEnable(Intent intent) {
			return intent.getBooleanExtra(KEY, false);
		}

		public ToolbarEditModeAction() {
			super(ACTION);
		}
	}

	public static abstract class ToolbarConfirmationAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.toolbar.confirmation";

		public static final String KEY = "confirm";

		public static Intent getIntent(boolean confirm) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY, confirm);

			return intent;
		}

		/**
		 * As with edit mode, a missing extra reads as false, so only getIntent(true) confirms.
		 */
		public static boolean isConfirm(Intent intent) {
			return intent.getBooleanExtra(KEY, false);
		}

		public ToolbarConfirmationAction() {
			super(ACTION);
		}
	}

	/**
	 * The type extra is a free string, and the three readers compare it with the TYPE_ constants.
	 * Any other string, or null, makes all three return false. Example: getIntent(TYPE_DOB) makes
	 * isUpdateDob return true and the other two return false.
	 */
	public static abstract class ProfileUpdateConfirmationAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.profile.update.confirmation";

		public static final String KEY = "type";
		public static final String TYPE_GENDER = "type_gender";
		public static final String TYPE_DOB = "type_dob";
		public static final String TYPE_DELETE_ACCOUNT = "type_delete_account";

		public static Intent getIntent(String type) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY, type);

			return intent;
		}

		public static boolean isUpdateGender(Intent intent) {
			// The equals call is made on the constant, so a missing extra (null) gives false
			// instead of throwing.
			return TYPE_GENDER.equals(intent.getStringExtra(KEY));
		}

		public static boolean isUpdateDob(Intent intent) {
			return TYPE_DOB.equals(intent.getStringExtra(KEY));
		}

		public static boolean isDeleteAccount(Intent intent) {
			return TYPE_DELETE_ACCOUNT.equals(intent.getStringExtra(KEY));
		}

		public ProfileUpdateConfirmationAction() {
			super(ACTION);
		}
	}

	/**
	 * Action with no extras: receiving the intent is the whole message. The same holds for the
	 * other actions below whose getIntent takes no arguments.
	 */
	public static abstract class ActivateSettingsAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.navigate.activate_settings";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public ActivateSettingsAction() {
			super(ACTION);
		}
	}

	/**
	 * The position is stored as an int extra, and no reader is defined here. Receivers must read
	 * it themselves with getIntExtra(KEY, default), choosing their own default for a missing
	 * value.
	 */
	public static abstract class TabChangedAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.navigate.tab_changed";

		public static final String KEY = "position";

		public static Intent getIntent(int position) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY, position);

			return intent;
		}

		public TabChangedAction() {
			super(ACTION);
		}
	}

	public static abstract class StartupProcessAction extends ActionReceiver {
		private static final String TAG = "ActionStartupProcess";
		private static final String ACTION = "me.selledex.action.startup_process";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public StartupProcessAction() {
			super(ACTION);
		}
	}

	/**
	 * The start and the end of the main tutorial popup are separate actions, so a listener for
	 * both needs one receiver of each class.
	 */
	public static abstract class StartMainTutorialPopupAction extends ActionReceiver {
		private static final String TAG = "ActionStartMainTutorial";
		private static final String ACTION = "me.selledex.action.recent.games.ready";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public StartMainTutorialPopupAction() {
			super(ACTION);
		}
	}

	public static abstract class EndMainTutorialPopupAction extends ActionReceiver {
		private static final String TAG = "ActionEndMainTutorial";
		private static final String ACTION = "me.selledex.action.popup.end_main_tutorial";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public EndMainTutorialPopupAction() {
			super(ACTION);
		}
	}

	/**
	 * There are two builders. The one without a theme leaves KEY_THEME absent, so getClrTheme then
	 * returns 0. Example: getIntent(true) reads back as enabled with theme 0; getIntent(false, 5)
	 * reads back as disabled with theme 5.
	 */
	public static abstract class SystemLoadingPopupAction extends ActionReceiver {
		private static final String TAG = "ActionSystemLoadingPopup";
		private static final String ACTION = "me.selledex.action.popup.system_loading";

		public static final String KEY_ENABLE = "enable";
		public static final String KEY_THEME = "clrTheme";

		public static Intent getIntent(boolean enable) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY_ENABLE, enable);
			return intent;
		}

		public static Intent getIntent(boolean enable, int clrTheme) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY_ENABLE, enable);
			intent.putExtra(KEY_THEME, clrTheme);
			return intent;
		}

		public SystemLoadingPopupAction() {
			super(ACTION);
		}

		public static boolean isEnable(Intent intent) {
			return intent.getBooleanExtra(KEY_ENABLE, false);
		}

		public static int getClrTheme(Intent intent) {
			return intent.getIntExtra(KEY_THEME, 0);
		}
	}

	public static abstract class SyncUserBlockPopupAction extends ActionReceiver {
		private static final String TAG = "ActionSyncUserBlock";
		private static final String ACTION = "me.selledex.action.popup.sync_user_block";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public SyncUserBlockPopupAction() {
			super(ACTION);
		}
	}

	public static abstract class PrimaryOpenToolShopPopupAction extends ActionReceiver {
		private static final String TAG = "ActionPrimaryOpenToolShop";
		private static final String ACTION = "me.selledex.action.popup.primary_open_tool_shop";

		public static final String KEY_ENABLE = "enable";

		public static Intent getIntent(boolean enable) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY_ENABLE, enable);

			return intent;
		}

		public PrimaryOpenToolShopPopupAction() {
			super(ACTION);
		}

		public static boolean isEnable(Intent intent) {
			return intent.getBooleanExtra(KEY_ENABLE, false);
		}
	}

	/**
	 * The FriendInfo travels as its JSON text rather than as an object, so only what toJson writes
	 * reaches the receiver.
	 */
	public static abstract class PrimaryNewFriendAddedPopupAction extends ActionReceiver {
		private static final String TAG = "ActionPrimaryNewFriendAddedPopup";
		private static final String ACTION = "me.selledex.action.popup.primary_new_friend_added";

		public static final String KEY_ENABLE = "enable";
		public static final String KEY_INFO = "info";

		public static Intent getIntent(boolean enable, FriendInfo info) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY_ENABLE, enable);
			// A null info adds no extra. getInfo then passes null to FriendInfo.fromJson, and that
			// method decides the result.
			if (info != null) {
				intent.putExtra(KEY_INFO, info.toJson());
			}
			return intent;
		}

		public PrimaryNewFriendAddedPopupAction() {
			super(ACTION);
		}

		public static boolean isEnable(Intent intent) {
			return intent.getBooleanExtra(KEY_ENABLE, false);
		}

		public static FriendInfo getInfo(Intent intent) {
			String json = intent.getStringExtra(KEY_INFO);
			return FriendInfo.fromJson(json);
		}
	}

	public static abstract class SmsAction extends ActionReceiver {
		private static final String TAG = "ActionSMSAction";
		private static final String ACTION = "me.selledex.action.sms";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public SmsAction() {
			super(ACTION);
		}
	}

	/**
	 * Same pattern as the friend popup, with PopupInfo carried as JSON under KEY_INFO and the
	 * enable flag always set.
	 */
	public static abstract class PrimaryToolInActionPopupAction extends ActionReceiver {
		private static final String TAG = "ActionPrimaryToolInActionPopup";
		private static final String ACTION = "me.selledex.action.popup.primary_tool_in_action";

		public static final String KEY_ENABLE = "enable";
		public static final String KEY_INFO = "info";

		public static Intent getIntent(boolean enable, PopupInfo info) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY_ENABLE, enable);
			if (info != null) {
				intent.putExtra(KEY_INFO, info.toJson());
			}
			return intent;
		}

		public PrimaryToolInActionPopupAction() {
			super(ACTION);
		}

		public static boolean isEnable(Intent intent) {
			return intent.getBooleanExtra(KEY_ENABLE, false);
		}

		public static PopupInfo getInfo(Intent intent) {
			String json = intent.getStringExtra(KEY_INFO);
			return PopupInfo.fromJson(json);
		}
	}

	public static abstract class PrimaryGameGrantsPopupAction extends ActionReceiver {
		private static final String TAG = "ActionPrimaryGameGrantsPopup";
		private static final String ACTION = "me.selledex.action.popup.primary_game_grants";

		public static final String KEY_ENABLE = "enable";
		public static final String KEY_GAME_INFO = "gameInfo";
		public static final String KEY_GRANT = "grant";

		/**
		 * Each object is stored as JSON under its own key, and only when it is non-null, so a
		 * receiver may get one without the other. The enable flag is always written.
		 */
		public static Intent getIntent(boolean enable, GameInfo gameInfo, UserIdentityGrants grant) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY_ENABLE, enable);
			if (gameInfo != null) {
				intent.putExtra(KEY_GAME_INFO, gameInfo.toJson());
			}
			if (grant != null) {
				intent.putExtra(KEY_GRANT, grant.toJson());
			}
			return intent;
		}

		public PrimaryGameGrantsPopupAction() {
			super(ACTION);
		}

		public static boolean isEnable(Intent intent) {
			return intent.getBooleanExtra(KEY_ENABLE, false);
		}

		public static GameInfo getGameInfo(Intent intent) {
			String json = intent.getStringExtra(KEY_GAME_INFO);
			return GameInfo.fromJson(json);
		}

		public static UserIdentityGrants getGrant(Intent intent) {
			String json = intent.getStringExtra(KEY_GRANT);
			return UserIdentityGrants.fromJson(json);
		}
	}

	public static abstract class PrimaryIdentityGrantsPopupAction extends ActionReceiver {
		private static final String TAG = "ActionPrimaryIdentityGrantsPopup";
		private static final String ACTION = "me.selledex.action.popup.primary_identity_grants";

		public static final String KEY_ENABLE = "enable";
		public static final String KEY_GRANT = "grant";

		/**
		 * The grant is written only when non-null; getGrant hands whatever string it finds, or
		 * null, to UserIdentityGrants.fromJson.
		 */
		public static Intent getIntent(boolean enable, UserIdentityGrants grant) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY_ENABLE, enable);
			if (grant != null) {
				intent.putExtra(KEY_GRANT, grant.toJson());
			}
			return intent;
		}

		public PrimaryIdentityGrantsPopupAction() {
			super(ACTION);
		}

		public static boolean isEnable(Intent intent) {
			return intent.getBooleanExtra(KEY_ENABLE, false);
		}

		public static UserIdentityGrants getGrant(Intent intent) {
			String json = intent.getStringExtra(KEY_GRANT);
			return UserIdentityGrants.fromJson(json);
		}
	}

	public static abstract class SyncUserIdentityAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.data.sync_user_identity";

		public static final String KEY_UID = "uid";
		public static final String KEY_RESET = "reset";

		/**
		 * Both extras are always written. A null uid is stored as a null string, so getUserId
		 * returns null for it, just as for a missing extra.
		 */
		public static Intent getIntent(String uid, boolean reset) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY_UID, uid);
			intent.putExtra(KEY_RESET, reset);

			return intent;
		}

		public SyncUserIdentityAction() {
			super(ACTION);
		}

		public static String getUserId(Intent result) {
			return result.getStringExtra(KEY_UID);
		}

		/**
		 * The readers take the received intent; reset reads false when the extra is absent.
		 */
		public static boolean getReset(Intent result) {
			return result.getBooleanExtra(KEY_RESET, false);
		}
	}

	/**
	 * The conversation id is stored under the private key "uid", so only the static helpers here
	 * can write or read it.
	 */
	public static abstract class SilentConversationAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.data.silent_conversation";

		private static final String KEY_UID = "uid";

		/**
		 * Same as passing null: the intent carries no id, and getConversationId returns null.
		 */
		public static Intent getIntent() {
			return getIntent(null);
		}

		public static Intent getIntent(String conversationId) {
			Intent intent = new Intent(ACTION);
			if (conversationId != null) {
				intent.putExtra(KEY_UID, conversationId);
			}
			return intent;
		}

		public static String getConversationId(Intent intent) {
			return intent.getStringExtra(KEY_UID);
		}

		public SilentConversationAction() {
			super(ACTION);
		}
	}

	/** The device has stored the game catalogue for the first time. */
	public static abstract class GameInfosStoredAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.data.game_infos_stored";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public GameInfosStoredAction() {
			super(ACTION);
		}
	}

	/**
	 * Start and stop are separate actions, so a component that handles both needs one receiver of
	 * each class.
	 */
	public static abstract class StartLoopBannerAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.start_loop_banner";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public StartLoopBannerAction() {
			super(ACTION);
		}
	}

	public static abstract class StopLoopBannerAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.stop_loop_banner";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public StopLoopBannerAction() {
			super(ACTION);
		}
	}

	/**
	 * The game type is a free string under KEY; getGameType returns null when the builder was
	 * given null.
	 */
	public static abstract class OpenGameAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.openGame";

		public static final String KEY = "type";

		public static Intent getIntent(String type) {
			Intent intent = new Intent(ACTION);
			intent.putExtra(KEY, type);

			return intent;
		}

		public static String getGameType(Intent result) {
			return result.getStringExtra(KEY);
		}

		public OpenGameAction() {
			super(ACTION);
		}
	}

	public static abstract class LoadProfileAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.action.load_profile";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public LoadProfileAction() {
			super(ACTION);
		}
	}

	public static abstract class TutorialStartGameConversationAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.tutorial.start_game_conversation";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public TutorialStartGameConversationAction() {
			super(ACTION);
		}
	}

	public static abstract class TutorialBotButtonAction extends ActionReceiver {
		public static final String TAG = "ActionTutorialBotButton";

		private static final String ACTION = "me.selledex.tutorial.bot_button";

		/**
		 * The Rect is stored as a Parcelable under the literal key "location", which getLocation
		 * must repeat exactly. getLocation returns null when the extra is absent.
		 */
		public static Intent getIntent(Rect location) {
			Intent intent = new Intent(ACTION);
			intent.putExtra("location", location);

			return intent;
		}

		public static Rect getLocation(Intent intent) {
			return intent.getParcelableExtra("location");
		}

		public TutorialBotButtonAction() {
			super(ACTION);
		}
	}

	public static abstract class TapBotButtonAction extends ActionReceiver {
		public static final String TAG = "ActionTapBotButton";

		private static final String ACTION = "me.selledex.tap.bot_button";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public TapBotButtonAction() {
			super(ACTION);
		}
	}

	public static abstract class TutorialMoreMenuAction extends ActionReceiver {
		public static final String TAG = "ActionTutorialMoreMenu";

		private static final String ACTION = "me.selledex.tutorial.more_menu";

		/**
		 * Uses the same "location" key as the bot-button action. The two cannot clash, because the
		 * action strings differ and each receiver only matches its own.
		 */
		public static Intent getIntent(Rect location) {
			Intent intent = new Intent(ACTION);
			intent.putExtra("location", location);

			return intent;
		}

		public static Rect getLocation(Intent intent) {
			return intent.getParcelableExtra("location");
		}

		public TutorialMoreMenuAction() {
			super(ACTION);
		}
	}

	public static abstract class ReferralRequestAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.post.referral_request";

		/**
		 * The flag is stored under the literal "newUser"; isNewUser reads false when it is
		 * missing.
		 */
		public static Intent getIntent(boolean newUser) {
			Intent intent = new Intent(ACTION);
			intent.putExtra("newUser", newUser);

			return intent;
		}

		public static boolean isNewUser(Intent intent) {
			return intent.getBooleanExtra("newUser", false);
		}

		public ReferralRequestAction() {
			super(ACTION);
		}
	}

	/**
	 * Signal without extras; receivers react to the action alone.
	 */
	public static abstract class GrantsUpdateListenerAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.grants.update_listener";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public GrantsUpdateListenerAction() {
			super(ACTION);
		}
	}

	public static abstract class RedeemStardustAction extends ActionReceiver {
		private static final String ACTION = "me.selledex.post.redeem_stardust";

		public static Intent getIntent() {
			return new Intent(ACTION);
		}

		public RedeemStardustAction() {
			super(ACTION);
		}
	}
}
