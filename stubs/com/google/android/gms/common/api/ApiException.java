// Stand-in for Google Play services' com.google.android.gms.common.api.ApiException (not served
// here). Carries the status code of a failed call.
package com.google.android.gms.common.api;

public class ApiException extends Exception
{
    private final int __StatusCode;

    public ApiException(int statusCode)
    {
        super(String.valueOf(statusCode));
        this.__StatusCode = statusCode;
    }

    public int getStatusCode()
    {
        return this.__StatusCode;
    }
}
