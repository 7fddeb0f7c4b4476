/*
 * Sign-in and analytics calls for games: one posts user-id form parameters to the Firebase
 * custom-auth endpoint and parses a CustomAuthToken, the other posts analytics JSON and parses a
 * ServerResult. Both return at once, and results arrive through the callback.
 */
package me.selledex.webapi;

import me.selledex.firebase.model.AnalyticInfo;
import me.selledex.webapi.model.CustomAuthToken;
import me.selledex.webapi.model.ServerResponse;
import me.selledex.webapi.model.ServerResult;
import me.selledex.webapi.purchase.UserIdRequest;

public class GameAuthApi extends BaseApi {

    public void loginWithCustomToken(UserIdRequest params, final ResponseCallback<CustomAuthToken> callback) {
        postFirebase("custom_auth", params, new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return CustomAuthToken.fromJson(response);
            }
        }, callback);
    }

    public void submitGameAnalytics(AnalyticInfo info, final ResponseCallback<ServerResult> callback) {
        // info.toJson runs before any argument check, so a null info throws here instead of being
        // rejected.
        postFirebaseJson("games/analytic", info.toJson(), new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return ServerResult.fromJson(response);
            }
        }, callback);
    }

}
