// Stand-in for facebook-common's com.facebook.FacebookCallback, the callback of Facebook's login:
// facebook-common also holds the login client, which com.facebook.login stands in for here, so the
// callback comes with it.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
