// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn (not
// served here). There is no sign-in screen: whoever handles the sign-in intent answers with a result
// intent whose extras carry the account, under these keys (all Strings except "scopes"):
//   "id", "email", "display_name", "given_name", "family_name", "photo_url", "id_token",
//   "server_auth_code", "scopes" (String[] of granted scope URIs; the sign-in intent already
//   carries the requested ones, so returning it with the account extras added grants them).
// The sign-in intent also carries "server_client_id", the client id the ID token is asked for.
// getSignedInAccountFromIntent fails with ApiException 8 (internal error) for a null intent and
// 12501 (sign-in cancelled) when "id" is absent. The account signed in last is kept for the process.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn
{
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_GIVEN_NAME = "given_name";
    public static final String EXTRA_FAMILY_NAME = "family_name";
    public static final String EXTRA_PHOTO_URL = "photo_url";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_SERVER_AUTH_CODE = "server_auth_code";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";

    private static final int INTERNAL_ERROR = 8;
    private static final int SIGN_IN_CANCELLED = 12501;

    private static volatile GoogleSignInAccount __LastSignedInAccount = null;

    private GoogleSignIn()
    {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
    {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context)
    {
        return __LastSignedInAccount;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes)
    {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
    {
        if (data == null)
        {
            return Tasks.forException(new ApiException(INTERNAL_ERROR));
        }
        if (data.getStringExtra(EXTRA_ID) == null)
        {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        }

        Set<Scope> grantedScopes = new HashSet<>();
        String[] scopeUris = data.getStringArrayExtra(EXTRA_SCOPES);
        if (scopeUris != null)
        {
            for (String scopeUri : scopeUris)
            {
                grantedScopes.add(new Scope(scopeUri));
            }
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_EMAIL),
                photoUrl == null ? null : Uri.parse(photoUrl),
                data.getStringExtra(EXTRA_SERVER_AUTH_CODE),
                data.getStringExtra(EXTRA_GIVEN_NAME),
                data.getStringExtra(EXTRA_FAMILY_NAME),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                grantedScopes);
        __LastSignedInAccount = account;
        return Tasks.forResult(account);
    }

    static void forgetAccount()
    {
        __LastSignedInAccount = null;
    }
}
