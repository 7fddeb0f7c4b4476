/*
 * Login parameters: the identity token under token, a fixed provider value and the user id.
 * debug=true is added when both BuildConfigUtil checks pass.
 */
package me.selledex.webapi.purchase;

import me.selledex.util.BuildConfigUtil;

public class FacebookLoginRequest extends RequestParams {

    public FacebookLoginRequest(String IdentityID, String UserID) {
        if (BuildConfigUtil.isAlphaOrStaging() && BuildConfigUtil.isTestBuild()) {
            put("debug", "true");
        }
        put("token", IdentityID);
        put("provider", "facebook");
        put("userID", UserID);
    }
}
