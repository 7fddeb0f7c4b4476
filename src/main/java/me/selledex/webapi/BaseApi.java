/*
 * Shared base for the app's server calls. Each helper builds or takes an endpoint URL, sends the
 * request through ApiRequest and hands the raw reply body to a caller-supplied ResponseParser; the
 * parsed ServerResponse then goes to a ResponseCallback as a success or as an error with a numeric
 * tag and message. Negative tags mark client-side failures such as a transport error, an
 * unparsable body or an exception while handling the reply, while a failed server status passes
 * the server's own code through. Each helper returns false without sending when a required
 * argument is missing, and true once the request is handed to ApiRequest.
 */
package me.selledex.webapi;

import android.text.TextUtils;

import com.android.volley.VolleyError;

import me.selledex.ApiRequest;
import me.selledex.util.Logger;
import me.selledex.webapi.model.ServerResponse;
import me.selledex.webapi.purchase.RequestParams;

public abstract class BaseApi {

    private static final String TAG = BaseApi.class.getSimpleName();

    /**
     * Goes through postJson, so any reply that parses reaches onSuccess whatever its status; the
     * caller must check isStatOk itself.
     */
    protected final boolean postAuthJson(String apiSuffix, String postData, final ResponseParser parser, final ResponseCallback callback) {
        String url = ApiRequest.buildUrl("auth", apiSuffix);
        return postJson(url, postData, parser, callback);
    }

    /**
     * Firebase calls come in form and JSON variants under the base or the v2 prefix; the JSON
     * variants use postJsonChecked, so a failed status reaches onError.
     */
    protected final boolean postFirebase(String apiSuffix, RequestParams postData, final ResponseParser parser, final ResponseCallback callback) {
        String url = ApiRequest.buildUrl("firebase/", apiSuffix);
        return postForm(url, postData, parser, callback);
    }

    protected final boolean postFirebaseJson(String apiSuffix, String postData, final ResponseParser parser, final ResponseCallback callback) {
        String url = ApiRequest.buildUrl("firebase/", apiSuffix);
        return postJsonChecked(url, postData, parser, callback);
    }

    protected final boolean postFirebaseV2(String apiSuffix, RequestParams postData, final ResponseParser parser, final ResponseCallback callback) {
        String url = ApiRequest.buildUrl("firebase/v2/", apiSuffix);
        return postForm(url, postData, parser, callback);
    }

    protected final boolean postFirebaseV2Json(String apiSuffix, String postData, final ResponseParser parser, final ResponseCallback callback) {
        String url = ApiRequest.buildUrl("firebase/v2/", apiSuffix);
        return postJsonChecked(url, postData, parser, callback);
    }

    /**
     * Sends postData as request parameters. Error tags: -1 transport failure, -2 any exception
     * while parsing or inside a callback, -3 the parser returned null; otherwise the server's
     * code.
     */
    protected final boolean postForm(final String url, final RequestParams postData, final ResponseParser parser, final ResponseCallback callback) {

        // All four arguments are required; postData is also read when an exception is logged.
        if (url == null || postData == null || parser == null || callback == null) {
            Logger.debug(TAG, "Post", "invalid argument", url);
            return false;
        }

        Logger.debug(TAG, "Post", url);
        new ApiRequest(url)
                .withParams(postData)
                .post(new ApiRequest.ResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            ServerResponse json = parser.parseResponse(response);
                            if (null == json) {
                                Logger.debug(TAG, "Post", "onResponse", "err parsing json");
                                callback.onError(-3, "err parsing json");
                                return;
                            }
                            Logger.trace(TAG, "Post", "onResponse", url, json.isStatOk(), json.getCode());
                            if (json.isStatOk()) {
                                //noinspection unchecked
                                callback.onSuccess(json);
                            } else {
                                // For code 1005 the callback gets the whole reply serialized back
                                // to JSON rather than only its messages.
                                if (1005 == json.getCode()) {
                                    callback.onError(json.getCode(), json.toJson());
                                } else {
                                    callback.onError(json.getCode(), json.getMessages());
                                }
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "Post", "onResponse", "exception", url, postData.toString(), e.getMessage());
                            // Because the try also covers callback.onSuccess, an exception thrown
                            // by the caller's success handler ends up here and triggers onError as
                            // well.
                            callback.onError(-2, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logger.debug(TAG, "Post", "onError", url, error.getMessage());
                        callback.onError(-1, error.getMessage());
                    }
                });

        return true;
    }

    /**
     * GET variant: getData is optional and attached only when present. Unlike postForm, a null
     * parse, an exception and a transport failure all use tag -1.
     */
    protected final boolean getRequest(final String url, RequestParams getData, final ResponseParser parser, final ResponseCallback callback) {

        if (url == null || parser == null || callback == null) {
            Logger.debug(TAG, "Get", "invalid argument", url);
            return false;
        }

        ApiRequest request = new ApiRequest(url);
        if (getData != null) {
            request = request.withParams(getData);
        }
        request.get(new ApiRequest.ResponseListener() {

            @Override
            public void onResponse(String response) {
                try {
                    ServerResponse json = parser.parseResponse(response);
                    if (null == json) {
                        Logger.debug(TAG, "Get", "onResponse", "err parsing json");
                        callback.onError(-1, "err parsing json");
                        return;
                    }
                    Logger.trace(TAG, "Get", "onResponse", json.isStatOk());

                    if (json.isStatOk()) {
                        //noinspection unchecked
                        callback.onSuccess(json);
                    } else {
                        callback.onError(json.getCode(), json.getMessages());
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "Get", "onResponse", "exception", e.getMessage());
                    callback.onError(-1, e.getMessage());
                }
            }

            @Override
            public void onError(VolleyError error) {
                Logger.debug(TAG, "Get", "onError", error.getMessage());
                callback.onError(-1, error.getMessage());
            }
        });

        return true;
    }

    /**
     * Sends postData as a raw JSON body; TextUtils.isEmpty rejects both null and an empty string.
     * Any reply that parses goes to onSuccess without checking isStatOk.
     */
    protected final boolean postJson(final String url, String postData, final ResponseParser parser, final ResponseCallback callback) {

        if (url == null || TextUtils.isEmpty(postData) || parser == null || callback == null) {
            Logger.debug(TAG, "PostJson", "invalid argument", url);
            return false;
        }

        Logger.trace(TAG, "PostJson", url, postData);
        new ApiRequest(url)
                .withJsonBody(postData)
                .post(new ApiRequest.ResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            ServerResponse json = parser.parseResponse(response);
                            if (null == json) {
                                Logger.debug(TAG, "PostJson", "onResponse", "err parsing json");
                                callback.onError(-1, "err parsing json");
                                return;
                            }
                            Logger.trace(TAG, "PostJson", "onResponse", json.toJson());
                            //noinspection unchecked
                            callback.onSuccess(json);
                        } catch (Exception e) {
                            Logger.debug(TAG, "PostJson", "onResponse", "exception", e.getMessage());
                            callback.onError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logger.debug(TAG, "PostJson", "onError", error.getMessage());
                        callback.onError(-1, error.getMessage());
                    }
                });

        return true;
    }

    /**
     * Same as postJson except that a failed status is routed to onError with the server's code and
     * messages. Every client-side failure uses tag -1, so a parse failure and a network failure
     * cannot be told apart by tag.
     */
    protected final boolean postJsonChecked(final String url, String postData, final ResponseParser parser, final ResponseCallback callback) {

        if (url == null || TextUtils.isEmpty(postData) || parser == null || callback == null) {
            // Logs under the same label as postJson, so log lines alone don't show which sender
            // was used.
            Logger.debug(TAG, "PostJson", "invalid argument", url);
            return false;
        }

        Logger.trace(TAG, "PostJson", url, postData);
        new ApiRequest(url)
                .withJsonBody(postData)
                .post(new ApiRequest.ResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            ServerResponse json = parser.parseResponse(response);
                            if (null == json) {
                                Logger.debug(TAG, "PostJson", "onResponse", "err parsing json");
                                callback.onError(-1, "err parsing json");
                                return;
                            }
                            Logger.trace(TAG, "PostJson", "onResponse", json.toJson());

                            if (json.isStatOk()) {
                                //noinspection unchecked
                                callback.onSuccess(json);
                            } else {
                                callback.onError(json.getCode(), json.getMessages());
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "PostJson", "onResponse", "exception", e.getMessage());
                            callback.onError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logger.debug(TAG, "PostJson", "onError", error.getMessage());
                        callback.onError(-1, error.getMessage());
                    }
                });

        return true;
    }

    /**
     * Turns the raw reply body into a typed ServerResponse; returning null is reported as a parse
     * error, and a thrown exception is caught by the sending helper.
     */
    public interface ResponseParser {

        ServerResponse parseResponse(String response);
    }

}
