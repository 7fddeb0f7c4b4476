/*
 * Sends a user_id value together with the given referral code.
 */
package me.selledex.webapi.purchase;

public class ReferralRequest extends RequestParams {

    public ReferralRequest(String idToken, String referralCode) {
        put("user_id", idToken);
        put("referral_code", referralCode);
    }

}
