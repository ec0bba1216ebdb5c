// Stand-in for Pollfish's com.pollfish.callback.PollfishSurveyNotAvailableListener (the SDK is not served here).
package com.pollfish.callback;

public interface PollfishSurveyNotAvailableListener
{
    void onPollfishSurveyNotAvailable();
}
