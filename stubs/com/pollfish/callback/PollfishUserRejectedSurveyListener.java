// Stand-in for Pollfish's com.pollfish.callback.PollfishUserRejectedSurveyListener (the SDK is not served here).
package com.pollfish.callback;

public interface PollfishUserRejectedSurveyListener
{
    void onUserRejectedSurvey();
}
