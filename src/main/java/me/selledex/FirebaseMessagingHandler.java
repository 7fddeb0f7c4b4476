/*
 * Turns incoming FCM messages into announcement syncs or system notifications. onMessageReceived
 * posts a MessageReceivedTask to the main looper, and its run() routes on the message's "from"
 * topic. my_roo topics either sync announcements or notify through a my_roo conversation. Other
 * announcement topics notify through a game conversation linked to the sender. Anything else is
 * treated as a conversation message: it is looked up, fetched from BackendApi if unknown, and
 * notified while the app is in the background. Every notification goes through
 * showPreviewNotification, which loads a circle-cropped avatar with Glide and then builds the
 * notification and posts it under the conversation identifier's hashCode.
 */
package me.selledex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.realm.RealmObject;

import java.util.List;

import me.selledex.broadcast.AnnouncementSyncHandler;
import me.selledex.broadcast.MqttController;
import me.selledex.broadcast.MuteListSync;
import me.selledex.broadcast.SettingsController;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.cache.PersonalTable;
import me.selledex.conversation.ConversationPayload;
import me.selledex.firebase.model.AnalyticNotifyInfo;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.model.ConversationFactory;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.PendingRequestMessage;
import me.selledex.realm.model.UserIdentityRecord;
import me.selledex.realm.sync.MessageListHandler;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.util.MqttMessageHelper;
import me.selledex.util.NotificationHelper;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.MessageListResult;
import me.selledex.webapi.purchase.ConversationForwardRequest;

/**
 * Incoming message from FCM
 */
public class FirebaseMessagingHandler extends FirebaseMessagingService {

    public static String getMyRooTopic() {
        return "announcement_android_my_roo";
    }

    public static String getMyRooTestTopic() {
        return "announcement_android_my_roo_test";
    }

    public static String getBarTopic() {
        return "announcement_android_bar";
    }

    public static String getSchoolTopic() {
        return "announcement_android_school";
    }

    public static String getGiftTopic() {
        return "announcement_android_gift";
    }

    /**
     * Matching uses contains, so a topic string only needs to include one of the three names. For
     * example "/topics/announcement_android_bar" matches. A null topic throws
     * NullPointerException.
     */
    public static boolean isAnnouncementTopic(String topic) {
        return topic.contains(getBarTopic())
                || topic.contains(getSchoolTopic())
                || topic.contains(getGiftTopic());
    }

    public static void subscribeTopic(String topic) {
        // The subscribe result is not checked, so the trace below records that a request was made,
        // not that it succeeded.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        Logger.trace("firebase." + FirebaseMessagingHandler.class.getSimpleName(), "subscribeToTopic", topic);
    }

    public static void unsubscribeTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        Logger.trace("firebase." + FirebaseMessagingHandler.class.getSimpleName(), "unsubscribeToTopic", topic);
    }

    /**
     * Incoming message is handled by MessageReceivedTask on the main thread
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger.trace("firebase." + FirebaseMessagingHandler.class.getSimpleName(), "onMessageReceived");
        // run() executes later on the main thread, not on the thread that delivered the message.
        // The application context is handed over so the task does not depend on the service
        // instance.
        new Handler(Looper.getMainLooper()).post(new MessageReceivedTask(this.getApplicationContext(), message));
    }

    /**
     * Handles a received FCM message
     */
    public static class MessageReceivedTask implements Runnable {

        /**
         * Both fields are set once in the constructor. run() and the two announcement handlers
         * read the message's data map from them.
         */
        private Context context;
        private RemoteMessage message;
        private ConversationPayload helper = new ConversationPayload();

        public MessageReceivedTask(Context context, RemoteMessage message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void run() {
            // Guards against a null message, because everything below dereferences it.
            if (null == message) {
                Logger.trace("MessageReceivedHandler", "run", "empty skip");
                return;
            }

            String from = message.getFrom();
            // The test topic name contains the plain my_roo name. So a message from
            // "announcement_android_my_roo_test" has both isMyRoo and isMyRooTest true, and it is
            // labelled "my_roo_test" below.
            boolean isMyRoo = from.contains(getMyRooTopic());
            boolean isMyRooTest = from.contains(getMyRooTestTopic());
            boolean isAnnouncement = isAnnouncementTopic(from);
            // Each value comes from the FCM data map and is null when its key is absent. The
            // conversation_id value passes through CommonUtil.getLastPathSegment to give cid.
            String target = message.getData().get("messageID");
            String sender = message.getData().get("sender");
            String cid = CommonUtil.getLastPathSegment(message.getData().get("conversation_id"));
            String content = message.getData().get("message");
            Logger.trace("MessageReceivedHandler", "run", "from", message.getFrom(), sender);
            // Branch order matters. An announcement topic that arrives while the app is in the
            // foreground fails the second test and falls through to the conversation-message
            // branch below.
            if (isMyRoo || isMyRooTest) {
                // When App.isInForeground() is true no notification is built; the announcements are synced
                // instead.
                if (App.isInForeground()) {
                    new AnnouncementSyncHandler().sync();
                } else {
                    handleMyRooAnnouncement(isMyRooTest ? "my_roo_test" : "my_roo", target, sender, content);
                }
            } else if (isAnnouncement && !App.isInForeground()) {
                handleGamePairAnnouncement(sender, content);
            } else {
                // A missing, blocked or deleted conversation ends handling with no fetch and no
                // notification. Its stored last-message preview is removed only when it is a
                // MessagePreview.
                ConversationListInfo info = ConversationListInfo.getConversationInfo(cid);
                if (null == info || true == info.getIsBlocked() || true == info.getIsDeleted()) {
                    Logger.trace("MessageReceivedHandler", "run", "conversation blocked");
                    Object entity = LastMsgPreviewEntity.get(cid);
                    if (entity instanceof MessagePreview) {
                        LastMsgPreviewEntity.remove(cid);
                    }
                    return;
                }
                // When CommonUtil.isGameOrTheme returns true, handling stops before both the
                // message lookup and the notification.
                if (CommonUtil.isGameOrTheme(context, info)) {
                    Logger.trace("MessageReceivedHandler", "run", "user suspended");
                    return;
                }

                Logger.trace("MessageReceivedHandler", "run", "requestMsgList", cid, target);
                // If the MQTT dispatcher already holds this message ID as pending, no lookup or
                // fetch is made. The background notification below is still shown.
                boolean isPending = MqttController.MessageDispatcher.getInstance().hasPendingMessage(target);
                Logger.trace("MessageReceivedHandler", "isMessageExist", isPending);
                if (!isPending) {
                    // These copies are final so the anonymous callbacks below can capture them.
                    final String conversationId = cid;
                    final String messageId = target;
                    // Only the onEmpty result leads to a backend request for the message. onFound
                    // just logs.
                    MqttController.checkMessageExists(cid, target, new MessageListHandler.LookupCallback() {
                        @Override
                        public void onFound(RealmObject object) {
                            Logger.trace("MessageReceivedHandler", "isMessageExist", "onMessageFound");
                        }

                        @Override
                        public void onEmpty() {
                            Logger.trace("MessageReceivedHandler", "isMessageExist", "onError", "requestMsgList");
                            // The request names this conversation and message ID. Its result is
                            // handled in handleMessageList, and an error is only logged.
                            BackendApi.requestMessageList(
                                    new ConversationForwardRequest(conversationId, messageId, 1),
                                    new BackendApi.ResultCallback() {
                                        @Override
                                        public void onResult(Object result) {
                                            handleMessageList((MessageListResult) result);
                                        }

                                        @Override
                                        public void onError(int code, String message) {
                                            Logger.trace("MessageReceivedHandler", "isMessageExist", "requestMsgList", "onError");
                                        }

                                        public void handleMessageList(MessageListResult messageListResult) {
                                            List<MessageInfo> messages = messageListResult.getResult();
                                            Logger.trace("MessageReceivedHandler", "isMessageExist", "requestMsgList", "onResult", messages.size());
                                            // Only the first result is used. It is handled as an
                                            // MQTT arrival (stored, its preview written) and used
                                            // to resolve a pending request.
                                            if (messages.size() > 0) {
                                                MessageInfo msgInfo = messages.get(0);
                                                MqttMessageHelper.handleMessageReceived(msgInfo);
                                                PendingRequestMessage.resolvePendingRequest(msgInfo);
                                            }
                                        }
                                    });
                        }
                    });
                }

                // In the background, a notification with unread count 1 is shown from the FCM
                // payload alone, whether or not the fetch above has finished. An
                // AnalyticNotifyInfo is then stored with the conversation ID, message ID, push
                // token and CommonUtil.serverTimeSeconds(0).
                if (!App.isInForeground() && null != info) {
                    ConversationPayload.MetaBuilder payload = new ConversationPayload.MetaBuilder(info)
                            .setRecent(!TextUtils.isEmpty(info.getGameType()))
                            .setType(target)
                            .setBlockMessage(sender)
                            .setGameType(content);
                    MessagePreview preview = new MessagePreview()
                            .setSenderId(sender)
                            .setMessagePreview(content)
                            .setMsgWithUserName(true);
                    showPreviewNotification(context, payload, preview, 1);
                    AnalyticNotifyInfo analyticInfo = AnalyticNotifyInfo
                            .newAnalytics(cid, target, SharedPrefs.getPushToken(context), CommonUtil.serverTimeSeconds(0));
                    SharedPrefs.setAnalyticGameNotify(context, analyticInfo);
                }
            }
        }

        /**
         * Runs only when target and sender are both non-empty. The from label is used only in the
         * trace. If a targetGender filter is present and does not match the account user's gender,
         * the announcement is dropped. Otherwise the notification is tied to the first
         * personal-table conversation that ConversationFactory.isMyRoo accepts.
         */
        private void handleMyRooAnnouncement(final String from, final String target, final String sender, final String content) {
            if (TextUtils.isEmpty(target) || TextUtils.isEmpty(sender)) {
                Logger.trace("MessageReceivedHandler", "onHandleMyRooAnnouncement skip1");
                return;
            }

            final Context context = this.context;
            UserIdentity user = UserIdentityRecord.get(SettingsController.getInstance().getAccountId());
            String genderFilter = message.getData().get("targetGender");
            if (!TextUtils.isEmpty(genderFilter)) {
                // Integer.valueOf throws NumberFormatException on non-numeric text, and that
                // exception is not caught here. Example: targetGender "1" with a user gender of 2
                // is skipped.
                int gender = Integer.valueOf(genderFilter);
                if (user.getGender() != gender) {
                    Logger.trace("MessageReceivedHandler", "onHandleMyRooAnnouncement skip2");
                    return;
                }
            }

            Logger.trace("MessageReceivedHandler", "onHandleMyRooAnnouncement", from, target, sender);

            ConversationCache cache = ConversationCache.obtainInstance();
            PersonalTable table = (PersonalTable) cache.getTable(PersonalTable.getTableName());
            List<ConversationListInfo> infoList = table.getAll();
            // The loop breaks after the first matching conversation, whatever the mute lookup
            // later reports. So at most one mute query, and at most one notification, results per
            // announcement.
            for (final ConversationListInfo info : infoList) {
                if (ConversationFactory.isMyRoo(info.getType())) {
                    MuteListSync.getInstance().isMuted(info.getIdentifier(), new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleMuteResult((Boolean) response);
                        }

                        public void handleMuteResult(Boolean isMuted) {
                            Logger.trace("MessageReceivedHandler", "onHandleMyRooAnnouncement", isMuted, info.getIdentifier());
                            // Only a non-null Boolean false counts as not muted. A null response
                            // or true shows nothing.
                            if (null != isMuted && !isMuted) {
                                Logger.trace("MessageReceivedHandler", "onHandleMyRooAnnouncement", "isProtocolMqtt", info.isProtocolMqtt());
                                ConversationPayload.MetaBuilder payload = new ConversationPayload.MetaBuilder(info)
                                        .setRecent(!TextUtils.isEmpty(info.getGameType()))
                                        .setType(target)
                                        .setBlockMessage(sender)
                                        .setGameType(content);
                                MessagePreview preview = new MessagePreview()
                                        .setSenderId(sender)
                                        .setMessagePreview(content)
                                        .setMsgWithUserName(true);
                                showPreviewNotification(context, payload, preview, 1);
                            }
                        }
                    });
                    break;
                }
            }
        }

        /**
         * Needs non-empty sender and content. Only the first conversation returned by
         * GameTable.getByAdmin(sender) is used, and an empty list shows nothing. Unlike the other
         * paths, the MetaBuilder here gets no extra fields.
         */
        private void handleGamePairAnnouncement(final String sender, String content) {
            Logger.trace("MessageReceivedHandler", "onHandleGamePairAnnouncement", sender, content);
            if (TextUtils.isEmpty(sender) || TextUtils.isEmpty(content)) {
                Logger.trace("MessageReceivedHandler", "onHandleGamePairAnnouncement skip");
                return;
            }

            Context context = this.context;
            ConversationCache cache = ConversationCache.obtainInstance();
            GameTable table = (GameTable) cache.getTable(GameTable.getTableName());
            List<ConversationListInfo> infoList = table.getByAdmin(sender);
            if (infoList.size() > 0) {
                ConversationListInfo info = infoList.get(0);
                ConversationPayload.MetaBuilder payload = new ConversationPayload.MetaBuilder(info);
                MessagePreview preview = new MessagePreview()
                        .setSenderId(sender)
                        .setMessagePreview(content)
                        .setMsgWithUserName(true);
                showPreviewNotification(context, payload, preview, 1);
            }
        }

    }

    /**
     * Display notification for a message preview
     */
    public static final void showPreviewNotification(Context context, ConversationPayload.MetaBuilder builder, MessagePreview preview, int unreadCount) {
        // An identity that is not valid is passed on as null. The avatar load then uses an empty
        // model, and the custom name and avatar overrides are skipped.
        UserIdentity identity = UserIdentityRecord.get(preview.getSenderId());
        loadAvatarAndNotify(context, builder,
                !identity.isValid() ? null : identity,
                preview, unreadCount);
    }

    /**
     * Load avatar for notification
     */
    private static boolean loadAvatarAndNotify(Context context, ConversationPayload.MetaBuilder builder,
                                               @Nullable UserIdentity identity,
                                               MessagePreview preview,
                                               Integer unreadCount) {
        // Returns false when no load was started, which happens when App.isInForeground() is true; returns true
        // once the avatar load has been queued.
        if (App.isInForeground()) {
            return false;
        }

        // The custom name is applied only when the preview does not already carry the user name.
        // Every caller in this class sets MsgWithUserName to true, so on those paths only the
        // custom avatar override takes effect.
        if (null != identity) {
            String name = SharedPrefs.getCustomName(context, builder.getIdentifier(), preview.getSenderId());
            if (!TextUtils.isEmpty(name) && !preview.getMsgWithUserName()) {
                identity.setDisplayName(name);
            }
            String avatar = SharedPrefs.getCustomAvatar(context, builder.getIdentifier(), preview.getSenderId());
            if (!TextUtils.isEmpty(avatar)) {
                identity.setAvatarImageUrl(avatar);
            }
        }

        // The bitmap is decoded at the platform's large-icon size and circle-cropped, so it fits
        // setLargeIcon directly.
        int notificationWidth = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        int notificationHeight = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        // The final SimpleTarget does nothing with the bitmap. The notification is posted from
        // NotificationImageListener, which handles both success and failure.
        Glide.with(context).asBitmap()
                .load(null != identity ? identity.getAvatarImageUrl() : "")
                .apply(new RequestOptions()
                        .transform(new CircleCrop())
                        .override(notificationWidth, notificationHeight))
                .listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .listener(new NotificationImageListener(context, builder, identity, preview, unreadCount))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    }
                });
        return true;
    }

    /**
     * Posts the notification once the avatar is loaded, falling back to the default avatar on failure
     */
    private static class NotificationImageListener implements RequestListener<Bitmap> {

        /**
         * Holds everything showNotification needs so that either Glide callback can post the same
         * notification.
         */
        private Context context;
        private ConversationPayload.MetaBuilder conversation;
        private UserIdentity identity;
        private MessagePreview preview;
        private int unreadCount;

        public NotificationImageListener(Context context, ConversationPayload.MetaBuilder conversation, UserIdentity identity, MessagePreview preview, int unreadCount) {
            this.context = context;
            this.conversation = conversation;
            this.identity = identity;
            this.preview = preview;
            this.unreadCount = unreadCount;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            Logger.trace("firebase." + FirebaseMessagingHandler.class.getSimpleName(), "showNotification", "onException");
            Glide.with(context).asBitmap().load(R.drawable.rsz_local_profilepic_user)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Logger.trace("firebase." + FirebaseMessagingHandler.class.getSimpleName(), "showNotification", "onException", "onResourceReady");
                            showNotification(context, conversation, identity, preview, unreadCount, resource);
                        }
                    });
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            Logger.trace("firebase." + FirebaseMessagingHandler.class.getSimpleName(), "showNotification", "onResourceReady");
            showNotification(context, conversation, identity, preview, unreadCount, resource);

            return false;
        }

    }

    /**
     * No notification is shown for an unread count of zero or less. A name is set only when the
     * preview lacks the user name and an identity exists. From this class's callers it stays null.
     */
    private static void showNotification(Context context, ConversationPayload.MetaBuilder builder, UserIdentity identity, MessagePreview preview, int unread, Bitmap avatar) {
        if (unread <= 0) {
            return;
        }

        String name = null;
        if (!preview.getMsgWithUserName() && null != identity) {
            name = identity.getDisplayName();
        }
        postNotification(context, builder.getIdentifier(), builder.getTitle(), name, preview.getMessagePreview(), unread, avatar);
    }

    /**
     * Post the actual notification
     */
    private static void postNotification(Context context, String conversation, String title, String name, String body, int unreadCount, Bitmap avatar) {
        if (unreadCount <= 0) {
            return;
        }

        // From Lollipop on, the white launcher icon is used, because the platform draws small
        // icons as a silhouette.
        int notificationIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_launcher_white : R.mipmap.ic_launcher;

        /**
         * Set the title
         *
         * a) display as AA (5)
         * b) cap on 99+
         */
        String messageTitle = title;
        // The title falls back in order from the conversation title to the sender name to the app
        // name. The empty first branch keeps a non-empty title unchanged.
        if (!TextUtils.isEmpty(messageTitle)) {

        } else if (!TextUtils.isEmpty(name)) {
            messageTitle = name;
        } else {
            messageTitle = context.getString(R.string.app_name);
        }

        // Example: title "Ann" with 3 unread gives "Ann (3)", 99 gives "Ann (99)", 150 gives "Ann
        // (99+)", and 1 leaves "Ann".
        int maxThreshold = 99;
        if (maxThreshold < unreadCount) {
            messageTitle = String.format("%s (%s+)", messageTitle, 99);
        } else if (1 < unreadCount) {
            messageTitle = String.format("%s (%s)", messageTitle, unreadCount);
        }
        
        String contentMessage = "";
        if (!TextUtils.isEmpty(name)) {
            contentMessage = name;
        }
        // With name "Ann" and body "hi" the text is "Ann hi". With no name it is just the body.
        contentMessage = TextUtils.isEmpty(contentMessage) ? body : String.format("%s %s", contentMessage, body);
        // From Android O on, sound, vibration and importance come from the channel made by
        // NotificationHelper, and a tap starts the activity directly. Older versions apply the
        // SharedPrefs settings here and route the tap through OpenConversationReceiver.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            NotificationChannel channel = NotificationHelper.createNotificationChannel(context);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel.getId())
                    .setLargeIcon(avatar)
                    .setSmallIcon(notificationIcon)
                    .setColor(context.getResources().getColor(R.color.bkg_primary_accent_light))
                    .setContentTitle(messageTitle)
                    .setContentText(contentMessage)
                    .setAutoCancel(false)
                    .setTimeoutAfter(-1)
                    .setLights(Color.BLUE, 100, 1900);

            Logger.trace("firebase." + FirebaseMessagingHandler.class.getSimpleName(), "postNotification", conversation);
            notifyViaActivity(context, notificationBuilder, conversation);
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(avatar)
                    .setSmallIcon(notificationIcon)
                    .setColor(context.getResources().getColor(R.color.bkg_primary_accent_light))
                    .setContentTitle(messageTitle)
                    .setContentText(contentMessage)
                    .setAutoCancel(false)
                    .setTimeoutAfter(-1)
                    .setLights(Color.BLUE, 100, 1900);
            int defaults;
            boolean popup = SharedPrefs.isNotiPopup(context);
            // Lights are always on by default. Example: sound enabled and vibrate disabled gives
            // DEFAULT_LIGHTS | DEFAULT_SOUND, and the popup setting raises priority to
            // PRIORITY_MAX.
            defaults = Notification.DEFAULT_LIGHTS;
            if (SharedPrefs.isNotiSound(context)) {
                defaults |= Notification.DEFAULT_SOUND;
            }
            if (SharedPrefs.isNotiVibrate(context)) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            notificationBuilder.setPriority(popup ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_DEFAULT);
            notificationBuilder.setDefaults(defaults);

            Logger.trace("firebase." + FirebaseMessagingHandler.class.getSimpleName(), "postNotification", conversation);
            notifyViaBroadcast(context, notificationBuilder, conversation);
        }
    }

    /**
     * Post notification that opens the conversation through OpenConversationReceiver
     */
    private static void notifyViaBroadcast(Context context, NotificationCompat.Builder notificationBuilder, String conversation) {
        Intent openConversation = new Intent(OpenConversationReceiver.getConversationAction());
        openConversation.putExtra("conversation_id", conversation);
        // conversation.hashCode() serves as both the request code and the notification ID. A new
        // notification for the same conversation therefore replaces the shown one, and
        // FLAG_CANCEL_CURRENT swaps in a fresh PendingIntent carrying the extra. A null
        // conversation throws NullPointerException. Two IDs with equal hash codes share one slot.
        PendingIntent resultPending = PendingIntent.getBroadcast(context, conversation.hashCode(), openConversation, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(resultPending);
        Notification notification = notificationBuilder.build();
        NotificationManager systemNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        systemNotificationManager.notify(conversation.hashCode(), notification);
    }

    private static void notifyViaActivity(Context context, NotificationCompat.Builder notificationBuilder, String conversation) {
        // Uses the same action string as OpenConversationReceiver.getConversationAction(), but as
        // an activity intent. The same hashCode scheme keys the PendingIntent and the
        // notification.
        Intent openConversation = new Intent("me.selledex.OPEN_CONVERSATION");
        openConversation.putExtra("conversation_id", conversation);
        openConversation.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent resultPending = PendingIntent.getActivity(context, conversation.hashCode() /* request code */, openConversation, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(resultPending);

        Notification notification = notificationBuilder.build();
        NotificationManager systemNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        systemNotificationManager.notify(conversation.hashCode(), notification);
    }
}
