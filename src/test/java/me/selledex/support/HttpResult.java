package me.selledex.support;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import me.selledex.webapi.BackendApi;
import me.selledex.webapi.ResponseCallback;
import me.selledex.webapi.model.ServerResponse;

/**
 * A BackendApi (or BaseApi) callback that a test can wait on: await() runs the main looper (where
 * Volley delivers) until onResult or onError has come.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpResult<T> implements BackendApi.ResultCallback<T>, ResponseCallback {

    public T result;
    public Integer errorCode;
    public String errorMessage;
    // Read in await's loop on every round.
    private volatile boolean done;

    @Override
    public void onResult(T result) {
        this.result = result;
        done = true;
    }

    @Override
    public void onSuccess(ServerResponse result) {
        // The reply is cast to T unchecked; a wrong T fails only where result is used.
        onResult((T) result);
    }

    @Override
    public void onError(int httpCode, String errorMsg) {
        // result stays null on an error; errorCode tells the two outcomes apart.
        errorCode = httpCode;
        errorMessage = errorMsg;
        done = true;
    }

    public HttpResult<T> await() throws Exception {
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done;
            }
        });
        return this;
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void awaitTrue(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so one already true returns at once; the
        // timeout is checked only after a failed check, with 5 ms sleeps between rounds.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply within 15 s");
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
