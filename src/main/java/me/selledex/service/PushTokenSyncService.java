/*
 * Runs on the IntentService worker thread and decides whether the Firebase push token must be sent
 * again. If so, it fetches the current token and passes it to CommonUtil.syncPushToken. The
 * decision rests on three values kept in SharedPrefs: the stored app version, the stored token and
 * a persisted update-required flag.
 */
package me.selledex.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import me.selledex.broadcast.FirebaseController;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;

//
// 아래의 경우 무조건 Push 토큰 다시 전송함
// - appVer != getApplicationContext().getVersionCode()
// - push token 저장되어 있지 않은 경우
// - push token update required 설정 한경우
public class PushTokenSyncService extends IntentService {
    private static final String TAG = "firebase.PushTokenSyncService";

    /**
     * The name passed to super is the name of the worker thread that IntentService uses to handle
     * queued intents.
     */
    public PushTokenSyncService() {
        super("firebase.PushTokenSyncService");
    }

    @Override
    protected void onHandleIntent(final Intent payload) {
        // Test builds skip the whole sync, so no prefs are touched and no token is sent.
        if(BuildConfigUtil.isTestBuild()) return;

        Context context = getApplicationContext();
        try {
            final int appCurrentVer = SharedPrefs.getAppVer(context);
            final int appVer = CommonUtil.getVersionCode(context);
            boolean versionUpdateRequired = SharedPrefs.isPushTokenUpdateRequired(context);
            final String pushToken = SharedPrefs.getPushToken(context);

            // Only an upgrade counts. A stored version 5 against an installed 6 enters this
            // branch, but a stored 7 against an installed 6 does not. The flag is persisted before
            // any token fetch and nothing here sets it back to false. If the fetch below yields
            // nothing, the flag stays true, so a later run tries again even though the stored
            // version now matches.
            if(appCurrentVer < appVer || TextUtils.isEmpty(pushToken)) {
                // 버전이 바뀐 경우, token이 전송되지 않은 경우
                SharedPrefs.setPushTokenUpdateRequired(context, true);
                SharedPrefs.setAppVer(context, appVer);
                versionUpdateRequired = true;
            }

            Logger.trace(TAG, "version update", appCurrentVer, appVer, versionUpdateRequired);

            if(versionUpdateRequired) {
                String pushTokenNew = FirebaseInstanceId.getInstance().getToken();

                // getToken can return null while no token exists yet. TextUtils.isEmpty covers
                // both null and empty, and in that case the problem is only logged.
                if(TextUtils.isEmpty(pushTokenNew)) {
                    Logger.trace(TAG, "err", "empty token...");
                    FirebaseController.getInstance().logError("PushTokenSyncService", "empty token wtf...");
                } else {
                    CommonUtil.syncPushToken(context, pushTokenNew);
                }
            }
        } catch(Exception e) {
            // Exceptions are logged and reported but not rethrown, so the service finishes without
            // crashing.
            Logger.trace(TAG, "err", e);
            FirebaseController.getInstance().logError("PushTokenSyncService", e.toString());
        }
    }
}
