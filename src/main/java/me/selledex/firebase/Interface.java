package me.selledex.firebase;

/**
 * Holder for the callback type that the Firebase stores and loaders answer through.
 */
public class Interface {

    private Interface() {
    }

    /**
     * One result or one error code per request.
     */
    public interface Callback<T> {
        void onGetResult(T result);

        /**
         * A failed request reports only this code and no value.
         */
        void onGetError(int errorCode);
    }
}
