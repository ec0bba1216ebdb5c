// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions
// (not served here). Keeps the requested scopes and the client id for the ID token.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps only a scope list and a server client id; its Builder has only the copying constructor,
 * requestEmail and requestIdToken, while the public Builder also offers requestScopes,
 * requestProfile and requestServerAuthCode.
 */
public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(new Scope[] { new Scope("openid"), new Scope("profile") }, null);

    private final Scope[] __Scopes;
    private final String __ServerClientId;

    private GoogleSignInOptions(Scope[] scopes, String serverClientId)
    {
        this.__Scopes = scopes;
        this.__ServerClientId = serverClientId;
    }

    public Scope[] getScopeArray()
    {
        return this.__Scopes.clone();
    }

    String getServerClientId()
    {
        return this.__ServerClientId;
    }

    public static final class Builder
    {
        private final Set<Scope> __Scopes = new LinkedHashSet<>();
        private String __ServerClientId;

        public Builder(GoogleSignInOptions options)
        {
            for (Scope scope : options.__Scopes)
            {
                this.__Scopes.add(scope);
            }
            this.__ServerClientId = options.__ServerClientId;
        }

        public Builder requestEmail()
        {
            this.__Scopes.add(new Scope("email"));
            return this;
        }

        public Builder requestIdToken(String serverClientId)
        {
            this.__ServerClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions(this.__Scopes.toArray(new Scope[0]), this.__ServerClientId);
        }
    }
}
