// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (not served here). Made by GoogleSignIn from the extras of a sign-in result intent.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * Holds each account field as given; unlike the public Play services class, getGrantedScopes is
 * package-private, so only this package reads the granted scopes.
 */
public class GoogleSignInAccount
{
    private final String __Id;
    private final String __IdToken;
    private final String __Email;
    private final Uri __PhotoUrl;
    private final String __ServerAuthCode;
    private final String __GivenName;
    private final String __FamilyName;
    private final String __DisplayName;
    private final Set<Scope> __GrantedScopes;

    GoogleSignInAccount(String id, String idToken, String email, Uri photoUrl, String serverAuthCode,
                        String givenName, String familyName, String displayName, Set<Scope> grantedScopes)
    {
        this.__Id = id;
        this.__IdToken = idToken;
        this.__Email = email;
        this.__PhotoUrl = photoUrl;
        this.__ServerAuthCode = serverAuthCode;
        this.__GivenName = givenName;
        this.__FamilyName = familyName;
        this.__DisplayName = displayName;
        this.__GrantedScopes = grantedScopes;
    }

    public String getId() { return this.__Id; }

    public String getIdToken() { return this.__IdToken; }

    public String getEmail() { return this.__Email; }

    public Uri getPhotoUrl() { return this.__PhotoUrl; }

    public String getServerAuthCode() { return this.__ServerAuthCode; }

    public String getGivenName() { return this.__GivenName; }

    public String getFamilyName() { return this.__FamilyName; }

    public String getDisplayName() { return this.__DisplayName; }

    Set<Scope> getGrantedScopes() { return this.__GrantedScopes; }
}
