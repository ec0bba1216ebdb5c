// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient (not
// served here). getSignInIntent gives the intent the caller starts for a result (action
// GoogleSignIn.ACTION_SIGN_IN, extras "scopes" = the requested scopes and "server_client_id" = the
// client id given to requestIdToken); silentSignIn returns the
// last signed-in account or fails with ApiException 4 (sign-in required); signOut and revokeAccess
// forget that account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient
{
    private static final int SIGN_IN_REQUIRED = 4;

    private final GoogleSignInOptions __Options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options)
    {
        this.__Options = options;
    }

    public Intent getSignInIntent()
    {
        Scope[] scopes = this.__Options.getScopeArray();
        String[] scopeUris = new String[scopes.length];
        for (int i = 0; i < scopes.length; i++)
        {
            scopeUris[i] = scopes[i].getScopeUri();
        }
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.putExtra(GoogleSignIn.EXTRA_SCOPES, scopeUris);
        intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, this.__Options.getServerClientId());
        return intent;
    }

    public Task<GoogleSignInAccount> silentSignIn()
    {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null)
        {
            return Tasks.forException(new ApiException(SIGN_IN_REQUIRED));
        }
        return Tasks.forResult(account);
    }

    public Task<Void> signOut()
    {
        GoogleSignIn.forgetAccount();
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess()
    {
        GoogleSignIn.forgetAccount();
        return Tasks.forResult(null);
    }
}
