// Stand-in for Google Play services' com.google.android.gms.common.api.Scope (not served here).
package com.google.android.gms.common.api;

/**
 * Accepts null or empty scope uris, which the public class rejects.
 */
public final class Scope
{
    private final String __ScopeUri;

    public Scope(String scopeUri)
    {
        this.__ScopeUri = scopeUri;
    }

    public String getScopeUri()
    {
        return this.__ScopeUri;
    }

    @Override
    public boolean equals(Object other)
    {
        return (other instanceof Scope) && this.__ScopeUri.equals(((Scope) other).__ScopeUri);
    }

    @Override
    public int hashCode()
    {
        return this.__ScopeUri.hashCode();
    }
}
