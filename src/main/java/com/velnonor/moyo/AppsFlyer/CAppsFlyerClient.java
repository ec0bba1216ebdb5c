/*
 * Wraps the AppsFlyer SDK for the app. The constructor only stores the context, developer key and
 * listener. init() gets the SDK singleton, builds a conversion listener that relays each SDK
 * callback to the stored IAppsFlyerListener, registers it with the key, and starts the SDK. It
 * records success in a flag that isInit() reports. logEvent() sends named events, and both init()
 * and logEvent() turn exceptions into error codes after logging them.
 */
package com.velnonor.moyo.AppsFlyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;
import java.util.Map;

/**
*
*       Apps flyer client
*
*/
public class CAppsFlyerClient {

    // 模块名称
    public final String MODULE_NAME = getClass().getSimpleName();

    // 安卓环境上下文
    private Context __Context;

    // 开发者密钥
    private String __AppDevKey;

    // 监听接口
    private IAppsFlyerListener __AppsFlyerListener;

    // 默认实例
    private AppsFlyerLib __AppsFlyerLibInstance = null;

    // 是否已经已经初始化
    private boolean __IsInit = false;

    // 监听事件
    private AppsFlyerConversionListener __ConversionListener = null;

    // 应用标志
    public static final String APP_NAME = "AF";

    /**
    *
    *       Construct
    *
    */
    public CAppsFlyerClient(Context context, String appDevKey, IAppsFlyerListener listener) {

        // These values are only stored here; nothing reaches the SDK until init() passes the key,
        // listener and context to it.
        __Context = context;
        __AppDevKey = appDevKey;
        __AppsFlyerListener = listener;
    }

    /**
    *
    *       Init apps flyer conversion listener
    *
    */
    private void initAppsFlyerConversionListener() {

        // The adapter must exist before init() registers it with the SDK, which is why init()
        // builds it first; each method passes its argument on unchanged.
        __ConversionListener = new AppsFlyerConversionListener() {

            /**
            *
            *       ConversionDataListener
            *
            */
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

                // A null listener is allowed; callbacks are then silently dropped, here and in the
                // three methods below.
                if (__AppsFlyerListener != null) {

                    __AppsFlyerListener.onConversionDataSuccess(map);
                }
            }

            /**
            *
            *       ConversionDataListener
            *
            */
            @Override
            public void onConversionDataFail(String s) {

                if (__AppsFlyerListener != null) {

                    __AppsFlyerListener.onConversionDataFail(s);
                }
            }

            /**
            *
            *       DeepLinkListener
            *
            */
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

                // Deep-link attribution data arrives as a string-to-string map, unlike the
                // object-valued conversion map, and is forwarded as is.
                if (__AppsFlyerListener != null) {

                    __AppsFlyerListener.onAppOpenAttribution(map);
                }
            }

            /**
            *
            *       DeepLinkListener
            *
            */
            @Override
            public void onAttributionFailure(String s) {

                if (__AppsFlyerListener != null) {

                    __AppsFlyerListener.onAttributionFailure(s);
                }
            }
        };
    }

    /**
     *
     *       Is inited
     *
     */
    public boolean isInit() {
        // True only after an init() call got through start() without throwing; a later failing
        // init() sets it back to false.
        return __IsInit;
    }

    /**
    *
    *       Init apps flyer
    *
    *       Return value: <E_ERROR_CODE.OK, /
    *                           E_ERROR_CODE.ERROR_INIT_APPS_FLYER_LIB_FAILED>；
    *
    */
    public E_ERROR_CODE init() {

        // Order matters: the listener is created before init() registers it, and start() runs on
        // the same instance after init().
        try {

            // Get singleton instance.

            __AppsFlyerLibInstance = AppsFlyerLib.getInstance();

            // Init apps flyer conversion listener.

            initAppsFlyerConversionListener();

            // Init apps flyer.

            __AppsFlyerLibInstance.init(__AppDevKey, __ConversionListener, __Context);

            // Start the apps flyer sdk.

            __AppsFlyerLibInstance.start(__Context);

            // The apps flyer sdk is init success.
            __IsInit = true;

            // Report result.

            return E_ERROR_CODE.OK;

        } catch (Exception e) {

            // Clears the flag so isInit() reports false even if an earlier init() succeeded.
            __IsInit = false;

            // Logout.

            Log.e(MODULE_NAME, String.format("Init apps flyer failed, error message:[%s].", e));

            return E_ERROR_CODE.ERROR_INIT_APPS_FLYER_LIB_FAILED;
        }
    }

    /**
    *
    *       Log event
    *
    *       Return value: <E_ERROR_CODE.OK, /
    *                           E_ERROR_CODE.ERROR_APPS_FLYER_LIB_LOG_EVENT_FAILED>；
    *
    */
    public E_ERROR_CODE logEvent(String eventName, String eventValue) {

        // Uses AppsFlyerLib.getInstance() directly rather than the instance kept by init(), and
        // does not consult isInit().
        try {

            // Create event.

            Map<String, Object> eventValueMap = new HashMap<String, Object>();

            // The value map holds one entry keyed by the event name itself; for example
            // logEvent("level", "5") sends event "level" with values {level=5}.
            eventValueMap.put(eventName, eventValue);

            // Log event.

            AppsFlyerLib.getInstance().logEvent(__Context, eventName, eventValueMap);

            // Report log event success.

            return E_ERROR_CODE.OK;

        } catch (Exception e) {

            // Logout.

            Log.e(MODULE_NAME, String.format("Log event to apps flyer failed, error message:[%s].", e));

            // Callers get this code instead of the exception, whose text goes only to the log.
            return E_ERROR_CODE.ERROR_APPS_FLYER_LIB_LOG_EVENT_FAILED;
        }
    }
}
