/*
 * Receives a server call's outcome: the parsed response, or an error tag and message.
 */
package me.selledex.webapi;

import me.selledex.webapi.model.ServerResponse;

public interface ResponseCallback<TYPE extends ServerResponse> {

    void onSuccess(TYPE result);

    void onError(int tag, String msg);
}
