/*
 * Wraps each backend request the app makes in a static method that takes a request model and an
 * optional ResultCallback. Every request method creates a fresh GameAuthApi, FacebookAuthApi or
 * ServerApi and hands it an anonymous ResponseCallback. That adapter relays onSuccess to onResult
 * and onError to onError after checking the caller's callback for null, and many adapters log
 * first. Methods differ in what reaches the caller: some pass the error code and message through,
 * some replace only the message with fixed text, and two replace both. No state is kept between
 * calls; requestHotTopicMessages is the only method that reads shared state, the account id from
 * SettingsController, while openUrl just launches a view intent.
 */
package me.selledex.webapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.ActionInfo;
import me.selledex.firebase.model.AnalyticInfo;
import me.selledex.firebase.model.AnalyticInfo2;
import me.selledex.firebase.model.AnalyticNotifyInfo;
import me.selledex.firebase.model.BlockListReq;
import me.selledex.firebase.model.DiaryInfo;
import me.selledex.firebase.model.IapLogInfo;
import me.selledex.firebase.model.Message;
import me.selledex.firebase.model.MuteListReq;
import me.selledex.firebase.model.OnboardingReq;
import me.selledex.firebase.model.ReportMessageInfo;
import me.selledex.firebase.model.TopicSubscriptionInfo;
import me.selledex.firebase.model.UserAccount;
import me.selledex.firebase.model.UserCtaGrant;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.model.UserIdentityDisplayname;
import me.selledex.firebase.model.UserIdentityDob;
import me.selledex.firebase.model.UserIdentityGender;
import me.selledex.firebase.model.UserIdentityRegion;
import me.selledex.firebase.model.UserIdentitySchool;
import me.selledex.firebase.model.UserIdentityStatus;
import me.selledex.firebase.model.UserInfo;
import me.selledex.util.Logger;
import me.selledex.webapi.purchase.DiaryUpdateRequest;
import me.selledex.webapi.purchase.DeviceCodeRequest;
import me.selledex.webapi.purchase.FacebookLoginRequest;
import me.selledex.webapi.purchase.FacebookTokenRequest;
import me.selledex.webapi.purchase.FirebaseTypeRequest;
import me.selledex.webapi.purchase.IdentitySyncRequest;
import me.selledex.webapi.purchase.ItemQuantityRequest;
import me.selledex.webapi.purchase.ItemUseRequest;
import me.selledex.webapi.purchase.ReferralRequest;
import me.selledex.webapi.purchase.RequestParams;
import me.selledex.webapi.purchase.UserDataRequest;
import me.selledex.webapi.purchase.UserIdRequest;
import me.selledex.webapi.purchase.UserQueryRequest;
import me.selledex.webapi.purchase.UserRequest;
import me.selledex.webapi.model.AnnouncementsResult;
import me.selledex.webapi.model.AuthBindFacebookResult;
import me.selledex.webapi.model.AuthFacebook;
import me.selledex.webapi.model.AuthFacebookResult;
import me.selledex.webapi.model.CustomAuthToken;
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
import me.selledex.webapi.model.ServerResult;
import me.selledex.webapi.model.UserSignIn;

/**
 * Static front over the web clients. Each call builds a new client object and adapts its
 * ResponseCallback to a ResultCallback. Every callback argument may be null; the request is still sent
 * and its outcome is then dropped after any logging.
 */
public class BackendApi {

    /**
     * Base of ResultCallback; no method here takes an ErrorCallback directly, so its onError
     * contract is the one every ResultCallback inherits.
     */
    public interface ErrorCallback {
        /**
         * httpCode carries the client's code unchanged in most methods, but
         * requestUserSignInAnonymous and requestUserMqttToken always pass -1. Many methods also
         * replace errorMsg with fixed text such as unable loading list.
         */
        void onError(int httpCode, String errorMsg);
    }

    /**
     * Exactly one of onResult or onError is meant to fire per request, as relayed from the
     * client's onSuccess or onError.
     */
    public interface ResultCallback<T> extends ErrorCallback {
        /**
         * Receives whatever the client passed to onSuccess. A null reaches here only in methods
         * that log nothing about the result, because the others dereference it in their log call
         * first.
         */
        void onResult(T result);
    }

    /**
     * Fires an ACTION_VIEW intent for the parsed url and returns without telling the caller
     * whether anything opened it.
     */
    public static void openUrl(Activity activity, String url) {
        // The try wraps both Uri.parse and startActivity. A null activity, or no installed app
        // able to handle the intent (ActivityNotFoundException), ends here with nothing logged or
        // rethrown.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (Exception e) {
        }
    }

    /**
     * Uses GameAuthApi rather than ServerApi. The client's code and message are passed through
     * unchanged.
     */
    public static void requestCustomAuthToken(final UserIdRequest req, final ResultCallback<CustomAuthToken> callback) {
        new GameAuthApi().loginWithCustomToken(req, new ResponseCallback<CustomAuthToken>() {
            @Override
            public void onSuccess(CustomAuthToken result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Logged at debug before relaying, so the failure is recorded even when callback
                // is null.
                Logger.debug("Backend", "requestCustomAuthToken", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Goes through FacebookAuthApi. Failures are not logged here, so the only trace of an error
     * is what the callback receives.
     */
    public static void requestFacebookAuth(AuthFacebook req, final ResultCallback<AuthFacebookResult> callback) {
        new FacebookAuthApi().loginWithFacebook(req, new ResponseCallback<AuthFacebookResult>() {
            @Override
            public void onSuccess(AuthFacebookResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Sends the FacebookTokenRequest to ServerApi.registerByToken. Neither outcome is logged, so a
     * null result is handed straight to onResult and errors pass through unchanged.
     */
    public static void requestUserSignIn(FacebookTokenRequest req, final ResultCallback<UserSignIn> callback) {
        new ServerApi().registerByToken(req, new ResponseCallback<UserSignIn>() {
            @Override
            public void onSuccess(UserSignIn result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Same pass-through shape as requestUserSignIn, but it calls the bind endpoint on ServerApi.
     */
    public static void bindFacebookAuth(FacebookLoginRequest req, final ResultCallback<AuthBindFacebookResult> callback) {
        new ServerApi().bindFacebook(req, new ResponseCallback<AuthBindFacebookResult>() {
            @Override
            public void onSuccess(AuthBindFacebookResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Older analytics path on GameAuthApi; requestGameAnalyticsV2 sends AnalyticInfo2 through
     * ServerApi instead. The success log calls result.toJson(), so a null result throws here
     * before the callback is reached.
     */
    public static void requestGameAnalytics(final AnalyticInfo req, final ResultCallback<ServerResult> callback) {
        new GameAuthApi().submitGameAnalytics(req, new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "requestGameAnalytics", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestGameAnalytics", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Unlike the older path, the body is an AnalyticInfo2 object rather than an AnalyticInfo.
     */
    public static void requestGameAnalyticsV2(final AnalyticInfo2 req, final ResultCallback<ServerResult> callback) {
        new ServerApi().postGameAnalytics(req, new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                // Logged under the tag requestGameAnalytics2 rather than the method name, so
                // search logs for that string. As in the older path, a null result throws here
                // before the callback runs.
                Logger.trace("Backend", "requestGameAnalytics2", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestGameAnalytics2", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Posts an AnalyticNotifyInfo to ServerApi.postGameNotification and passes the error code and
     * message through unchanged.
     */
    public static void requestGameNotify(final AnalyticNotifyInfo req, final ResultCallback<ServerResult> callback) {
        new ServerApi().postGameNotification(req, new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                // result.toJson() in this trace runs before the null check on callback, so a null
                // result throws even when the caller supplied no callback. The same holds for
                // every adapter below whose success branch logs the result.
                Logger.trace("Backend", "requestGameNotify", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestGameNotify", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Posts a chat Message. The body is logged before the request goes out, and the server's error
     * code and text both reach the caller untouched.
     */
    public static void postUserMessage(final Message msg, final ResultCallback<ServerResult> callback) {
        // msg is dereferenced here, before any client exists, so a null msg throws
        // NullPointerException and no request is sent. This differs from a null callback, which
        // still lets the request go out.
        Logger.trace("Backend", "postUserMessage", msg.toJson());
        new ServerApi().postMessage(msg, new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postUserMessage", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postUserMessage", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * postUserReportHotTopic takes the same ReportMessageInfo type. The two methods differ only in
     * the client method they call (reportMessage versus reportHotTopic) and in the log tag.
     */
    public static void postUserReportMessage(final ReportMessageInfo msg, final ResultCallback<ServerResult> callback) {
        // As in postUserMessage, a null msg throws at this log line before any request is made.
        Logger.trace("Backend", "postUserReportMessage", msg.toJson());
        new ServerApi().reportMessage(msg, new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postUserReportMessage", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postUserReportMessage", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    public static void postUserReportHotTopic(final ReportMessageInfo msg, final ResultCallback<ServerResult> callback) {
        Logger.trace("Backend", "postUserReportHotTopic", msg.toJson());
        // reportHotTopic is the only functional difference from postUserReportMessage; logging and
        // error relay are otherwise identical.
        new ServerApi().reportHotTopic(msg, new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postUserReportHotTopic", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postUserReportHotTopic", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Gender, date of birth, display name, status and region all go to ServerApi.updateProfile.
     * Each of those methods shares one endpoint and differs only in which model serializes the
     * body.
     */
    public static void postUpdateUserGender(final UserIdentityGender info, final ResultCallback<ServerResult> callback) {
        // info.toJson() runs once for this log and again for the request body, so a null info
        // throws here before any request.
        Logger.trace("Backend", "postUpdateUserGender", info.toJson());
        // updateProfile receives the already-serialized JSON string rather than the model object,
        // unlike the sign-in methods, which hand request objects to the client.
        new ServerApi().updateProfile(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postUpdateUserGender", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postUpdateUserGender", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Same flow as postUpdateUserGender with a UserIdentityDob body; the error code and message
     * pass through unchanged.
     */
    public static void postUpdateUserDob(final UserIdentityDob info, final ResultCallback<ServerResult> callback) {
        Logger.trace("Backend", "postUpdateUserDob", info.toJson());
        new ServerApi().updateProfile(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postUpdateUserDob", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postUpdateUserDob", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Same updateProfile call, with the body serialized from UserIdentityDisplayname.
     */
    public static void postUpdateUserDisplayName(final UserIdentityDisplayname info, final ResultCallback<ServerResult> callback) {
        Logger.trace("Backend", "postUpdateUserDisplayName", info.toJson());
        new ServerApi().updateProfile(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postUpdateUserDisplayName", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postUpdateUserDisplayName", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Same updateProfile flow with a UserIdentityStatus body; a null result throws at the success
     * trace before the callback.
     */
    public static void postUpdateUserStatus(final UserIdentityStatus info, final ResultCallback<ServerResult> callback) {
        Logger.trace("Backend", "postUpdateUserStatus", info.toJson());
        new ServerApi().updateProfile(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postUpdateUserStatus", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postUpdateUserStatus", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Unlike the other profile updates, school changes go to updateSchoolProfile and come back as
     * NextSchoolUpdateTime instead of ServerResult.
     */
    public static void postUpdateUserSchool(final UserIdentitySchool info, final ResultCallback<NextSchoolUpdateTime> callback) {
        Logger.trace("Backend", "postUpdateUserSchool", info.toJson());
        new ServerApi().updateSchoolProfile(info.toJson(), new ResponseCallback<NextSchoolUpdateTime>() {
            @Override
            public void onSuccess(NextSchoolUpdateTime result) {
                // The trace serializes the NextSchoolUpdateTime, so a null result stops here
                // before onResult.
                Logger.trace("Backend", "postUpdateUserSchool", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postUpdateUserSchool", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Identical to the gender flow except for the UserIdentityRegion body.
     */
    public static void postUpdateUserRegion(final UserIdentityRegion info, final ResultCallback<ServerResult> callback) {
        Logger.trace("Backend", "postUpdateUserRegion", info.toJson());
        new ServerApi().updateProfile(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postUpdateUserRegion", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postUpdateUserRegion", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Registers by device code through ServerApi.registerAnonymous. The success path has no
     * logging, so a null result reaches onResult.
     */
    public static void requestUserSignInAnonymous(DeviceCodeRequest req, final ResultCallback<UserSignIn> callback) {
        new ServerApi().registerAnonymous(req, new ResponseCallback<UserSignIn>() {
            @Override
            public void onSuccess(UserSignIn result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // The real code and message exist only in this debug log; the caller receives the
                // fixed pair below.
                Logger.debug("Backend", "requestUserSignInAnonymous", "onError", code, errorMsg);
                if (callback != null) {
                    // Every failure reaches the caller as code -1 with the text unable to sign in.
                    // For example, a 401 and a 500 from the client look identical to the caller.
                    callback.onError(-1, "unable to sign in");
                }
            }
        });
    }

    /**
     * Uses ServerApi.register with the same DeviceCodeRequest type as the anonymous path, but
     * keeps the client's code and message on failure.
     */
    public static void requestUserSignInV2(DeviceCodeRequest req, final ResultCallback<UserSignIn> callback) {
        new ServerApi().register(req, new ResponseCallback<UserSignIn>() {
            @Override
            public void onSuccess(UserSignIn result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestUserSignInV2", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Sends a UserRequest to ServerApi.requestMqttToken. The result type is UserSignIn, the same
     * as the sign-in methods.
     */
    public static void requestUserMqttToken(UserRequest req, final ResultCallback<UserSignIn> callback) {
        new ServerApi().requestMqttToken(req, new ResponseCallback<UserSignIn>() {
            @Override
            public void onSuccess(UserSignIn result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestUserMqttToken", "onError", code, errorMsg);
                if (callback != null) {
                    // As in requestUserSignInAnonymous, failure is flattened to -1 and unable to
                    // sign in, after the debug log.
                    callback.onError(-1, "unable to sign in");
                }
            }
        });
    }

    /**
     * identity.toJson() is evaluated as an argument before the client is called, so a null
     * identity throws before anything is sent.
     */
    public static void requestNextSchoolUpdateTime(UserIdentity identity, final ResultCallback<NextSchoolUpdateTime> callback) {
        new ServerApi().fetchNextSchoolUpdateTime(identity.toJson(), new ResponseCallback<NextSchoolUpdateTime>() {
            @Override
            public void onSuccess(NextSchoolUpdateTime result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestNextSchoolUpdateTime", "onError", code, errorMsg);
                if (callback != null) {
                    // Keeps the client's code but always replaces the message with invalid result.
                    callback.onError(code, "invalid result");
                }
            }
        });
    }

    /**
     * Sends a ReferralRequest to ServerApi.requestReferral and passes the ReferralResult through
     * without logging it.
     */
    public static void requestInputUserReferral(ReferralRequest req, final ResultCallback<ReferralResult> callback) {
        new ServerApi().requestReferral(req, new ResponseCallback<ReferralResult>() {
            @Override
            public void onSuccess(ReferralResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestInputUserReferral", "onError", code, errorMsg);
                if (callback != null) {
                    // The message becomes invalid referral on every failure while the code is
                    // kept, so any distinction between failures has to come from code.
                    callback.onError(code, "invalid referral");
                }
            }
        });
    }

    /**
     * Sends a FirebaseTypeRequest to ServerApi.requestGrants; success is not logged, so a null
     * GrantResult reaches onResult.
     */
    public static void requestUserGrant(FirebaseTypeRequest req, final ResultCallback<GrantResult> callback) {
        new ServerApi().requestGrants(req, new ResponseCallback<GrantResult>() {
            @Override
            public void onSuccess(GrantResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestUserGrant", "onError", code, errorMsg);
                if (callback != null) {
                    // Code kept, message fixed to invalid grant.
                    callback.onError(code, "invalid grant");
                }
            }
        });
    }

    /**
     * Buys an item through ServerApi.buyItem. PurchaseResult is shared with the exchange and
     * credit-purchase methods below.
     */
    public static void requestItemPurchase(ItemUseRequest req, final ResultCallback<PurchaseResult> callback) {
        new ServerApi().buyItem(req, new ResponseCallback<PurchaseResult>() {
            @Override
            public void onSuccess(PurchaseResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestItemPurchase", "onError", code, errorMsg);
                if (callback != null) {
                    // The fixed text here is unable to sign in, the same text the sign-in methods
                    // use, so the message alone does not show which call failed.
                    callback.onError(code, "unable to sign in");
                }
            }
        });
    }

    /**
     * Sends an ItemQuantityRequest to ServerApi.exchangeForStardust. requestItemExchangeForCrystal
     * takes the same request and result types and differs only in endpoint and error text.
     */
    public static void requestItemExchangeForStardust(ItemQuantityRequest req, final ResultCallback<PurchaseResult> callback) {
        new ServerApi().exchangeForStardust(req, new ResponseCallback<PurchaseResult>() {
            @Override
            public void onSuccess(PurchaseResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestItemExchangeForStardust", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable to exchange stardust");
                }
            }
        });
    }

    /**
     * Crystal counterpart of requestItemExchangeForStardust, calling exchangeForCrystal.
     */
    public static void requestItemExchangeForCrystal(ItemQuantityRequest req, final ResultCallback<PurchaseResult> callback) {
        new ServerApi().exchangeForCrystal(req, new ResponseCallback<PurchaseResult>() {
            @Override
            public void onSuccess(PurchaseResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestItemExchangeForCrystal", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable to exchange crystal");
                }
            }
        });
    }

    /**
     * Sends a UserDataRequest to ServerApi.purchaseAndroidIap. The success result is not logged,
     * so a null PurchaseResult passes through to onResult.
     */
    public static void requestCreditPurchase(UserDataRequest req, final ResultCallback<PurchaseResult> callback) {
        new ServerApi().purchaseAndroidIap(req, new ResponseCallback<PurchaseResult>() {
            @Override
            public void onSuccess(PurchaseResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestCreditPurchase", "onError", code, errorMsg);
                if (callback != null) {
                    // The server's message appears only in the debug log above; the caller gets
                    // unable to credit purchase with the original code.
                    callback.onError(code, "unable to credit purchase");
                }
            }
        });
    }

    /**
     * Loads diaries for a UserQueryRequest; nothing is logged on success, so the DiariesResult
     * passes through as received.
     */
    public static void requestDiaries(UserQueryRequest req, final ResultCallback<DiariesResult> callback) {
        new ServerApi().fetchDiaries(req, new ResponseCallback<DiariesResult>() {
            @Override
            public void onSuccess(DiariesResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestDiaries", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable loading diaries");
                }
            }
        });
    }

    /**
     * Sends a DiaryUpdateRequest to ServerApi.updateDiary and returns a DiaryResult, not the
     * DiariesResult that requestDiaries returns.
     */
    public static void updateDiaries(DiaryUpdateRequest req, final ResultCallback<DiaryResult> callback) {
        new ServerApi().updateDiary(req, new ResponseCallback<DiaryResult>() {
            @Override
            public void onSuccess(DiaryResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "updateDiaries", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable to update diary");
                }
            }
        });
    }

    /**
     * Fetches a message list using the general RequestParams type.
     */
    public static void requestMessageList(RequestParams req, final ResultCallback<MessageListResult> callback) {
        new ServerApi().fetchMessageList(req, new ResponseCallback<MessageListResult>() {
            @Override
            public void onSuccess(MessageListResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            // This error path has no Logger call, so a failed message-list load leaves no log
            // entry from this class. The caller sees the code with unable loading msg list.
            @Override
            public void onError(int code, String errorMsg) {
                if (callback != null) {
                    callback.onError(code, "unable loading msg list");
                }
            }
        });
    }

    /**
     * Fetches announcements for an IdentitySyncRequest and logs only how many came back.
     */
    public static void requestMyRooAnnouncements(IdentitySyncRequest req, final ResultCallback<AnnouncementsResult> callback) {
        new ServerApi().fetchAnnouncements(req, new ResponseCallback<AnnouncementsResult>() {
            @Override
            public void onSuccess(AnnouncementsResult result) {
                // The trace walks result.getAnnouncements().getResult().size(). A null at any of
                // those three steps throws before onResult is called.
                Logger.trace("Backend", "requestMyRooAnn", "onResult", result.getAnnouncements().getResult().size());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestMyRooAnn", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable loading list");
                }
            }
        });
    }

    /**
     * Sends an IdentitySyncRequest, the same request type requestMyRooAnnouncements uses, to
     * ServerApi.updateLastSyncRooId.
     */
    public static void updateMyRooAnnLastId(IdentitySyncRequest req, final ResultCallback<LastSyncRooIdResult> callback) {
        new ServerApi().updateLastSyncRooId(req, new ResponseCallback<LastSyncRooIdResult>() {
            @Override
            public void onSuccess(LastSyncRooIdResult result) {
                // Log tags here spell updateMyRooAnnLastID, unlike the method name.
                // result.getResult() throws on a null result.
                Logger.trace("Backend", "updateMyRooAnnLastID", "onResult", result.getResult());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "updateMyRooAnnLastID", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable loading list");
                }
            }
        });
    }

    /**
     * Takes no request object: fetchHotTopics is called with only the adapter callback.
     */
    public static void requestHotTopics(final ResultCallback<HotTopicsListResult> callback) {
        new ServerApi().fetchHotTopics(new ResponseCallback<HotTopicsListResult>() {
            @Override
            public void onSuccess(HotTopicsListResult result) {
                // getResult() on a null result throws here before onResult.
                Logger.trace("Backend", "requestHotTopics", "onResult", result.getResult());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestHotTopics", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable loading list");
                }
            }
        });
    }

    /**
     * Pages through one topic's messages. The caller supplies topicId and page, and the account id
     * is filled in from settings when the method runs.
     */
    public static void requestHotTopicMessages(final String topicId, int page, final ResultCallback<HotTopicMessageListResult> callback) {
        // The body is a UserInfo built here from SettingsController's current account id and the
        // page, then serialized to JSON; topicId goes as a separate argument. A call made before
        // the account id is set sends whatever getAccountId returns at that moment.
        new ServerApi().fetchHotTopicMessages(topicId, new UserInfo()
                .setUserID(SettingsController.getInstance().getAccountId())
                .setPage(page)
                .toJson(),
                new ResponseCallback<HotTopicMessageListResult>() {
                    @Override
                    public void onSuccess(HotTopicMessageListResult result) {
                        Logger.trace("Backend", "requestHotTopicMessages", "onResult", result.getResult());
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        Logger.debug("Backend", "requestHotTopicMessages", "onError", code, errorMsg);
                        if (callback != null) {
                            callback.onError(code, "unable loading list");
                        }
                    }
                });
    }

    /**
     * msgId names the target message and actionInfo, serialized here, is the body. The endpoint is
     * the general postHotTopicAction, so the action sent is whatever actionInfo holds.
     */
    public static void postHotTopicLike(final String msgId, final ActionInfo actionInfo, final ResultCallback<ServerResult> callback) {
        new ServerApi().postHotTopicAction(msgId, actionInfo.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postHotTopicLike", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postHotTopicLike", "onError", code, errorMsg);
                if (callback != null) {
                    // The caller gets the shared text unable loading list with the original code.
                    // postDeleteAccount, postCtaGrant, postBlockList and postMuteList use the same
                    // text.
                    callback.onError(code, "unable loading list");
                }
            }
        });
    }

    /**
     * Sends the UserAccount as JSON to ServerApi.deleteAccount; a null actionInfo throws at
     * toJson() before any request.
     */
    public static void postDeleteAccount(final UserAccount actionInfo, final ResultCallback<ServerResult> callback) {
        new ServerApi().deleteAccount(actionInfo.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postDeleteAccount", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postDeleteAccount", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable loading list");
                }
            }
        });
    }

    /**
     * Sends a UserCtaGrant as JSON to ServerApi.grantCta and logs the ServerResult on success.
     */
    public static void postCtaGrant(final UserCtaGrant info, final ResultCallback<ServerResult> callback) {
        new ServerApi().grantCta(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postCtaGrant", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postCtaGrant", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable loading list");
                }
            }
        });
    }

    /**
     * Sends the DiaryInfo as JSON to ServerApi.destroyDiary. Success is not logged, so a null
     * result reaches onResult.
     */
    public static void destroyDiary(DiaryInfo info, final ResultCallback<ServerResult> callback) {
        new ServerApi().destroyDiary(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "destroyDiary", "onError", code, errorMsg);
                if (callback != null) {
                    // Shares the text unable to update diary with updateDiaries, so the message
                    // alone does not say which diary call failed.
                    callback.onError(code, "unable to update diary");
                }
            }
        });
    }

    /**
     * Posts a BlockListReq as JSON to updateBlockList; postMuteList below follows the same flow
     * with MuteListReq and updateMuteList.
     */
    public static void postBlockList(BlockListReq info, final ResultCallback<ServerResult> callback) {
        new ServerApi().updateBlockList(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postBlockList", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postBlockList", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable loading list");
                }
            }
        });
    }

    public static void postMuteList(MuteListReq info, final ResultCallback<ServerResult> callback) {
        new ServerApi().updateMuteList(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postMuteList", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postMuteList", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable loading list");
                }
            }
        });
    }

    /**
     * Sends a TopicSubscriptionInfo to subscribeBroadcast; postTopicUnsubscribe takes the same
     * type and calls unsubscribeBroadcast.
     */
    public static void postTopicSubscribe(TopicSubscriptionInfo info, final ResultCallback<ServerResult> callback) {
        new ServerApi().subscribeBroadcast(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postTopicSubscribe", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postTopicSubscribe", "onError", code, errorMsg);
                if (callback != null) {
                    callback.onError(code, "unable to subscribe");
                }
            }
        });
    }

    public static void postTopicUnsubscribe(TopicSubscriptionInfo info, final ResultCallback<ServerResult> callback) {
        new ServerApi().unsubscribeBroadcast(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postTopicUnsubscribe", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postTopicUnsubscribe", "onError", code, errorMsg);
                if (callback != null) {
                    // Unsubscribe failures carry the same unable to subscribe text as subscribe
                    // failures, so the code is the only other signal the caller gets.
                    callback.onError(code, "unable to subscribe");
                }
            }
        });
    }

    /**
     * Fetches onboarding content for an OnboardingReq, which is serialized to JSON before the
     * call.
     */
    public static void requestOnboardingConversation(final OnboardingReq req, final ResultCallback<OnboardingResult> callback) {
        new ServerApi().fetchOnboarding(req.toJson(), new ResponseCallback<OnboardingResult>() {
            @Override
            public void onSuccess(OnboardingResult result) {
                // Logs success at debug level instead of trace, with no onResult marker. A null
                // result throws here before the callback.
                Logger.debug("Backend", "requestOnboardingConversation", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "requestOnboardingConversation", "onError", code, errorMsg);
                if (callback != null) {
                    // Unlike most methods below the sign-in group, the client's message is passed
                    // through unchanged along with the code.
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Sends an IapLogInfo as JSON to ServerApi.postIapLogs.
     */
    public static void postIapLog(IapLogInfo info, final ResultCallback<ServerResult> callback) {
        new ServerApi().postIapLogs(info.toJson(), new ResponseCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                Logger.trace("Backend", "postIapLog", "onResult", result.toJson());
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.debug("Backend", "postIapLog", "onError", code, errorMsg);
                if (callback != null) {
                    // The message is replaced with unable to log and the code is kept.
                    callback.onError(code, "unable to log");
                }
            }
        });
    }

}
