// Stand-in for Pollfish's com.pollfish.callback.PollfishSurveyReceivedListener (the SDK is not served here).
package com.pollfish.callback;

public interface PollfishSurveyReceivedListener
{
    void onPollfishSurveyReceived(SurveyInfo surveyInfo);
}
