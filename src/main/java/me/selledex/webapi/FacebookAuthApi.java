/*
 * Posts a Facebook login as JSON to the auth endpoint with an empty suffix and parses an
 * AuthFacebookResult; any parsable reply reaches onSuccess, whatever its status.
 */
package me.selledex.webapi;

import me.selledex.webapi.model.AuthFacebook;
import me.selledex.webapi.model.AuthFacebookResult;
import me.selledex.webapi.model.ServerResponse;

public class FacebookAuthApi extends BaseApi {

    public void loginWithFacebook(AuthFacebook params, final ResponseCallback<AuthFacebookResult> callback) {
        postAuthJson("", params.toJson(), new ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return AuthFacebookResult.fromJson(response);
            }
        }, callback);
    }

}
