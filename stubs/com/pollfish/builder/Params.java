// Stand-in for Pollfish's com.pollfish.builder.Params and Params.Builder (the SDK is not served
// here). Keeps what the builder is given; Pollfish reads the listeners back to call them.
package com.pollfish.builder;

import com.pollfish.callback.PollfishClosedListener;
import com.pollfish.callback.PollfishOpenedListener;
import com.pollfish.callback.PollfishSurveyCompletedListener;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.PollfishUserNotEligibleListener;
import com.pollfish.callback.PollfishUserRejectedSurveyListener;

/**
 * Holds what the builder is given; build() wraps the builder object itself, so setter calls on the
 * same builder after build() still show through the getters. Reward info, indicator position and
 * padding, and the not-eligible and rejected-survey listeners are stored but have no getter here.
 */
public class Params
{
    private final Builder __Builder;

    private Params(Builder builder)
    {
        this.__Builder = builder;
    }

    public String getApiKey() { return this.__Builder.__ApiKey; }

    public String getRequestUUID() { return this.__Builder.__RequestUUID; }

    public Boolean getRewardMode() { return this.__Builder.__RewardMode; }

    public Boolean getOfferwallMode() { return this.__Builder.__OfferwallMode; }

    public Boolean getReleaseMode() { return this.__Builder.__ReleaseMode; }

    public SurveyFormat getSurveyFormat() { return this.__Builder.__SurveyFormat; }

    public PollfishClosedListener getPollfishClosedListener() { return this.__Builder.__ClosedListener; }

    public PollfishOpenedListener getPollfishOpenedListener() { return this.__Builder.__OpenedListener; }

    public PollfishSurveyCompletedListener getPollfishSurveyCompletedListener() { return this.__Builder.__SurveyCompletedListener; }

    public PollfishSurveyNotAvailableListener getPollfishSurveyNotAvailableListener() { return this.__Builder.__SurveyNotAvailableListener; }

    public PollfishSurveyReceivedListener getPollfishSurveyReceivedListener() { return this.__Builder.__SurveyReceivedListener; }

    public static class Builder
    {
        private final String __ApiKey;
        private String __RequestUUID = null;
        private RewardInfo __RewardInfo = null;
        private Boolean __RewardMode = false;
        private Position __IndicatorPosition = Position.TOP_LEFT;
        private Integer __IndicatorPadding = 0;
        private Boolean __OfferwallMode = false;
        private Boolean __ReleaseMode = false;
        private SurveyFormat __SurveyFormat = null;
        private PollfishClosedListener __ClosedListener = null;
        private PollfishOpenedListener __OpenedListener = null;
        private PollfishSurveyCompletedListener __SurveyCompletedListener = null;
        private PollfishSurveyNotAvailableListener __SurveyNotAvailableListener = null;
        private PollfishSurveyReceivedListener __SurveyReceivedListener = null;
        private PollfishUserNotEligibleListener __UserNotEligibleListener = null;
        private PollfishUserRejectedSurveyListener __UserRejectedSurveyListener = null;

        public Builder(String apiKey)
        {
            this.__ApiKey = apiKey;
        }

        public Builder requestUUID(String requestUUID) { this.__RequestUUID = requestUUID; return this; }

        public Builder rewardInfo(RewardInfo rewardInfo) { this.__RewardInfo = rewardInfo; return this; }

        public Builder rewardMode(boolean rewardMode) { this.__RewardMode = rewardMode; return this; }

        public Builder indicatorPosition(Position position) { this.__IndicatorPosition = position; return this; }

        public Builder indicatorPadding(int padding) { this.__IndicatorPadding = padding; return this; }

        public Builder offerwallMode(boolean offerwallMode) { this.__OfferwallMode = offerwallMode; return this; }

        public Builder releaseMode(boolean releaseMode) { this.__ReleaseMode = releaseMode; return this; }

        public Builder surveyFormat(SurveyFormat surveyFormat) { this.__SurveyFormat = surveyFormat; return this; }

        public Builder pollfishClosedListener(PollfishClosedListener listener) { this.__ClosedListener = listener; return this; }

        public Builder pollfishOpenedListener(PollfishOpenedListener listener) { this.__OpenedListener = listener; return this; }

        public Builder pollfishSurveyCompletedListener(PollfishSurveyCompletedListener listener) { this.__SurveyCompletedListener = listener; return this; }

        public Builder pollfishSurveyNotAvailableListener(PollfishSurveyNotAvailableListener listener) { this.__SurveyNotAvailableListener = listener; return this; }

        public Builder pollfishSurveyReceivedListener(PollfishSurveyReceivedListener listener) { this.__SurveyReceivedListener = listener; return this; }

        public Builder pollfishUserNotEligibleListener(PollfishUserNotEligibleListener listener) { this.__UserNotEligibleListener = listener; return this; }

        public Builder pollfishUserRejectedSurveyListener(PollfishUserRejectedSurveyListener listener) { this.__UserRejectedSurveyListener = listener; return this; }

        public Params build()
        {
            return new Params(this);
        }
    }
}
