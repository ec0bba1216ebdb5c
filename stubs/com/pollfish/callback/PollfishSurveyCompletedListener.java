// Stand-in for Pollfish's com.pollfish.callback.PollfishSurveyCompletedListener (the SDK is not served here).
package com.pollfish.callback;

public interface PollfishSurveyCompletedListener
{
    void onPollfishSurveyCompleted(SurveyInfo surveyInfo);
}
