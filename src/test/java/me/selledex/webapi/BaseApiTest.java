/*
 * Each test hands a fresh HttpResult to a request and reads result, errorCode or errorMessage only
 * after await() returns. Requests go to the server that GameServerRule runs for each test, and its
 * last() record of a path lets a test check the parameters that were sent.
 */
package me.selledex.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.selledex.ApiRequest;
import me.selledex.firebase.model.UserIdentityGender;
import me.selledex.support.GameServerRule;
import me.selledex.support.HttpResult;
import me.selledex.webapi.model.AuthFacebook;
import me.selledex.webapi.model.AuthFacebookResult;
import me.selledex.webapi.model.PurchaseResult;
import me.selledex.webapi.model.ReferralResult;
import me.selledex.webapi.model.ServerResponse;
import me.selledex.webapi.model.ServerResult;
import me.selledex.webapi.model.UserSignIn;
import me.selledex.webapi.purchase.DeviceCodeRequest;
import me.selledex.webapi.purchase.ItemUseRequest;
import me.selledex.webapi.purchase.ReferralRequest;
import me.selledex.webapi.purchase.UserRequest;

/**
 * The rules the HTTP path rests on: URLs, error replies reaching onError, BaseApi's parsing codes.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {

    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Test
    public void pathsAreJoinedWithSingleSlashes() throws Exception {
        // With an empty second part, buildUrl gives the base address and "auth" joined by one
        // slash, with no trailing slash.
        assertEquals("http://127.0.0.1:18080/auth", ApiRequest.buildUrl("auth", ""));
        HttpResult<PurchaseResult> bought = new HttpResult<>();
        // Buying item "radar" with count 2 must succeed and must send item_key as a parameter to
        // firebase/v2/store/buy_item.
        BackendApi.requestItemPurchase(new ItemUseRequest("user-1", "radar", 2), bought);
        assertTrue(bought.await().result.isStatOk());
        assertEquals("radar", backend.server.last("firebase/v2/store/buy_item").params.get("item_key"));
    }

    @Test
    public void failedRepliesReachOnErrorExceptOnTheAuthPath() throws Exception {
        HttpResult<ReferralResult> form = new HttpResult<>();
        // An empty referral code gets a 400 reply, which arrives as errorCode while result stays
        // null.
        BackendApi.requestInputUserReferral(new ReferralRequest("user-1", ""), form);
        assertEquals(400, (int) form.await().errorCode);
        assertNull(form.result);

        HttpResult<ServerResult> json = new HttpResult<>();
        // An update built from an empty UserIdentityGender also ends with errorCode 400.
        BackendApi.postUpdateUserGender(new UserIdentityGender(), json);
        assertEquals(400, (int) json.await().errorCode);

        HttpResult<AuthFacebookResult> auth = new HttpResult<>();
        // On the auth path, a null Facebook token does not end in an error code: result is filled
        // in, and its stat is not ok.
        BackendApi.requestFacebookAuth(new AuthFacebook(null), auth);
        assertFalse(auth.await().result.isStatOk());

        HttpResult<UserSignIn> anonymous = new HttpResult<>();
        // An anonymous sign-in from a DeviceCodeRequest built without arguments ends with
        // errorCode -1, the same code the next test gets with no server running.
        BackendApi.requestUserSignInAnonymous(new DeviceCodeRequest(), anonymous);
        assertEquals(-1, (int) anonymous.await().errorCode);
    }

    @Test
    public void noServerGivesMinusOne() throws Exception {
        // The server is stopped before the request, so nothing is listening at the request's
        // address, and the test expects errorCode -1.
        backend.server.stop();
        HttpResult<UserSignIn> result = new HttpResult<>();
        BackendApi.requestUserSignInV2(new DeviceCodeRequest("code", "device"), result);
        assertEquals(-1, (int) result.await().errorCode);
    }

    @Test
    public void formRepliesAreParsedIntoLocalCodes() throws Exception {
        // An anonymous subclass with no overrides is enough to call postForm directly, without
        // going through BackendApi.
        BaseApi api = new BaseApi() {
        };
        String url = ApiRequest.buildUrl("firebase/v2/", "grants");

        HttpResult<ServerResult> unparsed = new HttpResult<>();
        // A parser that returns null makes postForm report -3.
        api.postForm(url, new UserRequest("user-1"), reply(null), unparsed);
        assertEquals(-3, (int) unparsed.await().errorCode);

        HttpResult<ServerResult> blocked = new HttpResult<>();
        // A reply parsed as stat fail with code 1005 passes that code on as errorCode.
        // errorMessage holds JSON that ServerResult.fromJson reads back to the same code.
        api.postForm(url, new UserRequest("user-1"), reply("{\"stat\":\"fail\",\"code\":1005,\"messages\":\"m\"}"), blocked);
        assertEquals(1005, (int) blocked.await().errorCode);
        assertEquals(1005, ServerResult.fromJson(blocked.errorMessage).getCode());

        HttpResult<ServerResult> thrown = new HttpResult<>();
        // A parser that throws ends with errorCode -2 in the callback.
        api.postForm(url, new UserRequest("user-1"), new BaseApi.ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                throw new IllegalStateException("bad");
            }
        }, thrown);
        assertEquals(-2, (int) thrown.await().errorCode);
        // A null request makes postForm return false. The same HttpResult is reused because no
        // callback value is asserted for this call.
        assertFalse(api.postForm(url, null, reply(null), thrown));
    }

    /**
     * Ignores the response body and returns a parse of the fixed json, or null when json is null,
     * so each case decides exactly what postForm gets from its parser.
     */
    private static BaseApi.ResponseParser reply(final String json) {
        return new BaseApi.ResponseParser() {
            @Override
            public ServerResponse parseResponse(String response) {
                return json == null ? null : ServerResult.fromJson(json);
            }
        };
    }
}
