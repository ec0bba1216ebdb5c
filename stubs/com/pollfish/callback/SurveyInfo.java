// Stand-in for Pollfish's com.pollfish.callback.SurveyInfo (the SDK is not served here).
// The project only passes it along.
package com.pollfish.callback;

public class SurveyInfo
{
}
