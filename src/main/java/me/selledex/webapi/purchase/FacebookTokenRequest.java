/*
 * Sends the same token and provider parameters as the login request but without a user id.
 * debug=true is added when both BuildConfigUtil checks pass.
 */
package me.selledex.webapi.purchase;

import me.selledex.util.BuildConfigUtil;

public class FacebookTokenRequest extends RequestParams {

    public FacebookTokenRequest(String IdentityID) {
        if (BuildConfigUtil.isAlphaOrStaging() && BuildConfigUtil.isTestBuild()) {
            put("debug", "true");
        }
        put("token", IdentityID);
        put("provider", "facebook");
    }
}
