// Stand-in for Facebook Login's com.facebook.login.LoginResult: what LoginManager's stand-in hands to
// the callback, the token of the signed-in local user.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
