package me.selledex.billing;

/**
 * Stand-in for Google Play in-app billing (v3 helper): the outcome of one billing call, a
 * billing response code and a message. Code 0 is success.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // The v3 helper's toString shows a text description of the response code, not the bare
        // number.
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
