/*
 * Drives the account jobs of a game page through CGamePage: call takes two job numbers and
 * key/value pairs, and the reply's error code is read with code(). Most tests first give the
 * emulated device a fresh ANDROID_ID, so the server sees an unknown device. They then call init,
 * because any job sent before it is refused with ERROR_SDK_NOT_INIT. GoogleSignIn's remembered
 * account is cleared before and after every test, so a sign-in from one test cannot carry into
 * another. Effects are checked by reading user data back through the user-information job.
 */
package com.velnonor.moyo;

import static com.velnonor.moyo.CGamePage.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * Game page jobs of the account area: SDK init, logins, user information, invites, rewards, inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class CAccountJobsTest {
    /**
     * Replies carry the error code as an enum ordinal, so comparisons use OK's ordinal rather than
     * the enum value; reordering the E_ERROR_CODE constants changes every expected number.
     */
    private static final int OK = E_ERROR_CODE.OK.ordinal();

    /**
     * The same method runs both before and after each test, so a signed-in account is gone
     * whatever order the tests run in.
     */
    @Before
    @After
    public void forgetGoogleAccount() throws Exception {
        // The field is private and static, so it is opened with setAccessible and then set with a
        // null target instance.
        Field account = GoogleSignIn.class.getDeclaredField("__LastSignedInAccount");
        account.setAccessible(true);
        account.set(null, null);
    }

    /** A device of its own, so the server does not know it yet. */
    private static void newDevice() {
        // A random UUID as ANDROID_ID gives a device id the server has not seen. That is why the
        // first test expects init to report is_user_registered as false.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
    }

    /** A reply's data, sent either as an object or as its JSON text. */
    private static JSONObject data(JSONObject result) throws Exception {
        // The data member may arrive as a nested object or as its JSON text, so both forms are
        // accepted; any other type fails with a ClassCastException.
        Object data = result.get("data");
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject((String) data);
    }

    private static JSONObject userInformation(CGamePage page) throws Exception {
        // Fails at once on any code but OK, so callers never read user fields from an error reply.
        JSONObject result = page.call(1400, 1401);
        assertEquals(OK, code(result));
        return data(result);
    }

    @Test
    public void firstStartIsNewUserSecondStartReturnsAndOldSessionGoesStale() throws Exception {
        newDevice();
        CGamePage first = new CGamePage();
        // Before init, jobs are refused with ERROR_SDK_NOT_INIT, with or without parameters.
        assertEquals(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal(), code(first.call(1400, 1401)));
        assertEquals(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal(), code(first.call(600, 601, "rewardId", "x")));

        // init answers synchronously; its data also carries the ads config, and the id checked
        // below is the second unit (index 1) of the first channel.
        JSONObject init = first.init();
        assertEquals(OK, code(init));
        assertFalse(data(init).getBoolean("is_user_registered"));
        assertEquals("standin-max-reward-01", data(init).getJSONObject("ads").getJSONArray("adsChannel")
                .getJSONObject(0).getJSONArray("unit").getJSONObject(1).getString("unitid"));
        // Events 101 and 104 are awaited after init's own reply. A later start-up request 103 then
        // answers 104 with ERROR_SDK_ALREADY_INIT.
        assertEquals(OK, code(first.await(101).getJSONObject("Result")));
        assertEquals(OK, code(first.await(104).getJSONObject("Result")));
        assertEquals(E_ERROR_CODE.ERROR_SDK_ALREADY_INIT.ordinal(), code(first.call(103, 104)));
        JSONObject user = userInformation(first);
        // A fresh device's first start counts as login 1.
        assertEquals(1, user.getInt("login_count"));

        // A second page on the same device reuses the saved login, so it gets the same user_id and
        // login_count rises to 2.
        CGamePage second = new CGamePage();
        JSONObject again = second.init();
        assertEquals(OK, code(again));
        assertTrue(data(again).getBoolean("is_user_registered"));
        JSONObject returning = userInformation(second);
        assertEquals(user.getString("user_id"), returning.getString("user_id"));
        assertEquals(2, returning.getInt("login_count"));

        // The second start's login made the first session's token stale (server status 11015).
        assertEquals(E_ERROR_CODE.ERROR_TOKEN_INVALID.ordinal(), code(first.call(1400, 1401)));
    }

    @Test
    public void emailLoginBindsTheAccountAndAWrongPasswordFails() throws Exception {
        newDevice();
        CGamePage page = new CGamePage();
        page.init();
        String userId = userInformation(page).getString("user_id");
        // A random address keeps the accounts of different runs apart on the server.
        String email = UUID.randomUUID() + "@mail.example";

        // Job 20000 only acknowledges at once; the login outcome arrives later as event 2502.
        assertEquals(OK, code(page.call(20000, 20001, "email", email, "password", "secret-1")));
        JSONObject login = page.await(2502).getJSONObject("Result");
        assertEquals(OK, code(login));
        assertEquals(userId, data(login).getString("user_id"));
        // user_type 3 is the same value that is sent as userType with email to job 2500 below.
        assertEquals(3, data(login).getInt("user_type"));
        JSONObject user = userInformation(page);
        // After binding, user information flags a third-party login and holds the email in
        // third_login_user.
        assertTrue(user.getBoolean("is_third_login"));
        assertEquals(email, user.getJSONObject("third_login_user").getString("email"));

        // A wrong password still gets OK synchronously; the failure shows only in event 2502, as
        // ERROR_SERVER_PROCESS_FAILED.
        assertEquals(OK, code(page.call(2500, 2501, "userType", "3", "email", email, "password", "wrong")));
        assertEquals(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED.ordinal(), code(page.await(2502).getJSONObject("Result")));
        assertEquals(OK, code(page.call(2500, 2501, "userType", "3", "email", email, "password", "secret-1")));
        JSONObject relogin = page.await(2502).getJSONObject("Result");
        assertEquals(OK, code(relogin));
        assertEquals(userId, data(relogin).getString("user_id"));

        // These parameter checks answer synchronously, with no event: a missing password, a
        // missing userType and an unknown userType each have their own code.
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_PASSWORD_NOT_EXIST.ordinal(), code(page.call(20000, 20001, "email", email)));
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_PASSWORD_NOT_EXIST.ordinal(),
                code(page.call(2500, 2501, "userType", "3", "email", email)));
        assertEquals(E_ERROR_CODE.ERROR_USER_TYPE_NOT_EXIST.ordinal(), code(page.call(2500, 2501)));
        assertEquals(E_ERROR_CODE.ERROR_UNKNOWN_USER_TYPE.ordinal(), code(page.call(2500, 2501, "userType", "google")));
    }

    @Test
    public void googleLoginUsesTheAccountOfTheSignInResult() throws Exception {
        newDevice();
        CGamePage page = new CGamePage();
        page.init();
        // A random Google id makes the account new to the server.
        String googleId = UUID.randomUUID().toString();

        // A cancelled sign-in (no account in the result) fails the login.
        assertEquals(OK, code(page.call(2500, 2501, "userType", "2")));
        // The sign-in activity has to be started before its result can be delivered to the same
        // request intent.
        ShadowActivity.IntentForResult signIn = nextSignIn(page);
        // A cancelled result with an empty Intent holds no account extras, so event 2502 reports
        // ERROR_THIRD_LOGIN_FAILED.
        shadowOf(page.activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(E_ERROR_CODE.ERROR_THIRD_LOGIN_FAILED.ordinal(), code(page.await(2502).getJSONObject("Result")));

        assertEquals(OK, code(page.call(2500, 2501, "userType", "2")));
        signIn = nextSignIn(page);
        // The result copies the sign-in request and adds id, email and display name. The test then
        // checks these values in third_login_user.
        Intent result = new Intent(signIn.intent).putExtra(GoogleSignIn.EXTRA_ID, googleId)
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "player@gmail.example")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Lucky Player");
        shadowOf(page.activity).receiveResult(signIn.intent, Activity.RESULT_OK, result);
        JSONObject login = page.await(2502).getJSONObject("Result");
        assertEquals(OK, code(login));
        // user_type 2 is the userType sent for this login.
        assertEquals(2, data(login).getInt("user_type"));
        JSONObject thirdLoginUser = userInformation(page).getJSONObject("third_login_user");
        assertEquals("player@gmail.example", thirdLoginUser.getString("email"));
        assertEquals("Lucky Player", thirdLoginUser.getString("display_name"));
    }

    /**
     * Idles the main looper so the pending work, including starting the sign-in activity, runs
     * before the shadow is asked for it. The action check proves that the started activity is the
     * sign-in.
     */
    private static ShadowActivity.IntentForResult nextSignIn(CGamePage page) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.intent.getAction());
        return signIn;
    }

    @Test
    public void inviteCodeOfAnotherUserValidatesAndAMadeUpOneDoesNot() throws Exception {
        newDevice();
        CGamePage inviter = new CGamePage();
        inviter.init();
        JSONObject inviterUser = userInformation(inviter);
        // Job 200 returns the invite code as the plain data string, not an object, and it must
        // match invite_code in user information.
        JSONObject reply = inviter.call(200, 201);
        assertEquals(OK, code(reply));
        String inviteCode = reply.getString("data");
        assertEquals(inviterUser.getString("invite_code"), inviteCode);

        // Another device: no saved login, so a new user.
        inviter.activity.deleteFile("user.dat");
        // Together with deleting user.dat, a new ANDROID_ID makes the next page start as a
        // different user.
        newDevice();
        CGamePage invited = new CGamePage();
        invited.init();
        assertNotEquals(inviterUser.getString("user_id"), userInformation(invited).getString("user_id"));

        // A code that no user owns passes the local checks and fails only at the server.
        assertEquals(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED.ordinal(), code(invited.call(300, 301, "invitedCode", "0OI1XX")));
        // A missing invitedCode and an empty one get different codes: not present versus null.
        assertEquals(E_ERROR_CODE.ERROR_INVITED_CODE_NOT_EXIST.ordinal(), code(invited.call(300, 301)));
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal(), code(invited.call(300, 301, "invitedCode", "")));
        JSONObject valid = invited.call(300, 301, "invitedCode", inviteCode);
        assertEquals(OK, code(valid));
        // A valid code returns the inviter's id and raises the inviter's invited_users count to 1.
        assertEquals(inviterUser.getString("user_id"), data(valid).getString("inviter_user_id"));
        assertEquals(1, userInformation(inviter).getInt("invited_users"));
    }

    @Test
    public void aRewardIsReceivedOnceAndCountsInTheBenefit() throws Exception {
        newDevice();
        CGamePage page = new CGamePage();
        page.init();
        // Job 500 lists the rewards; on a fresh device the new user bonus is not yet received.
        JSONObject rewards = page.call(500, 501);
        assertEquals(OK, code(rewards));
        JSONObject newUserBonus = data(rewards).getJSONObject("new_user_bonus");
        assertFalse(newUserBonus.getBoolean("received"));
        String rewardId = newUserBonus.getString("id");

        // Receiving returns the credited coins, equal to the bonus's coin; a second receive of the
        // same id is refused by the server.
        JSONObject received = page.call(600, 601, "rewardId", rewardId);
        assertEquals(OK, code(received));
        assertEquals(newUserBonus.getLong("coin"), data(received).getLong("coin"));
        assertEquals(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED.ordinal(), code(page.call(600, 601, "rewardId", rewardId)));
        assertEquals(E_ERROR_CODE.ERROR_REWARD_ID_NOT_EXIST.ordinal(), code(page.call(600, 601)));

        // After receiving, the list marks the bonus as received, and job 400 shows the same coins
        // as benefit_coin.
        assertTrue(data(page.call(500, 501)).getJSONObject("new_user_bonus").getBoolean("received"));
        JSONObject benefit = page.call(400, 401);
        assertEquals(OK, code(benefit));
        assertEquals(newUserBonus.getLong("coin"), data(benefit).getJSONObject("user_coin").getLong("benefit_coin"));
    }

    @Test
    public void readingAMessageChangesItsStateInTheInbox() throws Exception {
        newDevice();
        CGamePage page = new CGamePage();
        page.init();
        // A fresh user's inbox is expected to hold exactly two messages, and the first is unread
        // (status 0).
        JSONObject inbox = page.call(700, 701);
        assertEquals(OK, code(inbox));
        JSONArray messages = data(inbox).getJSONArray("inbox_message");
        assertEquals(2, messages.length());
        assertEquals(0, messages.getJSONObject(0).getInt("status"));
        int messageId = messages.getJSONObject(1).getInt("id");

        // Reading the second message sets only its status to 1; the first stays 0.
        assertEquals(OK, code(page.call(800, 801, "messageId", String.valueOf(messageId))));
        messages = data(page.call(700, 701)).getJSONArray("inbox_message");
        assertEquals(0, messages.getJSONObject(0).getInt("status"));
        assertEquals(1, messages.getJSONObject(1).getInt("status"));

        // A missing messageId, one that is not a number, and an id unknown to the server each give
        // their own code; adding 1000000 is meant to give an id that no message has.
        assertEquals(E_ERROR_CODE.ERROR_MESSAGE_ID_NOT_EXIST.ordinal(), code(page.call(800, 801)));
        assertEquals(E_ERROR_CODE.ERROR_MESSAGE_ID_INVALID.ordinal(), code(page.call(800, 801, "messageId", "first")));
        assertEquals(E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED.ordinal(),
                code(page.call(800, 801, "messageId", String.valueOf(messageId + 1000000))));
    }
}
