// Stand-in for Pollfish's com.pollfish.builder.SurveyFormat (the SDK is not served here).
package com.pollfish.builder;

public enum SurveyFormat
{
    BASIC, PLAYFUL, RANDOM, THIRD_PARTY
}
