package com.velnonor.moyo.AppsFlyer;

import java.util.Map;

/**
 *
 *       Callback interface
 *
 */
public interface IAppsFlyerListener {

    // Callback in case conversion data request success.

    void onConversionDataSuccess(final Map<String, Object> conversionData);

    // Called when the conversion data request fail.

    void onConversionDataFail(final String errorMessage);

    // Called when deep linking was triggered.

    void onAppOpenAttribution(final Map<String, String> appOpenAttributionData);

    // Called when an attribution failure occurs.

    void onAttributionFailure(final String errorMessage);
}
