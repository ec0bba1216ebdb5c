// Stand-in for Pollfish's com.pollfish.Pollfish (the SDK is not served here).
// initWith keeps the params it is given and reports on the main Looper whether a survey is there:
// in developer mode (releaseMode false) a test survey always is; in release mode none is, as there is
// no survey network here. show() takes an available survey through opened, completed and closed; it
// counts its calls (getShowCount).
package com.pollfish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pollfish.builder.Params;
import com.pollfish.callback.SurveyInfo;

public class Pollfish
{
    private static volatile Params __LastParams = null;
    private static volatile int __ShowCount = 0;

    public static void initWith(Activity activity, final Params params)
    {
        __LastParams = params;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                if (isSurveyAvailable(params))
                {
                    if (params.getPollfishSurveyReceivedListener() != null)
                    {
                        params.getPollfishSurveyReceivedListener().onPollfishSurveyReceived(new SurveyInfo());
                    }
                }
                else if (params.getPollfishSurveyNotAvailableListener() != null)
                {
                    params.getPollfishSurveyNotAvailableListener().onPollfishSurveyNotAvailable();
                }
            }
        });
    }

    public static void show()
    {
        __ShowCount++;
        final Params params = __LastParams;
        if (params == null || !isSurveyAvailable(params))
        {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                if (params.getPollfishOpenedListener() != null)
                {
                    params.getPollfishOpenedListener().onPollfishOpened();
                }
                if (params.getPollfishSurveyCompletedListener() != null)
                {
                    params.getPollfishSurveyCompletedListener().onPollfishSurveyCompleted(new SurveyInfo());
                }
                if (params.getPollfishClosedListener() != null)
                {
                    params.getPollfishClosedListener().onPollfishClosed();
                }
            }
        });
    }

    private static boolean isSurveyAvailable(Params params)
    {
        return !Boolean.TRUE.equals(params.getReleaseMode());
    }

    public static int getShowCount()
    {
        return __ShowCount;
    }
}
