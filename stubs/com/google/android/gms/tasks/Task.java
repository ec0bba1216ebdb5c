// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not served here).
// A task that is already complete (made by Tasks); listeners run on the main Looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Always complete; addOnCompleteListener ignores its Activity, which the public class uses to drop
 * the listener when that activity stops.
 */
public class Task<TResult>
{
    private final TResult __Result;
    private final Exception __Exception;

    Task(TResult result, Exception exception)
    {
        this.__Result = result;
        this.__Exception = exception;
    }

    public boolean isSuccessful()
    {
        return this.__Exception == null;
    }

    public TResult getResult()
    {
        if (this.__Exception != null)
        {
            throw new RuntimeException(this.__Exception);
        }
        return this.__Result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X
    {
        if (exceptionType.isInstance(this.__Exception))
        {
            throw exceptionType.cast(this.__Exception);
        }
        return this.getResult();
    }

    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
