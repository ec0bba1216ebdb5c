// Stand-in for Pollfish's com.pollfish.Pollfish (the SDK is not served here).
// initWith keeps the params it is given (getLastParams) and reports on the main Looper whether a
// survey is there: none unless a test calls setSurveyAvailable(true). show() takes an available
// survey through opened, completed and closed; it counts its calls (getShowCount).
package com.pollfish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pollfish.builder.Params;
import com.pollfish.callback.SurveyInfo;

public class Pollfish
{
    private static volatile boolean __SurveyAvailable = false;
    private static volatile Params __LastParams = null;
    private static volatile int __ShowCount = 0;

    public static void initWith(Activity activity, final Params params)
    {
        __LastParams = params;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                if (__SurveyAvailable)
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
        if (params == null || !__SurveyAvailable)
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

    /** Test setter: whether initWith finds a survey (false by default). */
    public static void setSurveyAvailable(boolean surveyAvailable)
    {
        __SurveyAvailable = surveyAvailable;
    }

    /** The params of the last initWith, or null. */
    public static Params getLastParams()
    {
        return __LastParams;
    }

    public static int getShowCount()
    {
        return __ShowCount;
    }
}
