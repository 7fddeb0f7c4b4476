/*
 * Wraps the app's default SharedPreferences behind static getters and setters, one pair per
 * setting, with keys taken from string resources or from fixed literals. Every write goes through
 * apply, so it returns before the value reaches disk, while later reads in the same process
 * already see it. Per-conversation custom names and avatars, and the mute list, are also kept in
 * static in-memory maps or a field. These are filled on first read and updated by their setters,
 * so those keys must be read and written only through these methods to stay in step with storage.
 */
package me.selledex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashMap;

import me.selledex.R;
import me.selledex.firebase.model.AnalyticInfo2;
import me.selledex.firebase.model.AnalyticNotifyInfo;
import me.selledex.firebase.model.MuteListInfo;

import org.json.JSONObject;

public class SharedPrefs {
    private static String logTag = "SelledexSettings";

    /**
     * Set by the first getPrefs call and reused for the rest of the process, whatever Context
     * later calls pass.
     */
    private static SharedPreferences prefs;
    /**
     * Parsed JSON keyed by the full preference key (prefix plus id). An entry is consulted only
     * after the stored string for that key is found non-empty.
     */
    private static HashMap<String, JSONObject> customNameCache = new HashMap<>();
    private static HashMap<String, JSONObject> customAvatarCache = new HashMap<>();
    /**
     * Null until getMuteList loads it or setMuteList replaces it; once set, it is returned without
     * rereading storage.
     */
    private static MuteListInfo.MuteListCache muteListCache = null;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    public static boolean clearAll(Context context) {
        // Removes every key, including raw keys written by markFlag and setPref. The static caches
        // are left as they are, but the custom name and avatar getters check storage first and so
        // return null for cleared keys. Always returns true, since apply reports no result.
        getPrefs(context)
            .edit()
            .clear()
            .apply();
        return true;
    }

    public static boolean isUserBlocked(Context context) {
        return getPrefs(context)
            .getBoolean(context.getString(R.string.pref_is_user_blocked), false);
    }

    public static void setUserBlocked(Context context, boolean blocked) {
        getPrefs(context)
            .edit()
            .putBoolean(context.getString(R.string.pref_is_user_blocked), blocked)
            .apply();
    }

    /**
     * Stored as a string and parsed here, so an unset key yields 0.0 and a non-numeric stored
     * value throws NumberFormatException.
     */
    public static double getStDiff(Context context) {
        return Double.valueOf(getPrefs(context)
            .getString(context.getString(R.string.pref_st_diff), "0"));
    }

    /**
     * The value must be text Double.valueOf can parse, or every later getStDiff call throws.
     */
    public static void setStDiff(Context context, String diffSeconds) {
        getPrefs(context)
            .edit()
            .putString(context.getString(R.string.pref_st_diff), diffSeconds)
            .apply();
    }

    /**
     * The vibrate, sound and popup switches all read true until a setter stores false.
     */
    public static boolean isNotiVibrate(Context context) {
        return getPrefs(context)
            .getBoolean(context.getString(R.string.pref_setting_noti_vibrate), true);
    }

    public static void setNotiVibrate(Context context, boolean enable) {
        getPrefs(context)
            .edit()
            .putBoolean(context.getString(R.string.pref_setting_noti_vibrate), enable)
            .apply();
    }

    public static boolean isNotiSound(Context context) {
        return getPrefs(context)
                .getBoolean(context.getString(R.string.pref_setting_noti_sound), true);
    }

    public static void setNotiSound(Context context, boolean enable) {
        getPrefs(context)
                .edit()
                .putBoolean(context.getString(R.string.pref_setting_noti_sound), enable)
                .apply();
    }

    public static boolean isNotiPopup(Context context) {
        return getPrefs(context)
                .getBoolean(context.getString(R.string.pref_setting_noti_popup), true);
    }

    public static void setNotiPopup(Context context, boolean enable) {
        getPrefs(context)
                .edit()
                .putBoolean(context.getString(R.string.pref_setting_noti_popup), enable)
                .apply();
    }

    /**
     * Reads true until clearFirstLogin stores false; only clearAll removing the key brings back
     * the true default.
     */
    public static boolean isFirstLogin(Context context) {
        return getPrefs(context)
                .getBoolean(context.getString(R.string.pref_first_login), true);
    }

    public static void clearFirstLogin(Context context) {
        getPrefs(context)
                .edit()
                .putBoolean(context.getString(R.string.pref_first_login), false)
                .apply();
    }

    /**
     * The flag string is the raw key, so it shares one namespace with every other key here. Flags
     * can only be set to true, and isFlagSet reads false for any flag never marked.
     */
    public static void markFlag(Context context, String flag) {
        getPrefs(context).edit().putBoolean(flag, true).apply();
    }

    public static boolean isFlagSet(Context context, String flag) {
        return getPrefs(context).getBoolean(flag, false);
    }

    public static boolean isSystemRule(Context context) {
        return getPrefs(context)
                .getBoolean("SYSTEM_RULE", false);
    }

    /**
     * One-way: only ever stores true; only clearAll brings back the false default.
     */
    public static void setSystemRule(Context context) {
        getPrefs(context)
                .edit()
                .putBoolean("SYSTEM_RULE", true)
                .apply();
    }

    public static void setSystemRecreate(Context context, boolean recreate) {
        getPrefs(context)
                .edit()
                .putBoolean("SYSTEM_RECREATE", recreate)
                .apply();
    }

    public static boolean isSystemRecreate(Context context) {
        return getPrefs(context)
                .getBoolean("SYSTEM_RECREATE", false);
    }

    /**
     * Both version counters read 0 when nothing has been stored.
     */
    public static int getAppVer(Context context) {
        return getPrefs(context)
                .getInt(context.getString(R.string.pref_app_ver), 0);
    }

    public static void setAppVer(Context context, int version) {
        getPrefs(context)
                .edit()
                .putInt(context.getString(R.string.pref_app_ver), version)
                .apply();
    }

    public static int getMqttResetVer(Context context) {
        return getPrefs(context)
                .getInt(context.getString(R.string.pref_mqtt_reset_ver), 0);
    }

    public static void setMqttResetVer(Context context, int version) {
        getPrefs(context)
                .edit()
                .putInt(context.getString(R.string.pref_mqtt_reset_ver), version)
                .apply();
    }

    public static String getUserId(Context context) {
        // When both build checks hold, a fixed constant id is returned and storage is not read.
        if (BuildConfigUtil.isAlphaOrStaging() && BuildConfigUtil.isTestBuild()) {
            // internal test
            return "00000000-0000-0000-0000-000000000000";
        }
        String userId = getPrefs(context)
                .getString(context.getString(R.string.pref_user_id), "");
        // With no stored id, falls back to CommonUtil.getUniqueId without saving the result, so
        // the fallback runs again on each call until setUserId stores an id.
        if (TextUtils.isEmpty(userId)) {
            return CommonUtil.getUniqueId(context);
        }

        return userId;
    }

    public static void setUserId(Context context, String userId) {
        getPrefs(context)
                .edit()
                .putString(context.getString(R.string.pref_user_id), userId)
                .apply();
    }

    public static String getFacebookBindMessage(Context context) {
        // Picks one of three fixed labels: no stored id, the marker value "BIND", or any other id,
        // which counts as bound.
        String fbId = getFacebookId(context);
        if (TextUtils.isEmpty(fbId)) {
            return "[\uD83D\uDD25危險]連結FB";
        } else if ("BIND".equals(fbId)) {
            return "[\uD83D\uDD25錯誤]已綁定其他手機";
        } else {
            return "[\uD83C\uDF89已綁定]，下次請用 FB 登入！(Already bind)";
        }
    }

    public static String getFacebookId(Context context) {
        return getPrefs(context)
                .getString(context.getString(R.string.pref_facebook_id), "");
    }

    /**
     * Same key and empty test as getFacebookId, returned as a boxed Boolean.
     */
    public static Boolean isFacebookIdEmpty(Context context) {
        return TextUtils.isEmpty(getPrefs(context)
                .getString(context.getString(R.string.pref_facebook_id), ""));
    }

    public static void setFacebookId(Context context, String facebookId) {
        getPrefs(context)
            .edit()
            .putString(context.getString(R.string.pref_facebook_id), facebookId)
            .apply();

    }

    public static Boolean isProfileFacebookLogin(Context context) {
        return getPrefs(context)
                .getBoolean(context.getString(R.string.pref_profile_facebook_login), false);
    }

    public static void setProfileFacebookLogin(Context context, boolean isVisible) {
        getPrefs(context)
                .edit()
                .putBoolean(context.getString(R.string.pref_profile_facebook_login), isVisible)
                .apply();

    }

    public static String getMqttPwd(Context context) {
        return getPrefs(context)
                .getString(context.getString(R.string.pref_mqtt_pwd), "");
    }

    public static void setMqttPwd(Context context, String mqttPwd) {
        // Null or empty input is ignored, so this setter can never clear a stored password.
        if (TextUtils.isEmpty(mqttPwd)) {
            return;
        }
        getPrefs(context)
                .edit()
                .putString(context.getString(R.string.pref_mqtt_pwd), mqttPwd)
                .apply();
    }

    public static void setUserReferralCode(Context context, String userReferralCode) {
        getPrefs(context)
                .edit()
                .putString(context.getString(R.string.pref_user_referral_code), userReferralCode)
                .apply();
    }

    public static String getUserReferralCode(Context context) {
        return getPrefs(context).getString(context.getString(R.string.pref_user_referral_code), "");
    }

    public static void setUserReferralInitiate(Context context, boolean initiated) {
        getPrefs(context)
            .edit()
            .putBoolean(context.getString(R.string.pref_user_referral_initiate), initiated)
            .apply();
    }

    public static boolean isUserReferralInitiate(Context context) {
        return getPrefs(context)
            .getBoolean(context.getString(R.string.pref_user_referral_initiate), false);
    }

    public static String getLastMyRoo(Context context) {
        return getPrefs(context)
                .getString(context.getString(R.string.pref_last_my_roo), "");
    }

    public static void setLastMyRoo(Context context, String version) {
        getPrefs(context)
                .edit()
                .putString(context.getString(R.string.pref_last_my_roo), version)
                .apply();
    }

    public static void setUserCreditSd(Context context, int sd) {
        getPrefs(context)
            .edit()
            .putInt(context.getString(R.string.pref_user_credit_sd), sd)
            .apply();
    }

    public static int getUserCreditSd(Context context) {
        return getPrefs(context)
            .getInt(context.getString(R.string.pref_user_credit_sd), 0);
    }

    public static void setUserCreditS(Context context, int s) {
        getPrefs(context)
            .edit()
            .putInt(context.getString(R.string.pref_user_credit_s), s)
            .apply();
    }

    public static int getUserCreditS(Context context) {
        return getPrefs(context)
            .getInt(context.getString(R.string.pref_user_credit_s), 0);
    }

    /**
     * Defaults to true, so with no stored value the token is reported as needing an update.
     */
    public static boolean isPushTokenUpdateRequired(Context context) {
        return getPrefs(context)
                .getBoolean(context.getString(R.string.pref_push_token_update_required), true);
    }

    public static void setPushTokenUpdateRequired(Context context, boolean required) {
        getPrefs(context)
                .edit()
                .putBoolean(context.getString(R.string.pref_push_token_update_required), required)
                .apply();
    }

    /**
     * Uses the literal key "pushToken" rather than a string resource, so both accessors must keep
     * the same literal.
     */
    public static String getPushToken(Context context) {
        return getPrefs(context)
                .getString("pushToken", "");
    }

    public static void setPushToken(Context context, String pushToken) {
        getPrefs(context)
                .edit()
                .putString("pushToken", pushToken)
                .apply();
    }

    public static String getConversationRoo(Context context) {
        return getPrefs(context)
                .getString(context.getString(R.string.pref_conversation_roo), "");
    }

    public static void setConversationRoo(Context context, String roo) {
        getPrefs(context)
                .edit()
                .putString(context.getString(R.string.pref_conversation_roo), roo)
                .apply();
    }

    public static String getFirebaseAuthToken(Context context) {
        // Unlike most string getters here, defaults to null rather than an empty string, so
        // callers must handle null.
        return getPrefs(context)
            .getString(context.getString(R.string.pref_firebase_auth_token), null);
    }

    public static void setFirebaseAuthToken(Context context, String token) {
        getPrefs(context)
            .edit()
            .putString(context.getString(R.string.pref_firebase_auth_token), token)
                .apply();
    }

    public static void setCustomName(Context context, String id, JSONObject customName) {
        // A null object becomes an empty string, which selects removal below.
        String customNameJson = customName != null ? customName.toString() : "";
        // The resource prefix is joined directly to the id with no separator: prefix "P" and id
        // "42" give "P42".
        String keyForId = String.format("%s%s", context.getString(R.string.pref_conversation_cname), id);
        Logger.trace(logTag, "setCustomName", keyForId, customNameJson);
        if (TextUtils.isEmpty(customNameJson)) {
            getPrefs(context)
                .edit()
                .remove(keyForId)
                .apply();
            // Storage and cache change together, so getCustomName never parses or serves an
            // outdated object for this key.
            customNameCache.remove(keyForId);
        } else {
            getPrefs(context)
                .edit()
                .putString(keyForId, customNameJson)
                .apply();
            // Caches the caller's JSONObject itself, so changes the caller makes to it afterwards
            // show in cached reads but not in storage.
            customNameCache.put(keyForId, customName);
        }
    }

    public static String getCustomName(Context context, String id, String fromUser) {
        String keyForId = String.format("%s%s", context.getString(R.string.pref_conversation_cname), id);
        // Storage is checked before the cache, so a removed or cleared key gives null even if a
        // parsed object is still cached.
        String customNamesJson = getPrefs(context)
            .getString(keyForId, null);
        if (TextUtils.isEmpty(customNamesJson)) {
            return null;
        }
        try {
            JSONObject customNames = customNameCache.get(keyForId);
            if (customNames == null) {
                customNames = new JSONObject(customNamesJson);
                // Parsing happens once per key; later reads for other senders reuse the parsed
                // object.
                customNameCache.put(keyForId, customNames);
            }
            // Looks up one sender inside the id's JSON: stored {"u1":"A"} with fromUser "u1"
            // returns "A". A missing sender throws and ends in the null below.
            return customNames.getString(fromUser);
        } catch (Exception jsonError) {
            // invalid JSON or no entry for this user
        }
        return null;
    }

    /**
     * Mirrors setCustomName, using the avatar prefix and avatar cache: null removes the key and
     * its cached object, otherwise both are written.
     */
    public static void setCustomAvatar(Context context, String id, JSONObject customAvatar) {
        String customAvatarJson = customAvatar != null ? customAvatar.toString() : "";
        String keyForId = String.format("%s%s", context.getString(R.string.pref_conversation_cavatar), id);
        Logger.trace(logTag, "setCustomAvatars", keyForId, customAvatarJson);
        if (TextUtils.isEmpty(customAvatarJson)) {
            getPrefs(context)
                .edit()
                .remove(keyForId)
                .apply();
            customAvatarCache.remove(keyForId);
        } else {
            getPrefs(context)
                .edit()
                .putString(keyForId, customAvatarJson)
                .apply();
            customAvatarCache.put(keyForId, customAvatar);
        }
    }

    public static String getCustomAvatar(Context context, String id, String fromUser) {
        // Same lookup as getCustomName against the avatar prefix and cache; the value found is
        // also logged.
        String keyForId = String.format("%s%s", context.getString(R.string.pref_conversation_cavatar), id);
        String customAvatarsJson = getPrefs(context)
            .getString(keyForId, null);
        if (TextUtils.isEmpty(customAvatarsJson)) {
            return null;
        }
        try {
            JSONObject customAvatars = customAvatarCache.get(keyForId);
            if (customAvatars == null) {
                customAvatars = new JSONObject(customAvatarsJson);
                customAvatarCache.put(keyForId, customAvatars);
            }
            String customAvatar = customAvatars.getString(fromUser);
            Logger.trace(logTag, "getCustomAvatar", customAvatar);
            return customAvatar;
        } catch (Exception jsonError) {
            // invalid JSON or no entry for this user
        }
        return null;
    }

    public static void setMuteList(Context context, MuteListInfo.MuteListCache info) {
        if (SharedPrefs.muteListCache == null) {
            SharedPrefs.muteListCache = new MuteListInfo.MuteListCache();
        }
        String muteListKey = context.getString(R.string.pref_silent_list);
        // The field ends up holding info itself. The stored JSON is built from it, and getMuteList
        // returns this same object without rereading storage.
        SharedPrefs.muteListCache = info;
        getPrefs(context)
            .edit()
            .putString(muteListKey, SharedPrefs.muteListCache.toJson())
            .apply();
    }

    public static MuteListInfo.MuteListCache getMuteList(Context context) {
        String muteListKey = context.getString(R.string.pref_silent_list);
        // Storage is read only while the field is null, so the list is loaded at most once per
        // process unless setMuteList replaces it.
        if (SharedPrefs.muteListCache == null) {
            String muteListCacheJson = getPrefs(context)
                .getString(muteListKey, null);
            if (TextUtils.isEmpty(muteListCacheJson)) {
                // No stored list gives a fresh empty cache rather than null.
                SharedPrefs.muteListCache = new MuteListInfo.MuteListCache();
            } else {
                SharedPrefs.muteListCache = MuteListInfo.MuteListCache.fromJson(muteListCacheJson);
            }
        }
        return SharedPrefs.muteListCache;
    }

    public static void setAnalyticFriendTab(Context context, AnalyticInfo2.AnalyticData data) {
        // A null argument removes the key instead of storing anything. The other analytic setters
        // below follow the same pattern, each under its own literal key.
        if (data != null) {
            getPrefs(context)
                .edit()
                .putString("AnalyticsFriendTab", data.toJson())
                .apply();
        } else {
            getPrefs(context)
                .edit()
                .remove("AnalyticsFriendTab")
                .apply();
        }
    }

    public static AnalyticInfo2.AnalyticData getAnalyticFriendTab(Context context) {
        String analyticFriendTabJson = getPrefs(context)
            .getString("AnalyticsFriendTab", "");
        // A missing key reaches fromJson as an empty string, so what an unset value returns is
        // decided by fromJson.
        return AnalyticInfo2.AnalyticData.fromJson(analyticFriendTabJson);
    }

    public static void setAnalyticGameTab(Context context, AnalyticInfo2.AnalyticData data) {
        if (data != null) {
            getPrefs(context)
                .edit()
                .putString("AnalyticsGameTab", data.toJson())
                .apply();
        } else {
            getPrefs(context)
                .edit()
                .remove("AnalyticsGameTab")
                .apply();
        }
    }

    public static AnalyticInfo2.AnalyticData getAnalyticGameTab(Context context) {
        String analyticGameTabJson = getPrefs(context)
            .getString("AnalyticsGameTab", "");
        return AnalyticInfo2.AnalyticData.fromJson(analyticGameTabJson);
    }

    public static void setAnalyticFriendConversation(Context context, AnalyticInfo2.AnalyticData data) {
        if (data != null) {
            getPrefs(context)
                .edit()
                .putString("AnalyticsFriendConversation", data.toJson())
                .apply();
        } else {
            getPrefs(context)
                .edit()
                .remove("AnalyticsFriendConversation")
                .apply();
        }
    }

    public static AnalyticInfo2.AnalyticData getAnalyticFriendConversation(Context context) {
        String analyticFriendConversationJson = getPrefs(context)
            .getString("AnalyticsFriendConversation", "");
        return AnalyticInfo2.AnalyticData.fromJson(analyticFriendConversationJson);
    }

    public static void setAnalyticGameConversation(Context context, AnalyticInfo2.AnalyticData data) {
        if (data != null) {
            getPrefs(context)
                .edit()
                .putString("AnalyticsGameConversation", data.toJson())
                .apply();
        } else {
            getPrefs(context)
                .edit()
                .remove("AnalyticsGameConversation")
                .apply();
        }
    }

    public static AnalyticInfo2.AnalyticData getAnalyticGameConversation(Context context) {
        String analyticGameConversationJson = getPrefs(context)
            .getString("AnalyticsGameConversation", "");
        return AnalyticInfo2.AnalyticData.fromJson(analyticGameConversationJson);
    }

    public static void setAnalyticGameNotify(Context context, AnalyticNotifyInfo data) {
        if (data != null) {
            getPrefs(context)
                .edit()
                .putString("AnalyticsGameNotify", data.toJson())
                .apply();
        } else {
            getPrefs(context)
                .edit()
                .remove("AnalyticsGameNotify")
                .apply();
        }
    }

    public static AnalyticNotifyInfo getAnalyticGameNotify(Context context) {
        String analyticGameNotifyJson = getPrefs(context)
                .getString("AnalyticsGameNotify", "");
        return AnalyticNotifyInfo.fromJson(analyticGameNotifyJson);
    }

    public static void setRegion(Context context, String region) {
        getPrefs(context)
            .edit()
            .putString("KEY_REGION", region)
            .apply();
    }

    public static String getRegion(Context context) {
        // Test builds always get "asia" and ignore any stored value; in other builds "asia" is
        // also the default when unset. getRegionSelectable follows the same rule.
        if (BuildConfigUtil.isTestBuild()) {
            return "asia";
        }
        return getPrefs(context)
            .getString("KEY_REGION", "asia");
    }

    public static void setRegionSelectable(Context context, String region) {
        getPrefs(context)
            .edit()
            .putString("KEY_REGION_SELECTABLE", region)
            .apply();
    }

    public static String getRegionSelectable(Context context) {
        if (BuildConfigUtil.isTestBuild()) {
            return "asia";
        }
        return getPrefs(context)
                .getString("KEY_REGION_SELECTABLE", "asia");
    }

    /**
     * Generic raw-key string access sharing the namespace of the named settings above; getPref
     * returns an empty string when the key is unset.
     */
    public static void setPref(Context context, String key, String value) {
        getPrefs(context)
                .edit()
                .putString(key, value)
                .apply();
    }

    public static String getPref(Context context, String key) {
        return getPrefs(context)
                .getString(key, "");
    }

    public static void setRainbowPass(Context context, String value) {
        getPrefs(context)
            .edit()
            .putString("KEY_RAINBOW_PASS", value)
            .apply();
    }

    public static String getRainbowPass(Context context) {
        return getPrefs(context)
            .getString("KEY_RAINBOW_PASS", "");
    }

    public static void setNextSchoolUpdateTime(Context context, long value) {
        getPrefs(context)
                .edit()
                .putLong("KEY_NEXT_SCHOOL_UPDATE_TIME", value)
                .apply();
    }

    public static long getNextSchoolUpdateTime(Context context) {
        // -1 means no update time has been stored yet.
        return getPrefs(context)
                .getLong("KEY_NEXT_SCHOOL_UPDATE_TIME", -1L);
    }

    public static boolean isAnonymousSignIn(Context context) {
        return getPrefs(context)
                .getBoolean("KEY_ANONYMOUS_SIGN_IN", false);
    }

    public static void setOnboardingData(Context context, String value) {
        getPrefs(context)
                .edit()
                .putString("KEY_ONBOARDING_DATA", value)
                .apply();
    }

    public static String getOnboardingData(Context context) {
        return getPrefs(context)
                .getString("KEY_ONBOARDING_DATA", "");
    }

    public static void setReceptionComplete(Context context, boolean complete) {
        getPrefs(context)
                .edit()
                .putBoolean("KEY_RECEPTION_COMPLETE", complete)
                .apply();
    }

    /**
     * Reception and onboarding completion both read false until their setters store true.
     */
    public static boolean isReceptionComplete(Context context) {
        return getPrefs(context)
                .getBoolean("KEY_RECEPTION_COMPLETE", false);
    }

    public static void setOnboardingComplete(Context context, boolean complete) {
        getPrefs(context)
                .edit()
                .putBoolean("KEY_ONBOARDING_COMPLETE", complete)
                .apply();
    }

    public static boolean isOnboardingComplete(Context context) {
        return getPrefs(context)
                .getBoolean("KEY_ONBOARDING_COMPLETE", false);
    }

    public static void setPendingIapComplete(Context context, String value) {
        getPrefs(context)
                .edit()
                .putString("KEY_PENDING_IAP_COMPLETE", value)
                .apply();
    }

    public static String getPendingIapComplete(Context context) {
        return getPrefs(context)
                .getString("KEY_PENDING_IAP_COMPLETE", "");
    }

    public static void setLastQuoteSwitch(Context context, boolean value) {
        getPrefs(context)
                .edit()
                .putBoolean("KEY_LAST_QUOTE_SWITCH", value)
                .apply();
    }

    public static boolean isLastQuoteSwitch(Context context) {
        // Unlike the neighbouring switches, defaults to true when unset.
        return getPrefs(context)
                .getBoolean("KEY_LAST_QUOTE_SWITCH", true);
    }

}
