/*
 * Main server client. Each method picks an endpoint under the v2 Firebase path, sends either form
 * parameters or a JSON string, and supplies a parser that turns the reply into the typed result
 * its callback expects. Form calls use postForm, and JSON calls use postJsonChecked, so a failed
 * server status reaches onError in both cases. Hot-topic calls build their own URL with the region
 * stored in shared preferences. Every method ignores the helper's boolean, so when an argument is
 * rejected nothing is sent and the callback is never called.
 */
package me.selledex.webapi;

import me.selledex.ApiRequest;
import me.selledex.App;
import me.selledex.firebase.model.AnalyticInfo2;
import me.selledex.firebase.model.AnalyticNotifyInfo;
import me.selledex.firebase.model.Message;
import me.selledex.firebase.model.ReportMessageInfo;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.model.AnnouncementsResult;
import me.selledex.webapi.model.AuthBindFacebookResult;
import me.selledex.webapi.model.DiariesResult;
import me.selledex.webapi.model.DiaryResult;
import me.selledex.webapi.model.GrantResult;
import me.selledex.webapi.model.HotTopicMessageListResult;
import me.selledex.webapi.model.HotTopicsListResult;
import me.selledex.webapi.model.LastSyncRooIdResult;
import me.selledex.webapi.model.MessageListResult;
import me.selledex.webapi.model.NextSchoolUpdateTime;
import me.selledex.webapi.model.OnboardingResult;
import me.selledex.webapi.model.PurchaseResult;
import me.selledex.webapi.model.ReferralResult;
import me.selledex.webapi.model.ServerResponse;
import me.selledex.webapi.model.ServerResult;
import me.selledex.webapi.model.UserSignIn;
import me.selledex.webapi.purchase.RequestParams;

public class ServerApi extends BaseApi {

    /**
     * An empty or null JSON string from toJson is treated by the sender as an invalid argument,
     * and the callback is then never called.
     */
    public void postGameAnalytics(AnalyticInfo2 info, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("games/analytic", info.toJson(), new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Notification events use the same path family as postGameAnalytics and are parsed as a
     * generic ServerResult.
     */
    public void postGameNotification(AnalyticNotifyInfo info, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("games/notification", info.toJson(), new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * The three registration calls all post form parameters and parse a UserSignIn; they differ
     * only in the endpoint suffix.
     */
    public void registerAnonymous(RequestParams params, final ResponseCallback<UserSignIn> callback) {
        postFirebaseV2("registrations/anonymous", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return UserSignIn.fromJson(response);
            }
        }, callback);
    }

    public void register(RequestParams params, final ResponseCallback<UserSignIn> callback) {
        postFirebaseV2("registrations", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return UserSignIn.fromJson(response);
            }
        }, callback);
    }

    public void registerByToken(RequestParams params, final ResponseCallback<UserSignIn> callback) {
        postFirebaseV2("registrations/create_by_token", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return UserSignIn.fromJson(response);
            }
        }, callback);
    }

    /**
     * Binding uses the registrations path family but parses an AuthBindFacebookResult instead of a
     * UserSignIn.
     */
    public void bindFacebook(RequestParams params, final ResponseCallback<AuthBindFacebookResult> callback) {
        postFirebaseV2("registrations/bind", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return AuthBindFacebookResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * The MQTT token reply is parsed with the same UserSignIn model as registration.
     */
    public void requestMqttToken(RequestParams params, final ResponseCallback<UserSignIn> callback) {
        postFirebaseV2("mqtt_token", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return UserSignIn.fromJson(response);
            }
        }, callback);
    }

    public void requestReferral(RequestParams params, final ResponseCallback<ReferralResult> callback) {
        postFirebaseV2("referral_code", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                // Parsers that log call Logger.trace with the raw body before parsing, so the
                // reply stays visible even when fromJson returns null and the call ends with tag
                // -3.
                Logger.trace("ApiFirebasePostV2", "requestInputUserReferral", response);
                return ReferralResult.fromJson(response);
            }
        }, callback);
    }

    public void requestGrants(RequestParams params, final ResponseCallback<GrantResult> callback) {
        postFirebaseV2("grants", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "requestInputUserGrants", response);
                return GrantResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Purchase, exchange and in-app purchase calls all parse PurchaseResult through the form
     * sender, so a failed status reaches onError with the server's code, and code 1005 delivers
     * the full reply as JSON.
     */
    public void buyItem(RequestParams params, final ResponseCallback<PurchaseResult> callback) {
        postFirebaseV2("/store/buy_item", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "requestItemPurchase", response);
                return PurchaseResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * The two exchange calls differ only in the target currency path.
     */
    public void exchangeForStardust(RequestParams params, final ResponseCallback<PurchaseResult> callback) {
        postFirebaseV2("credit/change_to_stardust", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "exchangeForStardust", response);
                return PurchaseResult.fromJson(response);
            }
        }, callback);
    }

    public void exchangeForCrystal(RequestParams params, final ResponseCallback<PurchaseResult> callback) {
        postFirebaseV2("credit/change_to_crystal", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "exchangeForCrystal", response);
                return PurchaseResult.fromJson(response);
            }
        }, callback);
    }

    public void purchaseAndroidIap(RequestParams params, final ResponseCallback<PurchaseResult> callback) {
        postFirebaseV2("iap/android", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "requestCreditPurchase", response);
                return PurchaseResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * postData.toJson runs before the request is built, so a null Message throws a
     * NullPointerException here rather than reaching the callback.
     */
    public void postMessage(Message postData, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("messages", postData.toJson(), new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "postMessages", response);
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Both report calls take the same ReportMessageInfo model and differ only in the endpoint
     * path.
     */
    public void reportHotTopic(ReportMessageInfo postData, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("report/hot_topic", postData.toJson(), new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "postReportHotTopic", response);
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    public void reportMessage(ReportMessageInfo postData, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("report/app", postData.toJson(), new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "postReportMessage", response);
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Listing and updating diaries use form parameters, while destroyDiary sends a JSON string;
     * each parses its own result type.
     */
    public void fetchDiaries(RequestParams postData, final ResponseCallback<DiariesResult> callback) {
        postFirebaseV2("diaries", postData, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "requestDiaries", response);
                return DiariesResult.fromJson(response);
            }
        }, callback);
    }

    public void updateDiary(RequestParams postData, final ResponseCallback<DiaryResult> callback) {
        postFirebaseV2("diary/update", postData, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "updateDiary", response);
                return DiaryResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Unlike the diary calls, this parser does no trace logging, so the raw reply is seen only by
     * MessageListResult.fromJson.
     */
    public void fetchMessageList(RequestParams postData, final ResponseCallback<MessageListResult> callback) {
        postFirebaseV2("message_list", postData, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return MessageListResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * updateSchoolProfile and updateProfile post to the same update_profile endpoint and differ
     * only in parsing the reply, NextSchoolUpdateTime here and ServerResult there.
     */
    public void updateSchoolProfile(String postData, final ResponseCallback<NextSchoolUpdateTime> callback) {
        postFirebaseV2Json("update_profile", postData, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "postProfileSchoolUpdate", response);
                return NextSchoolUpdateTime.fromJson(response);
            }
        }, callback);
    }

    public void updateProfile(String postData, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("update_profile", postData, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "postProfileUpdate", response);
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Announcements are fetched with form parameters; updateLastSyncRooId posts to a sub-path of
     * the same endpoint and parses its own result type.
     */
    public void fetchAnnouncements(RequestParams postData, final ResponseCallback<AnnouncementsResult> callback) {
        postFirebaseV2("announcements/my_roo", postData, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return AnnouncementsResult.fromJson(response);
            }
        }, callback);
    }

    public void updateLastSyncRooId(RequestParams postData, final ResponseCallback<LastSyncRooIdResult> callback) {
        postFirebaseV2("announcements/my_roo/update_last_id", postData, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return LastSyncRooIdResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Issues a GET with no parameters, using the stored region as a path segment. The region is
     * read from shared preferences on each call, so a changed region takes effect on the next
     * fetch.
     */
    public void fetchHotTopics(final ResponseCallback<HotTopicsListResult> callback) {
        String url = ApiRequest.buildUrl("firebase/v2", "hot_topics", SharedPrefs.getRegionSelectable(App.getInstance().getApplicationContext()));
        getRequest(url, null, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return HotTopicsListResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Uses the same region-scoped path plus the topic id, but as a JSON POST through
     * postJsonChecked; an empty json string means nothing is sent.
     */
    public void fetchHotTopicMessages(String id, String json, final ResponseCallback<HotTopicMessageListResult> callback) {
        String url = ApiRequest.buildUrl("firebase/v2", "hot_topics", SharedPrefs.getRegionSelectable(App.getInstance().getApplicationContext()), id);
        postJsonChecked(url, json, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return HotTopicMessageListResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Action calls add an action segment and the caller's suffix after the region; the reply is a
     * plain ServerResult.
     */
    public void postHotTopicAction(String actionSuffix, String data, final ResponseCallback<ServerResult> callback) {
        String url = ApiRequest.buildUrl("firebase/v2", "hot_topics", SharedPrefs.getRegionSelectable(App.getInstance().getApplicationContext()), "action", actionSuffix);
        postJsonChecked(url, data, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Account deletion sends a caller-built JSON string; the reply's status decides between
     * onSuccess and onError.
     */
    public void deleteAccount(String postData, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("delete_account", postData, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    public void grantCta(String postData, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("cta_grant", postData, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    public void destroyDiary(String postData, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("diary/destroy", postData, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                Logger.trace("ApiFirebasePostV2", "destroyDiary", response);
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Reads the next allowed school update time from a sub-path of update_profile and parses the
     * same NextSchoolUpdateTime model as updateSchoolProfile.
     */
    public void fetchNextSchoolUpdateTime(String postData, final ResponseCallback<NextSchoolUpdateTime> callback) {
        String url = ApiRequest.buildUrl("firebase/v2", "update_profile", "next_update_time");
        postJsonChecked(url, postData, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return NextSchoolUpdateTime.fromJson(response);
            }
        }, callback);
    }

    /**
     * Block and mute list updates send caller-built JSON and only report success or failure
     * through a ServerResult.
     */
    public void updateBlockList(String json, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("actions/block_list", json, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    public void updateMuteList(String json, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("actions/mute_list", json, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Subscribe and unsubscribe are paired calls on the broadcast path, each taking caller-built
     * JSON.
     */
    public void subscribeBroadcast(String json, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("broadcast/subscribe", json, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    public void unsubscribeBroadcast(String json, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("broadcast/unsubscribe", json, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Onboarding content is fetched with a POST carrying JSON, not a GET, and is parsed into an
     * OnboardingResult.
     */
    public void fetchOnboarding(final String json, final ResponseCallback<OnboardingResult> callback) {
        postFirebaseV2Json("onboarding", json, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return OnboardingResult.fromJson(response);
            }
        }, callback);
    }

    /**
     * Purchase logs are sent as caller-built JSON and the reply is parsed as a generic
     * ServerResult.
     */
    public void postIapLogs(String json, final ResponseCallback<ServerResult> callback) {
        postFirebaseV2Json("iap/logs", json, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

}
