/*
 * Wraps Firebase Analytics for event reporting. The constructor fetches the analytics instance
 * once. logEvent() then packs the event value into a Bundle under the event name and logs it under
 * that same name. It returns an error code for a missing instance or a thrown exception.
 */
package com.velnonor.moyo.FirebaseAnalytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velnonor.moyo.E_ERROR_CODE;

/**
 *
 *       Firebase analytics client
 *
 */
public class CFirebaseAnalyticsClient {

    // 模块名称
    public final String MODULE_NAME = getClass().getSimpleName();

    // 安卓环境上下文
    private Context __Context;

    // 分析客户端对象
    private FirebaseAnalytics __FirebaseAnalytics = null;

    /**
     *
     *       Construct
     *
     *       Parameter description：<context：上下文；>；
     *
     */
    public CFirebaseAnalyticsClient(Context context) {

        // 赋值
        __Context = context;

        // logEvent() depends on this field; if it is null, no event is sent.
        __FirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     *
     *       Log event
     *
     *       Parameter description：<eventName：事件名称；
     *                                   eventValue：事件值；>；
     *
     *       Return value：<E_ERROR_CODE.OK，E_ERROR_CODE.ERROR_FIREBASE_ANALYTICS_NOT_INIT，E_ERROR_CODE.ERROR_REPORT_EVENT_BY_FIREBASE_ANALYTICS_FAILED>；
     *
     */
    public E_ERROR_CODE logEvent(String eventName, String eventValue) {

        // The Bundle carries one string parameter, so logEvent("score", "10") logs event "score"
        // with {score=10}.
        try {

            // Create event bundle.

            Bundle firebaseEvent = new Bundle();

            // Add data.

            firebaseEvent.putString(eventName, eventValue);

            // Log event.

            if (__FirebaseAnalytics != null) {

                __FirebaseAnalytics.logEvent(eventName, firebaseEvent);

                return E_ERROR_CODE.OK;
            }

            // Reached only when the constructor left no analytics instance.
            return E_ERROR_CODE.ERROR_FIREBASE_ANALYTICS_NOT_INIT;

        } catch (Exception e) {

            // Logout.

            Log.e(MODULE_NAME, String.format("Report event:<%s,%s> failed, error message:[%s].", eventName, eventValue, e));

            // The logged message includes the event name and value alongside the exception.
            return E_ERROR_CODE.ERROR_REPORT_EVENT_BY_FIREBASE_ANALYTICS_FAILED;
        }
    }

}
