/*
 * Callbacks that CPollfishClient forwards survey events to, one method for each listener it
 * registers with the Pollfish builder.
 */
package com.velnonor.moyo.Pollfish;

import com.pollfish.callback.SurveyInfo;

public interface IPollfishClient {
    void OnPollfishSurveyClosed();
    void OnPollfishSurveyCompleted(SurveyInfo surveyInfo);
    void OnPollfishSurveyNotAvailable();
    void OnPollfishSurveyOpened();
    void OnPollfishSurveyReceived(SurveyInfo surveyInfo);
    void OnPollfishUserNotEligible();
    void OnPollfishUserRejectedSurvey();
}
