/*
 * Drives device and Facebook sign-in through BackendApi against GameServerRule's server. Each test
 * checks both the requests the server recorded and the account data left in the Firebase tree,
 * which is read through FirebaseTestSupport. Steps are chained: a user id from one reply goes into
 * the next request, so each await() must finish before the following call.
 */
package me.selledex.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.selledex.firebase.model.UserIdentity;
import me.selledex.stubs.server.GameServer;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.GameServerRule;
import me.selledex.support.HttpResult;
import me.selledex.webapi.model.AuthBindFacebookResult;
import me.selledex.webapi.model.AuthFacebook;
import me.selledex.webapi.model.AuthFacebookResult;
import me.selledex.webapi.model.UserSignIn;
import me.selledex.webapi.purchase.DeviceCodeRequest;
import me.selledex.webapi.purchase.FacebookLoginRequest;
import me.selledex.webapi.purchase.FacebookTokenRequest;
import me.selledex.webapi.purchase.UserRequest;

/**
 * Sign-in requests through BackendApi, ServerApi, ApiRequest and Volley against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Test
    public void deviceSignInGivesOneAccountPerDeviceAndItsMqttPassword() throws Exception {
        HttpResult<UserSignIn> first = new HttpResult<>();
        // The first sign-in from device-1 must create an account: new_user is true and the user id
        // is non-empty.
        BackendApi.requestUserSignInAnonymous(new DeviceCodeRequest("code-1", "device-1"), first);
        first.await();

        // The request must be a POST to firebase/v2/registrations/anonymous with deviceID and code
        // as parameters.
        GameServer.Received sent = backend.server.last("firebase/v2/registrations/anonymous");
        assertEquals("POST", sent.method);
        assertEquals("device-1", sent.params.get("deviceID"));
        assertEquals("code-1", sent.params.get("code"));
        assertTrue(first.result.getNew_user());
        String userId = first.result.getUser_id();
        assertFalse(userId.isEmpty());
        // The new account's identity, where the app's profile reads it.
        assertEquals(userId, FirebaseTestSupport.read("SelledexIM/Identity/" + userId).getValue(UserIdentity.class).getIdentityID());
        // and its own referral code, which the profile shares
        Object code = FirebaseTestSupport.read("SelledexIM/IdentityPrivate/" + userId + "/ReferralCode").getValue();
        assertTrue(code instanceof String && !((String) code).isEmpty());

        HttpResult<UserSignIn> again = new HttpResult<>();
        // Signing in again from the same device id with a different code must return the same user
        // id with new_user false. This is how the test shows one account per device.
        BackendApi.requestUserSignInV2(new DeviceCodeRequest("code-2", "device-1"), again);
        assertEquals(userId, again.await().result.getUser_id());
        assertFalse(again.result.getNew_user());

        HttpResult<UserSignIn> mqtt = new HttpResult<>();
        // The MQTT token request for that user must return the password the first sign-in gave and
        // must send the id as user_id.
        BackendApi.requestUserMqttToken(new UserRequest(userId), mqtt);
        assertEquals(first.result.getMqtt_password(), mqtt.await().result.getMqtt_password());
        assertEquals(userId, backend.server.last("firebase/v2/mqtt_token").params.get("user_id"));
    }

    @Test
    public void facebookTokenSignsInToTheAccountItWasBoundTo() throws Exception {
        HttpResult<AuthFacebookResult> auth = new HttpResult<>();
        // A Facebook auth must return a non-empty auth token and must send the Facebook token as
        // access_token in the request's JSON body.
        BackendApi.requestFacebookAuth(new AuthFacebook("fb-token"), auth);
        assertFalse(auth.await().result.getSelledexAuthTokenByFacebook().isEmpty());
        assertEquals("fb-token", backend.server.last("auth").json.get("access_token").getAsString());

        HttpResult<UserSignIn> device = new HttpResult<>();
        // A device sign-in from device-2 creates the account that the Facebook token is bound to
        // next.
        BackendApi.requestUserSignInV2(new DeviceCodeRequest("code", "device-2"), device);
        String userId = device.await().result.getUser_id();

        HttpResult<AuthBindFacebookResult> bind = new HttpResult<>();
        // The bind reply must echo the user id, and the server must have received provider
        // "facebook".
        BackendApi.bindFacebookAuth(new FacebookLoginRequest("fb-token", userId), bind);
        assertEquals(userId, bind.await().result.getUserId());
        assertEquals("facebook", backend.server.last("firebase/v2/registrations/bind").params.get("provider"));

        HttpResult<UserSignIn> facebook = new HttpResult<>();
        // A later sign-in with the same token must give the bound account rather than a new one.
        BackendApi.requestUserSignIn(new FacebookTokenRequest("fb-token"), facebook);
        assertEquals(userId, facebook.await().result.getUser_id());
        assertFalse(facebook.result.getNew_user());
    }
}
