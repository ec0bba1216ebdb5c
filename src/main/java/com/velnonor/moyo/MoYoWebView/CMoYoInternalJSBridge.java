/*
 * Connects the JavaScript of a WebView page to the native MoYo client in both directions. Calls
 * from JavaScript land in the @JavascriptInterface methods. Most of them check that the client
 * exists and reports init, forward the call and return a CResult JSON string. processMessageAsync
 * instead decodes a CMessage and dispatches it by Type through a reflection table to a private
 * handler, which asks CMessageProcessor for the reply. The other direction starts with local
 * broadcasts about pages, user data and reward videos, which become CMessage events. Every message
 * pushed to JavaScript goes through sendMessageToJSClient, which wraps it as a call to
 * window.MoYoClient.processMessage for IMoYoInternalJSBridge; the seven receivers registered by
 * the constructor stay live until unregisterReceivers removes them.
 */
package com.velnonor.moyo.MoYoWebView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velnonor.moyo.CMessage;
import com.velnonor.moyo.CTool;
import com.velnonor.moyo.MESSAGE_TYPE;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CMessageProcessor;
import com.velnonor.moyo.MoYoClient.CMoYoClient;
import com.velnonor.moyo.MoYoClient.CPackageInformation;
import com.velnonor.moyo.MoYoClient.CResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance owns one CMessageProcessor, one type-to-method table and seven broadcast
 * receivers. All of them are set up in the constructor, and they share the client and the bridge
 * interface given there.
 */
public class CMoYoInternalJSBridge {

    //region Private field
    public static final String PARAMETER_FIELD_PARAMETER_DATA = "ParameterData";
    /**
     * An instance field, so it is filled in before the constructor body runs and is ready for the
     * receivers' log lines. getSimpleName is taken from the runtime class, so a subclass would log
     * under its own name.
     */
    public final String MODULE_NAME = getClass().getSimpleName();
    public static final String PARAMETER_FIELD_TARGET_PAGE_TYPE = "TargetPageType";
    public static final String PARAMETER_FIELD_SOURCE_PAGE_TYPE = "SourcePageType";

    /**
     * The JavaScript function that every outgoing message calls. The handlers overwrite the
     * processor's CallbackEvent with this value, so replies never go to any other function.
     */
    private static final String __JS_CALLBACK_EVENT = "window.MoYoClient.processMessage";

    /**
     * Final and set only from the constructor argument. The constructor calls
     * moYoClient.getActivity() at once, so a null argument fails there, before any receiver is
     * registered.
     */
    private final CMoYoClient __MoYoClient;
    /**
     * Used as the Context for LocalBroadcastManager in both register and unregister, so the
     * receivers are added to and removed from the same manager.
     */
    private Activity __Activity;
    /**
     * Guards __AsyncMethodTable. The writer is initMessageProcessAsyncMethodTable in the
     * constructor; the reader is getMethod, which runs inside posted tasks.
     */
    private final ReadWriteLock __AsyncMethodTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Maps a MESSAGE_TYPE integer to a private handler taking one CMessage. Entries are added only
     * during construction, and a type that is not present is answered with ERROR_METHOD_NOT_EXIST
     * by getMethod.
     */
    private final HashMap<Integer, Method> __AsyncMethodTable = new HashMap<>();

    /**
     * Receives the finished JavaScript expression strings. When it is null, sendMessageToJSClient
     * logs and drops the message instead of throwing.
     */
    private IMoYoInternalJSBridge __IMoYoInternalJSBridge;
    /**
     * Created lazily by initMessageProcessor, which the constructor calls, so the reflective
     * handlers can dereference it without a null check once construction is done.
     */
    private CMessageProcessor __MessageProcessor = null;
    //endregion

    public CMoYoInternalJSBridge(CMoYoClient moYoClient, IMoYoInternalJSBridge moYoInternalJSBridge) {

        // The fields are assigned before the receivers are registered, so a broadcast delivered
        // right after registration already finds the client, the bridge interface and the context
        // set.
        __MoYoClient = moYoClient;
        __IMoYoInternalJSBridge = moYoInternalJSBridge;
        // The Activity comes from the client rather than from a parameter, so this bridge is tied
        // to whatever Activity the client holds at construction time.
        __Activity = moYoClient.getActivity();

        // 初始化Message处理器
        initMessageProcessor();

        // 初始化需要异步处理的方法表
        initMessageProcessAsyncMethodTable();

        // 监听视频未准备好消息
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(videoNotReadyMessageReceiver, new IntentFilter("VIDEO_NOT_READY"));
        // 监听视频播放完成消息
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(videoCompleteMessageReceiver, new IntentFilter("VIDEO_COMPLETE"));
        // 监听页面关闭消息
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(pageClosedMessageReceiver, new IntentFilter("PAGE_CLOSED"));
        // 监听页面完成消息
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(pageFinishedMessageReceiver, new IntentFilter("PAGE_FINISHED"));
        // 监听用户信息发生改变消息
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(userDataChangedMessageReceiver, new IntentFilter("USER_DATA_CHANGED"));
        // 监听展示页面前消息
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(beforeShowPageMessageReceiver, new IntentFilter("BEFORE_SHOW_PAGE"));
        // 监听需要展示页面消息
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(needShowPageMessageReceiver, new IntentFilter("NEED_SHOW_PAGE"));
    }

    /**
     * Stops the receivers that the constructor registered. The page's view calls it when it is
     * destroyed.
     */
    public void unregisterReceivers() {
        // 注销
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(videoNotReadyMessageReceiver);
        // Each receiver is removed by the same object reference that was registered. Until this
        // runs, LocalBroadcastManager keeps the anonymous receivers, and through them this bridge,
        // reachable.
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(videoCompleteMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(pageClosedMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(pageFinishedMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(userDataChangedMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(beforeShowPageMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(needShowPageMessageReceiver);
    }

    //region Private method

    /**
     * 处理需要展示页面消息
     */
    private BroadcastReceiver needShowPageMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The "PageType" extra is parsed with Integer.valueOf. A missing or non-numeric extra
            // throws NumberFormatException inside onReceive, before any task is posted. For
            // example, "2" leads to processNeedShowPageMessage(2).
            String pageType = intent.getStringExtra("PageType");
            Log.d(MODULE_NAME, String.format("Show page:[%s] broadcast message.", pageType));
            CMoYoInternalJSBridge.this.processNeedShowPageMessage(Integer.valueOf(pageType));
        }
    };

    /**
     * 处理展示页面前消息
     */
    private BroadcastReceiver beforeShowPageMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Unlike NEED_SHOW_PAGE, this broadcast carries the page under SourcePageType. The
            // forwarded value is still written as "PageType" in the outgoing JSON.
            String sourcePageType = intent.getStringExtra(PARAMETER_FIELD_SOURCE_PAGE_TYPE);
            Log.d(MODULE_NAME, String.format("Before show page:[%s] broadcast message.", sourcePageType));
            CMoYoInternalJSBridge.this.processBeforeShowPageMessage(Integer.valueOf(sourcePageType));
        }
    };

    /**
     * 处理用户信息改变消息
     */
    private BroadcastReceiver userDataChangedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The raw extra is passed on untouched, and parsing waits until
            // processUserDataChangedMessage. That method expects JSON array text and drops
            // anything else after logging it.
            String userData = intent.getStringExtra("UserData");
            Log.d(MODULE_NAME, String.format("Received page:[%s] closed broadcast message.", userData));
            CMoYoInternalJSBridge.this.processUserDataChangedMessage(userData);
        }
    };

    /**
     * 处理页面完成消息
     */
    private BroadcastReceiver pageFinishedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // PAGE_FINISHED also keys its page under SourcePageType. The same Integer.valueOf rule
            // applies: a null or non-numeric value throws here, and no ON_PAGE_FINISHED message is
            // sent.
            String pageType = intent.getStringExtra(PARAMETER_FIELD_SOURCE_PAGE_TYPE);
            Log.d(MODULE_NAME, String.format("Received page:[%s] finished broadcast message.", pageType));
            CMoYoInternalJSBridge.this.processPageFinishedMessage(Integer.valueOf(pageType));
        }
    };

    /**
     * 处理关闭页面广播消息
     */
    private BroadcastReceiver pageClosedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The closed page is reported through notifyClientPageClosed. That is the only page
            // event whose EntrancePage field is left out, rather than filled with a fallback, when
            // the name lookup fails.
            String pageType = intent.getStringExtra(PARAMETER_FIELD_SOURCE_PAGE_TYPE);
            Log.d(MODULE_NAME, String.format("Received page:[%s] closed broadcast message.", pageType));
            CMoYoInternalJSBridge.this.notifyClientPageClosed(Integer.valueOf(pageType));
        }
    };

    /**
     * 处理视频未准备好消息
     */
    private BroadcastReceiver videoNotReadyMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // placement is read without a check and may be null if the extra is absent.
            // JSONObject.put with a null value removes the key, so the outgoing data would then
            // carry no "placement" field.
            String placement = intent.getStringExtra("placement");
            Log.d(MODULE_NAME, String.format("Received video:[%s] not ready broadcast message.", placement));
            CMoYoInternalJSBridge.this.sendVideoNotReadyMessage(placement);
        }
    };

    /**
     * 处理视频完成消息
     */
    private BroadcastReceiver videoCompleteMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Same extra name as the not-ready receiver. The completion path additionally attaches
            // the user level information when the client can supply it.
            String placement = intent.getStringExtra("placement");
            Log.d(MODULE_NAME, String.format("Received video:[%s] complete broadcast message.", placement));
            CMoYoInternalJSBridge.this.sendVideoCompleteMessage(placement);
        }
    };

    /**
     * 处理需要展示页面消息
     * @param pageType 页面类型
     */
    private void processNeedShowPageMessage(final Integer pageType) {
        // The whole message is built inside the posted Runnable. Its fields act as locals: each
        // call creates a fresh Runnable, so concurrent calls never share them.
        CTool.postTask(new Runnable() {

            JSONObject jsonObject;
            CMessage messageContent;
            String errorMessage;
            Pair<E_ERROR_CODE, String> getEntrancePageNameResult;

            @Override
            public void run() {

                jsonObject = new JSONObject();
                messageContent = new CMessage();

                messageContent.Id = UUID.randomUUID().toString();
                messageContent.Type = MESSAGE_TYPE.NEED_SHOW_PAGE;
                messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                // ERROR_CODE is set to OK before the try on purpose. The catch block then puts
                // ERROR_PACK_TO_JSON_FAILED under the same key, which replaces it, so a failed
                // build reports a real code.
                messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                try {
                    jsonObject.put("PageType", pageType);

                    // The page type is resolved to an entrance page name. For example, if type 3
                    // resolves to OK with "Shop", the data becomes
                    // {"PageType":3,"EntrancePage":"Shop"}.
                    getEntrancePageNameResult = __MoYoClient.getEntrancePageName(pageType);
                    if (getEntrancePageNameResult.first == E_ERROR_CODE.OK) {
                        jsonObject.put("EntrancePage", getEntrancePageNameResult.second);
                    } else {
                        // When the lookup fails, the numeric type is sent back as a string, so
                        // type 3 yields "EntrancePage":"3" while "PageType" stays the number 3.
                        jsonObject.put("EntrancePage", pageType.toString());
                    }

                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                } catch (Exception exception) {
                    errorMessage = String.format("Has some error, error message:[%s].", exception);
                    Log.e(MODULE_NAME, errorMessage);

                    messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED.ordinal());
                } finally {
                    // Sending happens in finally, so JavaScript gets a NEED_SHOW_PAGE message even
                    // when building the data threw. In that case it carries MESSAGE and the
                    // failure code instead of DATA.
                    CMoYoInternalJSBridge.this.sendMessageToJSClient(messageContent);
                }
            }
        });
    }

    /**
     * 处理展示页面前消息
     * @param pageType 页面类型
     */
    private void processBeforeShowPageMessage(final Integer pageType) {
        // Same structure as the need-show path but with type BEFORE_SHOW_PAGE. Only the placement
        // of the OK code differs.
        CTool.postTask(new Runnable() {

            JSONObject jsonObject;
            CMessage messageContent;
            String errorMessage;
            Pair<E_ERROR_CODE, String> getEntrancePageNameResult;

            @Override
            public void run() {

                jsonObject = new JSONObject();
                messageContent = new CMessage();
                messageContent.Id = UUID.randomUUID().toString();
                messageContent.Type = MESSAGE_TYPE.BEFORE_SHOW_PAGE;
                messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                try {
                    jsonObject.put("PageType", pageType);

                    getEntrancePageNameResult = __MoYoClient.getEntrancePageName(pageType);
                    if (getEntrancePageNameResult.first == E_ERROR_CODE.OK) {
                        jsonObject.put("EntrancePage", getEntrancePageNameResult.second);
                    } else {
                        jsonObject.put("EntrancePage", pageType.toString());
                    }

                    // OK is put only after the data has been built. If anything above throws, the
                    // message that is sent carries MESSAGE but no ERROR_CODE from this method.
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                } catch (Exception exception) {
                    errorMessage = String.format("Has some error, error message:[%s].", exception);
                    Log.e(MODULE_NAME, errorMessage);

                    messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                } finally {
                    // finally still sends the partly built message, so JavaScript is told of the
                    // page event even when building its data failed.
                    CMoYoInternalJSBridge.this.sendMessageToJSClient(messageContent);
                }
            }
        });
    }

    /**
     * 处理用户信息改变消息
     * @param userData 用户数据
     */
    private void processUserDataChangedMessage(String userData) {
        try {
            // Parsing runs on the receiver's thread, not in a posted task. Only the send is
            // deferred, through sendMessageToJSClient. Input that is not a JSON array throws, is
            // logged, and nothing is sent. For example, "[]" sends an empty array as DATA.
            JSONArray jsonArray = new JSONArray(userData);

            CMessage messageContent = new CMessage();
            messageContent.Id = UUID.randomUUID().toString();
            messageContent.Type = MESSAGE_TYPE.ON_USER_DATA_CHANGED;
            messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

            messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
            messageContent.Parameters.put(CResult.DATA, jsonArray);

            sendMessageToJSClient(messageContent);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Process user data:[%s] failed, error message:[%s].", userData, e));
        }
    }

    /**
     * 处理页面完成消息
     * @param pageType 页面类型
     */
    private void processPageFinishedMessage(final Integer pageType) {
        // Mirrors processBeforeShowPageMessage with type ON_PAGE_FINISHED. It uses the same
        // fallback of the numeric type as the entrance name.
        CTool.postTask(new Runnable() {

            JSONObject jsonObject;
            CMessage messageContent;
            String errorMessage;
            Pair<E_ERROR_CODE, String> getEntrancePageNameResult;

            @Override
            public void run() {
                jsonObject = new JSONObject();
                messageContent = new CMessage();
                messageContent.Id = UUID.randomUUID().toString();
                messageContent.Type = MESSAGE_TYPE.ON_PAGE_FINISHED;
                messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                try {
                    jsonObject.put("PageType", pageType);

                    getEntrancePageNameResult = __MoYoClient.getEntrancePageName(pageType);
                    if (getEntrancePageNameResult.first == E_ERROR_CODE.OK) {
                        jsonObject.put("EntrancePage", getEntrancePageNameResult.second);
                    } else {
                        jsonObject.put("EntrancePage", pageType.toString());
                    }

                    // As in the before-show path, OK is set only on success. A failed build sends
                    // MESSAGE without an ERROR_CODE set here.
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                } catch (Exception exception) {
                    errorMessage = String.format("Has some error, error message:[%s].", exception);
                    Log.e(MODULE_NAME, errorMessage);

                    messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                } finally {
                    // The finished-page event is always sent from finally, once the task runs,
                    // whether or not the data was built.
                    CMoYoInternalJSBridge.this.sendMessageToJSClient(messageContent);
                }
            }
        });
    }

    /**
     * 处理通知客户端关闭页面的结果
     * @param pageType 页面类型
     */
    private void notifyClientPageClosed(final Integer pageType) {
        // Reports a closed page to JavaScript with type ON_PAGE_CLOSED. The entrance page name is
        // optional in this message.
        CTool.postTask(new Runnable() {

            JSONObject jsonObject;
            CMessage messageContent;
            String errorMessage;
            Pair<E_ERROR_CODE, String> getEntrancePageNameResult;

            @Override
            public void run() {

                jsonObject = new JSONObject();
                messageContent = new CMessage();
                messageContent.Id = UUID.randomUUID().toString();
                messageContent.Type = MESSAGE_TYPE.ON_PAGE_CLOSED;
                messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                try {
                    jsonObject.put("PageType", pageType);

                    getEntrancePageNameResult = __MoYoClient.getEntrancePageName(pageType);
                    // There is no else branch. When the lookup fails, the data is just
                    // {"PageType":n}, with no EntrancePage key, unlike the need-show, before-show
                    // and finished events.
                    if (getEntrancePageNameResult.first == E_ERROR_CODE.OK) {
                        jsonObject.put("EntrancePage", getEntrancePageNameResult.second);
                    }

                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                } catch (Exception exception) {
                    errorMessage = String.format("Has some error, error message:[%s].", exception);
                    Log.e(MODULE_NAME, errorMessage);

                    messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                } finally {
                    // Sent from finally, so JavaScript learns about the close even when the data
                    // build threw part way.
                    CMoYoInternalJSBridge.this.sendMessageToJSClient(messageContent);
                }
            }
        });
    }

    /**
     * 发送视频播放完成消息
     * @param placement 广告位
     */
    private void sendVideoCompleteMessage(final String placement) {

        // Builds the ON_REWARD_AD_COMPLETE event with the placement and, when available, the user
        // level information. Unlike the page events, a thrown exception here means nothing is
        // sent.
        CTool.postTask(new Runnable() {

            JSONObject dataJSONObject;
            CMessage messageContent;
            Pair<E_ERROR_CODE, JSONObject> getUserLevelInformationResult;

            @Override
            public void run() {

                try {
                    dataJSONObject = new JSONObject();
                    dataJSONObject.put("placement", placement);

                    // 获取用户等级信息
                    getUserLevelInformationResult = __MoYoClient.getUserLevelInformation();
                    // A failed level lookup is only logged. The event is still sent, just without
                    // "UserLevelInfo", so JavaScript must treat that key as optional.
                    if (getUserLevelInformationResult.first != E_ERROR_CODE.OK) {
                        Log.e(MODULE_NAME, String.format(
                                "Get user level information failed, error code:[%s].",
                                getUserLevelInformationResult.first));

                    } else {
                        dataJSONObject.put("UserLevelInfo", getUserLevelInformationResult.second);
                    }

                    // The message is created after the data is complete, so an exception from a
                    // JSON put skips straight to the catch and no half-built event leaves.
                    messageContent = new CMessage();
                    messageContent.Id = UUID.randomUUID().toString();
                    messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_COMPLETE;
                    messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, dataJSONObject);

                    // 发送消息到客户端
                    sendMessageToJSClient(messageContent);
                } catch (Exception exception) {
                    // Any exception ends the task after logging. No error message is pushed to
                    // JavaScript for this event.
                    Log.e(MODULE_NAME, String.format(
                            "Send message to client failed, error message:[%s].",
                            exception));
                }
            }
        });
    }

    /**
     * 发送视频没准备好消息
     * @param placement 广告位
     */
    private void sendVideoNotReadyMessage(final String placement) {
        // A reduced form of sendVideoCompleteMessage. The data holds only the placement under type
        // ON_REWARD_AD_NOT_READY, with no user level lookup.
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null placement makes put remove the key, so the data can arrive as {}.
                    JSONObject dataJSONObject = new JSONObject();
                    dataJSONObject.put("placement", placement);

                    CMessage messageContent = new CMessage();
                    messageContent.Id = UUID.randomUUID().toString();
                    messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_NOT_READY;
                    messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, dataJSONObject);

                    // 发送消息到客户端
                    sendMessageToJSClient(messageContent);
                } catch (Exception exception) {
                    Log.e(MODULE_NAME, String.format(
                            "Send message to client failed, error message:[%s].",
                            exception));
                }
            }
        });
    }
    //endregion

    //region @JavascriptInterface method
    /**
     * 异步调用处理请求
     * @param jsonRequest 请求JSON字符串
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String processMessageAsync(String jsonRequest) {
        // WebView calls @JavascriptInterface methods on a thread of its own, not the UI thread.
        // This wrapper only delegates, so the returned string reports acceptance of the request,
        // not the handler's outcome.
        return __processMessageAsync(jsonRequest);
    }
    //endregion

    /**
     * 异步调用处理请求
     * @param jsonRequest 请求JSON字符串
     * @return 执行结果字符串
     */
    private String __processMessageAsync(String jsonRequest) {

        // The synchronous result returned to JavaScript. The real reply arrives later as a
        // separate message through window.MoYoClient.processMessage.
        CResult result = new CResult();
        // The request must be JSON object text. On decode failure, the ordinal of the decoder's
        // own error code is returned with a fixed message, and nothing is dispatched.
        Pair<E_ERROR_CODE, JSONObject> jsonDecodeResult = CTool.convertStringToJSONObject(jsonRequest);
        if (jsonDecodeResult.first != E_ERROR_CODE.OK) {
            result.setErrorCode(jsonDecodeResult.first.ordinal());
            result.setMessage("JSON Decoded failed.");
            return result.getEncodedData().toString();
        }

        try {
            JSONObject jsonObject = jsonDecodeResult.second;
            CMessage callMessageContent = new CMessage();
            // CMessage.parse fills Type and the other fields from the object. A non-OK code is
            // returned to JavaScript as its ordinal, along with the original request text for
            // diagnosis.
            E_ERROR_CODE errorCode = callMessageContent.parse(jsonObject);
            if (errorCode != E_ERROR_CODE.OK) {
                String errorMessage = String.format(
                        "Parse message:[%s] failed, error code:[%s].",
                        jsonRequest,
                        errorCode.toString());

                Log.e(MODULE_NAME, errorMessage);

                result.setErrorCode(errorCode.ordinal());
                result.setMessage(errorMessage);
                return result.getEncodedData().toString();
            }

            // Only schedules dispatch. An unknown Type or a failing handler is discovered later,
            // inside the posted task, and is only logged.
            __callProcessMessageAsyncMethod(callMessageContent);

            // OK here means "accepted for dispatch". For example, a well-formed message with an
            // unregistered Type still gets OK, and then no reply ever arrives.
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
            return result.getEncodedData().toString();
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Execute async method:[%s] failed, error message:[%s].",
                    jsonRequest,
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            // Reached only when something between decoding and posting throws. The same code is
            // used by two other bridge calls, so the message text is what tells the cases apart.
            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_NATIVE_FUNCTION_FAILED.ordinal());
            result.setMessage(errorMessage);
            return result.getEncodedData().toString();
        }

    }

    /**
     * 调用处理请求异步方法
     * @param messageContent 消息内容
     */
    private void __callProcessMessageAsyncMethod(final CMessage messageContent) {
        // The first of three posted hops for an async request: the lookup and invoke here, the
        // handler's own task, then sendMessageToJSClient's task.
        CTool.postTask(new Runnable() {

            Pair<E_ERROR_CODE, Method> getMethodResult;
            Method processMethod;
            String errorMessage;

            @Override
            public void run() {
                try {
                    // The table read takes the read lock inside getMethod, so this lookup can run
                    // alongside other dispatches.
                    getMethodResult = getMethod(messageContent.Type);
                    if (getMethodResult.first != E_ERROR_CODE.OK) {
                        errorMessage = String.format(
                                "Get process message async method:[%s] not exist.",
                                messageContent.Type);

                        Log.e(MODULE_NAME, errorMessage);
                        // Returns without telling JavaScript. A request whose Type has no entry
                        // gets its acceptance result and then no reply.
                        return;
                    }

                    processMethod = getMethodResult.second;
                    // The handlers are private, so access must be enabled before invoke. Within
                    // the same class invoke would also work without it, but the call keeps
                    // reflection from rejecting them.
                    processMethod.setAccessible(true);
                    // Each handler takes exactly one CMessage and is invoked on this instance. An
                    // exception thrown inside invoke arrives wrapped in InvocationTargetException
                    // and is logged by the catch below.
                    processMethod.invoke(CMoYoInternalJSBridge.this, messageContent);
                } catch (Exception exception) {
                    // The message is logged with its Type, so a failing handler can be traced back
                    // to the request kind.
                    errorMessage = String.format("Execute process message async method:<%d> failed, error message:[%s].",
                            messageContent.Type,
                            exception);

                    Log.e(MODULE_NAME, errorMessage);
                }
            }
        });
    }

    /**
     * 获取方法表中的方法
     * @param messageType 消息类型
     * @return 方法
     */
    private Pair<E_ERROR_CODE, Method> getMethod(Integer messageType) {
        try {
            // The read lock lets any number of dispatch tasks read at once, while blocking only
            // during the constructor's write.
            __AsyncMethodTableReadWriteLock.readLock().lock();

            // containsKey is checked before get, so a missing type returns ERROR_METHOD_NOT_EXIST
            // instead of an OK pair holding null.
            if (!__AsyncMethodTable.containsKey(messageType)) {
                Log.e(MODULE_NAME, String.format("Message type:[%d] invalid.", messageType));
                return new Pair<>(E_ERROR_CODE.ERROR_METHOD_NOT_EXIST, null);
            }
            // The returned Method is the shared entry from the table. Callers change only its
            // accessibility flag, never the table.
            return new Pair<>(E_ERROR_CODE.OK, __AsyncMethodTable.get(messageType));
        } catch (Exception exception) {
            Log.e(
                    MODULE_NAME,
                    String.format(
                            "Get message type:[%d] process method failed, error message:[%s].",
                            messageType,
                            exception.getMessage()));

            // Any unexpected exception becomes ERROR_GET_METHOD_FAILED with a null method, which
            // __callProcessMessageAsyncMethod treats the same as a missing type.
            return new Pair<>(E_ERROR_CODE.ERROR_GET_METHOD_FAILED, null);
        } finally {
            // Released in finally, so every return path above, including the not-found return,
            // gives the lock back.
            __AsyncMethodTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * 初始化Message处理器
     */
    private void initMessageProcessor() {

        // The guard makes repeated calls reuse the first processor. The constructor is the only
        // caller shown, so exactly one processor exists per bridge.
        if (__MessageProcessor == null) {
            __MessageProcessor = new CMessageProcessor(__MoYoClient);
        }
    }

    /**
     * 初始化需要异步处理的方法表
     * @return 初始化结果
     */
    private E_ERROR_CODE initMessageProcessAsyncMethodTable() {

        // Returns OK when every lookup succeeded, or ERROR_INIT_STRATEGY_CHECK_METHOD_TABLE_FAILED
        // if any getDeclaredMethod threw. The constructor does not branch on it.
        E_ERROR_CODE result;
        try {
            // The write lock excludes readers while the table is filled. No dispatch task can
            // exist yet, but it keeps getMethod's reads consistent with these writes.
            __AsyncMethodTableReadWriteLock.writeLock().lock();

            // 消息类型 -> 处理方法（按方法名反射查找）
            __AsyncMethodTable.put(
                    MESSAGE_TYPE.QUERY_MESSAGES,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__queryMessage", CMessage.class));

            // Each entry is found by exact method name and a single CMessage parameter. Renaming a
            // handler or changing its signature makes this lookup throw, and that type and every
            // entry after it are left out.
            __AsyncMethodTable.put(
                    MESSAGE_TYPE.READ_MESSAGES,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__readMessage", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.QUERY_CASH_CONF,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__queryCashConf", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.CREATE_CASH_ORDER,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__createCashOrder", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.QUERY_CASH_ORDERS,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__queryCashOrders", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.WITHDRAW_CHECK,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__withdrawCheck", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.RATING,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__rating", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.GET_STRATEGY,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__getStrategy", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.CHECK_STRATEGY,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__checkStrategy", CMessage.class));

            // The type name and the method name differ here: FRIEND_LIST maps to __friendsList.
            // The string must match the method below, not the constant.
            __AsyncMethodTable.put(
                    MESSAGE_TYPE.FRIEND_LIST,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__friendsList", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.SHARE,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__share", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.LOG_EVENT,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__logEvent", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.OPEN_GOOGLE_PLAY,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__openGooglePlay", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.SHOW_TOAST_MESSAGE,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__showToastMessage", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.SHOW_MOYO_AD,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__showMoYoAd", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.SHOW_ENTRANCE_PAGE,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__showEntrancePage", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.SET_VALUE,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__setValue", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.REDUCE_VALUE,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__reduceValue", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.ADD_VALUE,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__addValue", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.GET_VALUE,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__getValue", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.GET_TASK_LIST,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__getTaskList", CMessage.class));

            // UPDATE_TASK maps to __updateTaskNum, another case where the registered name does not
            // follow the constant.
            __AsyncMethodTable.put(
                    MESSAGE_TYPE.UPDATE_TASK,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__updateTaskNum", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.UPDATE_COUNTER,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__updateCounter", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.VIBRATE,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__vibrate", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.GET_PAGE_STYLE,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__getPageStyle", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.CLOSE_MINI_GAME,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__closeMiniGame", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.GET_MINI_GAME_CONFIG,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__getMiniGameConfig", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.GET_MINI_GAME_REWARD,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__getMiniGameReward", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.GET_FRIEND_PAY_CONF,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__getFriendPayConf", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.SHOW_REWARD_AD,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__showRewardAd", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.SHOW_BANNER_AD,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__showBannerAd", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.SHOW_MREC_AD,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__showMRECAd", CMessage.class));

            __AsyncMethodTable.put(
                    MESSAGE_TYPE.SHOW_INTERSTITIAL_AD,
                    CMoYoInternalJSBridge.class.getDeclaredMethod("__showInterstitialAd", CMessage.class));

            // Reached only if all thirty lookups succeeded. A failure part way keeps the entries
            // already put, and the ones after it are never added.
            result = E_ERROR_CODE.OK;
        } catch (Exception exception) {
            Log.e(MODULE_NAME, String.format("Init async check method table failed,error message:[%s].", exception.getMessage()));
            // On failure the partial table stays in use, so the types registered before the
            // failing entry still dispatch normally.
            result = E_ERROR_CODE.ERROR_INIT_STRATEGY_CHECK_METHOD_TABLE_FAILED;
        } finally {
            // Unlocking in finally keeps the write lock from staying held after a failed lookup,
            // which would block every later getMethod.
            __AsyncMethodTableReadWriteLock.writeLock().unlock();
        }

        return result;
    }

    /**
     * 发送消息到JavaScript客户端
     * @param message 消息
     */
    private void sendMessageToJSClient(final CMessage message) {

        // Every outgoing message passes through here. The encoding and the handoff to the
        // interface run in one more posted task, after the one that built the message.
        CTool.postTask(new Runnable() {

            String content;
            Pair<E_ERROR_CODE, String> jsonEncodeResult;

            @Override
            public void run() {
                try {
                    // A missing bridge interface drops the message after logging. Nothing is
                    // queued for later delivery.
                    if (__IMoYoInternalJSBridge == null) {
                        Log.e(MODULE_NAME, "IMoYoInternalJSBridge interface is null.");
                        return;
                    }

                    // toJSON returns an error code and the text. A non-OK code drops the message,
                    // so JavaScript hears nothing for that event or reply.
                    jsonEncodeResult = message.toJSON();
                    if (jsonEncodeResult.first != E_ERROR_CODE.OK) {

                        Log.e(MODULE_NAME, String.format("Message encode failed, error code:[%s].", jsonEncodeResult.first));
                        return;
                    }

                    // JSONObject.quote turns the JSON text into a quoted, escaped string literal,
                    // so JavaScript receives a string it must parse itself. For example,
                    // {"Id":"a"} becomes window.MoYoClient.processMessage("{\"Id\":\"a\"}").
                    content = String.format("%s(%s)", message.CallbackEvent, JSONObject.quote(jsonEncodeResult.second));
                    // The interface decides how the expression reaches the page. This class only
                    // builds the script text.
                    __IMoYoInternalJSBridge.sendMessageToJSClient(content);
                } catch (Exception exception) {
                    // The failure log calls message.toJSON() again, so the log shows the encoder's
                    // pair as well as the exception.
                    Log.e(MODULE_NAME, String.format(
                            "Send message:[%s] to client failed, error message:[%s].",
                            message.toJSON(),
                            exception));
                }
            }
        });
    }

    /**
     * 查询消息
     * @param callMessageContent 调用消息
     */
    private void __queryMessage(CMessage callMessageContent) {
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // The template shared by all the async handlers: ask the processor for a reply to
                // the call message, point the reply at the JavaScript callback, then send it. The
                // reply's Id and Type come from the processor.
                resultMessageContent = __MessageProcessor.queryMessage(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 读消息
     * @param callMessageContent 调用消息
     */
    private void __readMessage(final CMessage callMessageContent) {
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // Same pattern for READ_MESSAGES. The incoming message, including its Parameters,
                // is passed to the processor whole.
                resultMessageContent = __MessageProcessor.readMessage(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 查询现金配置文件信息请求
     * @param callMessageContent 调用消息
     */
    private void __queryCashConf(CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // Cash configuration query. Replacing CallbackEvent after the processor returns
                // means any callback the processor set is ignored.
                resultMessageContent = __MessageProcessor.queryCashConf(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 创建现金订单请求
     * @param callMessageContent 调用消息
     */
    private void __createCashOrder(CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // CREATE_CASH_ORDER by message. This is separate from the createCashOrder and
                // createCashOrderV2 bridge methods, which call the client directly.
                resultMessageContent = __MessageProcessor.createCashOrder(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 查询现金订单列表请求
     * @param callMessageContent 调用消息
     */
    private void __queryCashOrders(CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // The registered QUERY_CASH_ORDERS handler calls the processor's queryCashOrder,
                // which has the singular name.
                resultMessageContent = __MessageProcessor.queryCashOrder(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 提现检查请求
     * @param callMessageContent 调用消息
     */
    private void __withdrawCheck(CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // WITHDRAW_CHECK by message. The synchronous withdrawCheck bridge method instead
                // sends a parsed JSON object and a callback id straight to the client.
                resultMessageContent = __MessageProcessor.withdrawCheck(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 评分请求
     * @param callMessageContent 调用消息
     */
    private void __rating(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // RATING by message. The rating bridge method further down passes star, event,
                // redirect flag and comment as separate arguments instead.
                resultMessageContent = __MessageProcessor.rating(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 获取策略信息请求
     * @param callMessageContent 调用消息
     */
    private void __getStrategy(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // Strategy fetch. The reply goes back through the shared callback event, like
                // every other handler.
                resultMessageContent = __MessageProcessor.getStrategy(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 检测策略请求
     * @param callMessageContent 调用消息
     */
    private void __checkStrategy(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // Strategy check, which parallels checkStrategyInstance on the synchronous side.
                resultMessageContent = __MessageProcessor.checkStrategy(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 获取朋友列表请求
     * @param callMessageContent 请求内容
     */
    private void __friendsList(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // The reply for FRIEND_LIST, produced by the processor's friendsList.
                resultMessageContent = __MessageProcessor.friendsList(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 分享请求
     * @param callMessageContent 请求消息内容
     */
    private void __share(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // SHARE by message. The synchronous share method ignores its argument and calls
                // the client's share() in a posted task.
                resultMessageContent = __MessageProcessor.share(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }


    /**
     * 记录事件请求
     * @param callMessageContent 请求消息内容
     */
    private void __logEvent(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // LOG_EVENT by message. The reply is still sent back to JavaScript, unlike the
                // synchronous logEvent, which returns before the event is recorded.
                resultMessageContent = __MessageProcessor.logEvent(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }


    /**
     * 打开google play请求
     * @param callMessageContent 请求消息
     */
    private void __openGooglePlay(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // Opening the store by message. The processor produces the reply describing the
                // outcome.
                resultMessageContent = __MessageProcessor.openGooglePlay(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 显示Toast消息请求
     * @param callMessageContent 请求消息内容
     */
    private void __showToastMessage(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // Toast by message. It is handled through the processor rather than the client's
                // showToastMessage used by the synchronous method.
                resultMessageContent = __MessageProcessor.showToastMessage(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }


    /**
     * 显示Moyo Game广告
     * @param callMessageContent 请求消息内容
     */
    private void __showMoYoAd(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Shows the SDK's own ad through the processor, with type SHOW_MOYO_AD.
                resultMessageContent = __MessageProcessor.showMoYoAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }


    /**
     * 打开内部页面
     * @param callMessage 请求消息内容
     */
    private void __showEntrancePage(final CMessage callMessage){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // SHOW_ENTRANCE_PAGE by message. The parameter is named callMessage here, but it
                // plays the same role as in the other handlers.
                resultMessageContent = __MessageProcessor.showEntrancePage(callMessage);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 设置值请求
     * @param callMessageContent 请求消息内容
     */
    private void __setValue(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // The value handlers (set, reduce, add, get) differ only in which processor method
                // builds the reply.
                resultMessageContent = __MessageProcessor.setValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 减少值请求
     * @param callMessageContent 请求消息内容
     */
    private void __reduceValue(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Reduce request. Any bounds on the stored value are the processor's concern, not
                // this bridge's.
                resultMessageContent = __MessageProcessor.reduceValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 增加值请求
     * @param callMessageContent 请求消息内容
     */
    private void __addValue(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Add request, paired with reduce. The reply carries whatever the processor
                // computed.
                resultMessageContent = __MessageProcessor.addValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 获取值请求
     * @param callMessageContent 请求消息内容
     */
    private void __getValue(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Get request. It is read-only here, though it takes the same three-hop path as
                // the writes.
                resultMessageContent = __MessageProcessor.getValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 获取任务列表请求
     * @param callMessageContent 请求消息内容
     */
    private void __getTaskList(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // Task list fetch for GET_TASK_LIST.
                resultMessageContent = __MessageProcessor.getTaskList(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 更新任务数量请求
     * @param callMessageContent 请求消息内容
     */
    private void __updateTaskNum(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Registered under UPDATE_TASK. The processor method is updateTaskNum.
                resultMessageContent = __MessageProcessor.updateTaskNum(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 更新计数器请求
     * @param callMessageContent 请求消息内容
     */
    private void __updateCounter(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Counter update for UPDATE_COUNTER.
                resultMessageContent = __MessageProcessor.updateCounter(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 振动请求
     * @param callMessageContent 请求消息内容
     */
    private void __vibrate(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Vibration request. The device action and its reply both come from the processor.
                resultMessageContent = __MessageProcessor.vibrate(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 获取页面样式请求
     * @param callMessageContent 请求消息内容
     */
    private void __getPageStyle(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;

            @Override
            public void run() {

                // Page style query for GET_PAGE_STYLE.
                resultMessageContent = __MessageProcessor.getPageStyle(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }


    /**
     * 获取小游戏配置请求
     * @param clientMessage 请求消息内容
     */
    private void __getMiniGameConfig(final CMessage clientMessage){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Mini game configuration request, for GET_MINI_GAME_CONFIG.
                resultMessageContent = __MessageProcessor.getMiniGameConfig(clientMessage);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }


    /**
     * 获取小游戏奖励请求
     * @param clientMessage 请求消息内容
     */
    private void __getMiniGameReward(final CMessage clientMessage){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Mini game reward request, for GET_MINI_GAME_REWARD.
                resultMessageContent = __MessageProcessor.getMiniGameReward(clientMessage);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }


    /**
     * 获取朋友支付配置请求
     * @param callMessageContent 请求消息内容
     */
    private void __getFriendPayConf(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Friend pay configuration, for GET_FRIEND_PAY_CONF.
                resultMessageContent = __MessageProcessor.getFriendPayConf(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 显示激励广告请求
     * @param callMessageContent 请求消息内容
     */
    private void __showRewardAd(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Reward ad by message. The synchronous showRewardAd method uses the client's
                // showRewardedAdOnUIThread instead.
                resultMessageContent = __MessageProcessor.showRewardAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }


    /**
     * 显示横幅广告请求
     * @param callMessageContent 请求消息内容
     */
    private void __showBannerAd(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                resultMessageContent = __MessageProcessor.showBannerAd(callMessageContent);
                // Banner ad request, for SHOW_BANNER_AD.
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }


    /**
     * 显示MREC广告请求
     * @param callMessageContent 请求消息内容
     */
    private void __showMRECAd(final CMessage callMessageContent){
        // Registered under type 2300; the MREC processor call replies with its own type.
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                resultMessageContent = __MessageProcessor.showMRECAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }


    /**
     * 显示插页广告请求
     * @param callMessageContent 请求消息内容
     */
    private void __showInterstitialAd(final CMessage callMessageContent){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // Interstitial ad by message, which parallels the synchronous showInterstitialAd.
                resultMessageContent = __MessageProcessor.showInterstitialAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }


    /**
     * 关闭小游戏请求
     * @param clientMessage 请求消息内容
     */
    private void __closeMiniGame(final CMessage clientMessage){
        CTool.postTask(new Runnable() {

            CMessage resultMessageContent;
            @Override
            public void run() {

                // CLOSE_MINI_GAME by message. The reply is delivered through the shared callback
                // event.
                resultMessageContent = __MessageProcessor.closeMiniGame(clientMessage);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                CMoYoInternalJSBridge.this.sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    //region @JavascriptInterface method
    /**
     * 关闭页面
     * @param jsonRequest 请求JSON字符串
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String closePage(String jsonRequest) {
        // All of the synchronous bridge methods below follow this shape: build a CResult, refuse
        // when the client is missing or not initialised, do the work, and map any exception to a
        // method-specific error code.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "closePage"));
        try {
            // The not-init check comes before parsing, so an uninitialised client answers
            // ERROR_SDK_NOT_INIT even for malformed JSON.
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            // A malformed request throws here and is reported as ERROR_CALL_CLOSE_PAGE_FAILED, not
            // as a missing-field error.
            JSONObject jsonObject = new JSONObject(jsonRequest);
            if (!jsonObject.has(PARAMETER_FIELD_SOURCE_PAGE_TYPE)) {
                String errorMessage = String.format("Not found:[%s].", PARAMETER_FIELD_SOURCE_PAGE_TYPE);
                Log.e(MODULE_NAME, errorMessage);

                result.setErrorCode(E_ERROR_CODE.ERROR_NO_SOURCE_PAGE.ordinal());
                result.setMessage(errorMessage);
                return result.toJson().toString();
            }

            // getInt throws when SourcePageType cannot be read as an int, and that throw also
            // lands in the catch. For example, {"SourcePageType":4} closes page type 4.
            Integer sourcePageType = jsonObject.getInt(PARAMETER_FIELD_SOURCE_PAGE_TYPE);
            __MoYoClient.closePage(sourcePageType);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call close page failed, error message:[%s].",
                    exception);
            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_CLOSE_PAGE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            // The return in finally replaces every earlier return in this method. Those earlier
            // returns use the same result, so the string is the same, and any throwable escaping
            // the catch is discarded in favour of this result.
            return result.toJson().toString();
        }
    }

    /**
     * 展示入口页面
     * @param jsonRequest 请求JSON字符串
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String showEntrancePage(String jsonRequest) {
        // Unlike showPage, the raw request string goes straight to the client, which does its own
        // parsing and picks the result code.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "showLoginPage"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            // The client's error code is returned as is, so this method reports the outcome of the
            // show call rather than just acceptance.
            E_ERROR_CODE errorCode = __MoYoClient.showEntrancePage(jsonRequest);
            result.setErrorCode(errorCode.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call show entrance page:[%s] failed, error message:[%s].",
                    jsonRequest,
                    exception);
            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_SHOW_ENTRANCE_PAGE_INSTANCE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 展示页面
     * @param jsonRequest 请求JSON字符串
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String showPage(String jsonRequest) {
        // -1 is the target used when the request has no TargetPageType, and it is passed to the
        // client unchanged.
        Integer targetPageTypeValue = -1;
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "showLoginPage"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            // Only SourcePageType is required. For example, {"SourcePageType":1} calls showPage(1,
            // -1, null).
            JSONObject jsonObject = new JSONObject(jsonRequest);
            if (!jsonObject.has(PARAMETER_FIELD_SOURCE_PAGE_TYPE)) {
                String errorMessage = String.format("Not found:[%s].", PARAMETER_FIELD_SOURCE_PAGE_TYPE);
                Log.e(MODULE_NAME, errorMessage);

                result.setErrorCode(E_ERROR_CODE.ERROR_NO_SOURCE_PAGE.ordinal());
                result.setMessage(errorMessage);
                return result.toJson().toString();
            }


            Integer sourcePageTypeValue = jsonObject.getInt(PARAMETER_FIELD_SOURCE_PAGE_TYPE);
            if (jsonObject.has(PARAMETER_FIELD_TARGET_PAGE_TYPE)) {
                targetPageTypeValue = jsonObject.getInt(PARAMETER_FIELD_TARGET_PAGE_TYPE);
            }

            String parameterDataValue = null;
            if (jsonObject.has(PARAMETER_FIELD_PARAMETER_DATA)) {
                // ParameterData is read as a string here. The popup cash-out method instead
                // requires a JSON object and serialises it before passing it on.
                parameterDataValue = jsonObject.getString(PARAMETER_FIELD_PARAMETER_DATA);
            }

            __MoYoClient.showPage(sourcePageTypeValue, targetPageTypeValue, parameterDataValue);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call show page failed, error message:[%s].",
                    exception);
            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_SHOW_PAGE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 获得语言
     * @param callbackMethod 回调
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String getLanguage(int callbackMethod) {
        // Only a null client is refused here. The language request goes through even before the
        // client reports init.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "getLanguage"));
        try {
            if (__MoYoClient == null) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            // The int is passed through unchanged. The client owns how the answer reaches
            // JavaScript, and OK here only means the call returned without throwing.
            __MoYoClient.getLanguage(callbackMethod);

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call get language failed, error message:[%s].",
                    exception);
            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_GET_LANGUAGE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 获取分流数据信息
     * @param callbackMethod 回调
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String getDiversionData(int callbackMethod) {
        // Requires an initialised client. The diversion data is delivered by the client against
        // callbackMethod, not in this result.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "getDiversionData"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.getDiversionData(callbackMethod);

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call get diversion data failed, error message:[%s].",
                    exception);
            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_GET_DIVERSION_DATA_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 获取包信息
     * @param packageName 包名
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String getPackageInformation(String packageName) {

        // Returns the package details synchronously in the result's data, unlike most methods
        // here, which only start work.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "getPackageInformation"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            Pair<E_ERROR_CODE, CPackageInformation> getPackageInfoResult = __MoYoClient.getPackageInformation(packageName);
            // The lookup's code is copied into the result first. The branch below then adds either
            // a message or the data.
            result.setErrorCode(getPackageInfoResult.first.ordinal());
            if (getPackageInfoResult.first != E_ERROR_CODE.OK) {
                String errorMessage = String.format(
                        "Get package:[%s] information failed, error code:[%s].",
                        packageName,
                        getPackageInfoResult.first);

                Log.e(MODULE_NAME, errorMessage);

                result.setMessage(errorMessage);
            } else {
                // Only the JSON half of the package information's toJSON pair is used as the
                // result data.
                result.setData(getPackageInfoResult.second.toJSON().second);
            }
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Get package:[%s] information failed, error message:[%s].",
                    packageName,
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_GET_PACKAGE_INFORMATION_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 打开游戏社区
     * @param url 参数
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String openGameCommunity(String url) {
        // The url parameter is opened by the client's system-browser call. The browser's result
        // code becomes this method's code.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "openGameCommunity"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            E_ERROR_CODE openBrowserResult = __MoYoClient.openSystemBrowser(url);
            result.setErrorCode(openBrowserResult.ordinal());
            // A non-OK code keeps that code and only adds a message naming the url, so JavaScript
            // sees the specific browser error.
            if (openBrowserResult != E_ERROR_CODE.OK) {
                String errorMessage = String.format(
                        "Open :[%s] game community failed, error code:[%s].",
                        url,
                        openBrowserResult);

                Log.e(MODULE_NAME, errorMessage);

                result.setMessage(errorMessage);
            }
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Open game community failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_OPEN_GAME_COMMUNITY_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 打开google play商店
     * @param packageName 包名称
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String openGooglePlay(String packageName) {
        // Store opening by package name. OK means the client call returned, not that the store
        // opened.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "openGooglePlay"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.openGooglePlay(packageName);

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Open google play:[%s] failed, error message:[%s].",
                    packageName,
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_OPEN_GOOGLE_PLAY_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 获取支付配置
     * @param callbackMethod 回调
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String getPayConf(int callbackMethod) {
        // Pay configuration is delivered through the callback id. This result reports only whether
        // the request was made.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "getPayConf"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.getPayConf(callbackMethod);

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call get pay conf failed, error message:[%s].",
                    exception);
            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_GET_PAY_CONF_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 获取现金订单列表
     * @param callback 回调
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String queryCashOrders(int callback) {
        // Cash orders are queried through the callback id. Exceptions map to
        // ERROR_CALL_QUERY_CASH_ORDERS_FAILED.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "queryCashOrders"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.queryCashOrders(callback);

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call query cash orders failed, error message:[%s].",
                    exception);
            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_QUERY_CASH_ORDERS_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 获取用户信息数据
     * @param callback 回调
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String getUserInformation(int callback) {
        // User information goes through the client's getUserInformationData with the callback id.
        // The log line uses another method's name.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "queryCashOrders"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.getUserInformationData(callback);

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Get user information failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_GET_USER_INFORMATION_DATA_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 提现查询
     * @param jsonParams JSON参数
     * @param callback 回调
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String withdrawCheck(String jsonParams, int callback) {
        JSONObject requestJson;
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "withdrawCheck"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            // The parameters must be JSON object text. A parse error and a client exception both
            // report ERROR_WITHDRAW_CHECK_FAILED with a "JSON decode" message.
            requestJson = new JSONObject(jsonParams);
            __MoYoClient.withdrawCheck(requestJson, callback);

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "JSON decode:[%s] failed, error message:[%s].",
                    jsonParams,
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_WITHDRAW_CHECK_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 记录事件
     * @param event 事件名
     * @param value 事件值
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String logEvent(final String event, final String value) {
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "logEvent"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            // Logging is posted rather than called inline. OK is returned before the event is
            // recorded, and a failure inside the client call never reaches this catch.
            CTool.postTask(new Runnable() {
                @Override
                public void run() {
                    __MoYoClient.logEvent(event, value);
                }
            });

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Log event:[%s,%s] failed, error message:[%s].",
                    event,
                    value,
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_LOG_EVENT_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 获取问卷支付配置
     * @param callback 回调
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String getSurveyPayConf(int callback) {
        // Survey pay configuration, delivered through the callback id.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "getSurveyPayConf"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.getSurveyPayConf(callback);

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Get survey pay conf failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_GET_SURVEY_PAY_CONF_DATA_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 邮箱登陆
     * @param loginType 登陆类型
     * @param email 邮箱
     * @param password 密码
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String loginByEmail(int loginType, String email, String password) {
        // Only a null client is refused, so email login is allowed before init. The password is
        // passed on but not logged, while the email appears in the failure log.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "logEvent"));
        try {
            if (__MoYoClient == null) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.loginByEmail(loginType, email, password);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Login by email:[%s] failed, error message:[%s].",
                    email,
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_LOGIN_BY_EMAIL_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 谷歌登陆
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String loginByGoogle() {
        // Google login is also allowed before init. The client's returned code becomes the result
        // code.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "logEvent"));
        try {
            if (__MoYoClient == null) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            E_ERROR_CODE resultCode = __MoYoClient.loginUserGoogleAccount();
            result.setErrorCode(resultCode.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Login by google failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_LOGIN_BY_GOOGLE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 做问卷
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String doSurvey() {
        // Requires init. The survey call's own code is returned, so a refusal from the client
        // reaches JavaScript.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "doSurvey"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            E_ERROR_CODE errorCode = __MoYoClient.doSurvey();
            result.setErrorCode(errorCode.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Do survey failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_DO_SURVEY_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 创建现金订单
     * @param isQueue 为1时走pollCash流程
     * @param payType 支付类型
     * @param payAccount 支付账号
     * @param payeeName 收款人姓名
     * @param cashId 现金ID
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String createCashOrder(
            final int isQueue,
            final int payType,
            String payAccount,
            String payeeName,
            String cashId
        ) {
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "createCashOrder"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            // The four order fields are passed twice: as arguments and bundled in
            // additionalInformation under PayType, PayAccount, PayeeName and CashId.
            JSONObject additionalInformation = new JSONObject();
            additionalInformation.put("PayType", payType);
            additionalInformation.put("PayAccount", payAccount);
            additionalInformation.put("PayeeName", payeeName);
            additionalInformation.put("CashId", cashId);

            // Only an isQueue of exactly 1 takes the pollCash path. For example, 0 or 2 both go to
            // createCashOrder, which still receives isQueue.
            if (isQueue == 1) {
                __MoYoClient.pollCash(isQueue, payType, payAccount, payeeName, cashId, additionalInformation);
            } else {
                __MoYoClient.createCashOrder(isQueue, payType, payAccount, payeeName, cashId, additionalInformation);
            }

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call create cash order failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_CREATE_CASH_ORDER_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 分享
     * @param shareData 分享数据
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String share(final String shareData) {
        // The shareData argument is logged but not passed on. The client's share() takes no
        // arguments.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "share", shareData));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            // As with logEvent, the share call runs in a posted task, so OK returns before sharing
            // starts and its exceptions bypass this catch.
            CTool.postTask(new Runnable() {
                @Override
                public void run() {
                    __MoYoClient.share();
                }
            });

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call share failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_SHARE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 显示激励广告或评论弹窗
     *
     * @param placement 广告位
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String showRewardAdOrRateUs(String placement) {
        // The client decides between showing an ad and asking for a rating. Failures share the
        // reward-ad error code with showRewardAd.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "showRewardAd", placement));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.showRewardAdOrRateUs(placement);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call show reward ad failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_SHOW_REWARD_AD_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 显示激励广告
     *
     * @param placement 广告位
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String showRewardAd(String placement) {
        // The UI-thread variant of the client call is used, so this bridge thread does not touch
        // views itself.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "showRewardAd", placement));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.showRewardedAdOnUIThread(placement);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call show reward ad failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_SHOW_REWARD_AD_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 显示插页广告
     *
     * @param placement 广告位
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String showInterstitialAd(String placement) {
        // Interstitial ads also go through the client's UI-thread method, with a failure code of
        // their own.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "showInterstitialAd", placement));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.showInterstitialAdOnUIThread(placement);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call show interstitial ad failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_SHOW_INTERSTITIAL_AD_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 显示吐司消息
     * @param message 消息
     * @param duration 时长
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String showToastMessage(final String message, int duration) {
        // Only a null client is refused. The message and duration pass unchanged to the client's
        // toast call.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s,%d].", "showToastMessage", message, duration));
        try {
            if (__MoYoClient == null) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.showToastMessage(message, duration);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call show toast message failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_SHOW_TOAST_MESSAGE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 获取用户第三方登陆配置数据
     * @param loginType 参数
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String getUserThirdLoginConfigurationData(int loginType) {
        // Allowed before init. Failures report the generic ERROR_CALL_NATIVE_FUNCTION_FAILED, the
        // same code that processMessageAsync uses.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "getUserThirdLoginConfigurationData"));
        try {
            if (__MoYoClient == null) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.getUserThirdLoginConfigurationData(loginType);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call get user third login configuration data failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_NATIVE_FUNCTION_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 游戏更新
     *
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String update() {
        // Allowed before init. A failure here reports ERROR_OPEN_GOOGLE_PLAY_FAILED, the same code
        // as openGooglePlay, so only the message tells the two apart.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "update"));
        try {
            if (__MoYoClient == null) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.update();
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Open google play failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_OPEN_GOOGLE_PLAY_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 获取组配置文件
     *
     * @param callback 回调
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String getGroupConfig(int callback) {
        // Allowed before init. Failures share the generic native-function error code with
        // getUserThirdLoginConfigurationData.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "getGroupConfig", callback));
        try {
            if (__MoYoClient == null) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.getGroupConfig(callback);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call get group config failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_NATIVE_FUNCTION_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 请求消息
     * @param callback 回调
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String queryMessage(int callback) {
        // Requires init. The message list is delivered by the client through the callback id.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "queryMessage"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.queryMessage(callback);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call query message failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_QUERY_MESSAGE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 读消息
     * @param callback 回调
     * @param id 读消息id
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String readMessage(int callback, int id) {
        // Passes the callback id and the message id straight to the client. Exceptions map to
        // ERROR_READ_MESSAGE_FAILED.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%d,%d].", "readMessage", callback, id));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.readMessage(callback, id);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call read message failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_READ_MESSAGE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 打开google play评论界面
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String openGooglePlayRate() {
        // Allowed before init. It opens the store's rating view through the client.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "openGooglePlayRate"));
        try {
            if (__MoYoClient == null) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.openGooglePlayRate();
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Open google play rate failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_OPEN_GOOGLE_PLAY_RATE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 显示软键盘
     * @param height 键盘高度
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String showSoftKeyboard(int height) {
        // Only a null client is refused. The height is forwarded to the client unchanged.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "showSoftKeyboard"));
        try {
            if (__MoYoClient == null) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.showSoftKeyboard(height);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call show soft keyboard failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_SHOW_SOFT_KEYBOARD_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 评分
     * @param star 评分
     * @param event  事件
     * @param isRedirect 是否重定向
     * @param comment 评论
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String rating(int star, String event, int isRedirect, String comment) {
        // All four rating arguments are forwarded unchanged. isRedirect is an int flag, not a
        // boolean, on the JavaScript side.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%d,%s,%d,%s].", "rating", star, event, isRedirect, comment));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.rating(star, event, isRedirect, comment);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call rating failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_RATING_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 检测邀请码
     * @param callback 回调
     * @param code 邀请码
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String checkInviteCode(int callback, String code) {
        // The invite code goes to the client's validInvite with the callback id, where the result
        // is produced.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%d,%s].", "checkInviteCode", callback, code));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.validInvite(callback, code);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call check invite code failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_CHECK_INVITE_CODE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 获取策略实例
     * @param callback 回调
     * @param strategyName 策略名称
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String getStrategyInstance(int callback, String strategyName) {
        // Strategy lookup by name. The result comes back through the callback id.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%d,%s].", "getStrategy", callback, strategyName));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.getStrategyInstance(callback, strategyName);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call get strategy instance failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_GET_STRATEGY_INSTANCE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 检测策略实例
     * @param name 策略名称
     * @param data 策略数据
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String checkStrategyInstance(String name, String data) {
        // Passes the strategy name and its raw data string to the client's checkStrategy. Only the
        // name is logged.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "checkStrategyInstance", name));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.checkStrategy(name, data);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call check strategy instance failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_CHECK_STRATEGY_INSTANCE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 获取朋友列表
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String getFriendList() {

        // Friends are fetched with no callback id, so the client decides how the list reaches the
        // page.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "getFriendList"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.getFriendsList();
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call get friends list failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_GET_FRIENDS_LIST_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * steal请求
     * @param key 参数
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String steal(String key) {
        // The key is forwarded to the client's steal call unchanged.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "steal", key));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.steal(key);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call steal failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_STEAL_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }


    /**
     * 获取奖励广告金币
     * @param adChannel 广告渠道
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String showRewardAdGetMoney(String adChannel) {
        // The ad channel string is forwarded unchanged. The log line uses the name "steal" but the
        // error code is specific to this method.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "steal", adChannel));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.showRewardAdGetMoney(adChannel);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call reward ad get money failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_SHOW_REWARD_AD_GET_MONEY_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 切换语言
     * @param data 语言数据
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String changeLanguage(String data) {
        // Language data is forwarded as a raw string. The client does any parsing.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "changeLanguage", data));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.changeLanguage(data);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call change language failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_CHANGE_LANGUAGE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 退出登陆
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String logout() {
        // Logout requires init, unlike the two login methods, which only need a client.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "logout"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.logout();
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call logout failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_LOGOUT_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 设置音乐状态
     * @param flag 音乐开关
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String switchMusicOnOrOff(boolean flag) {
        // The music flag goes to the client. The music and sound switches use separate error
        // codes.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "switchMusicOnOrOff", flag));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.switchMusicOnOrOff(flag);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call switch music on or off failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_SWITCH_MUSIC_ON_OFF_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 设置音效状态
     * @param flag 音效开关
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String switchSoundOnOrOff(boolean flag) {
        // The sound flag goes to the client, mirroring switchMusicOnOrOff.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "switchSoundOnOrOff", flag));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.switchSoundOnOrOff(flag);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call switch sound on off failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_SWITCH_SOUND_ON_OFF_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 提交用户个人信息
     * @param personalInformation 个人信息
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String submitPersonalInformation(String personalInformation) {
        // The personal information string is forwarded unparsed, and it is logged at debug level
        // in full.
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s,%s].", "submitPersonalInformation", personalInformation));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            __MoYoClient.submitPersonalInformation(personalInformation);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call submitPersonalInformation failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_SUBMIT_PERSONAL_INFORMATION_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }
    //endregion

    /**
     * 展示提现弹窗页面
     * @param jsonRequest 请求JSON字符串
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String showPopupCashOutPage(String jsonRequest) {

        // Same as showPage except for ParameterData: it must be a JSON object, and it is
        // serialised back to text for the client.
        Integer targetPageTypeValue = -1;
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "showLoginPage"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            JSONObject jsonObject = new JSONObject(jsonRequest);
            if (!jsonObject.has(PARAMETER_FIELD_SOURCE_PAGE_TYPE)) {
                String errorMessage = String.format("Not found:[%s].", PARAMETER_FIELD_SOURCE_PAGE_TYPE);
                Log.e(MODULE_NAME, errorMessage);

                result.setErrorCode(E_ERROR_CODE.ERROR_NO_SOURCE_PAGE.ordinal());
                result.setMessage(errorMessage);
                return result.toJson().toString();
            }

            Integer sourcePageTypeValue = jsonObject.getInt(PARAMETER_FIELD_SOURCE_PAGE_TYPE);
            if (jsonObject.has(PARAMETER_FIELD_TARGET_PAGE_TYPE)) {
                targetPageTypeValue = jsonObject.getInt(PARAMETER_FIELD_TARGET_PAGE_TYPE);
            }

            JSONObject parameterDataValue = null;
            if (jsonObject.has(PARAMETER_FIELD_PARAMETER_DATA)) {
                // getJSONObject throws if ParameterData is present but not an object. That reports
                // ERROR_CALL_SHOW_PAGE_FAILED, so {"SourcePageType":1,"ParameterData":"x"} fails
                // while showPage would accept it.
                parameterDataValue = jsonObject.getJSONObject(PARAMETER_FIELD_PARAMETER_DATA);
            }

            // A missing ParameterData reaches the client as null, matching showPage's behaviour
            // for the same case.
            __MoYoClient.showPage(
                    sourcePageTypeValue,
                    targetPageTypeValue,
                    parameterDataValue != null ? parameterDataValue.toString() : null);
            result.setErrorCode(E_ERROR_CODE.OK.ordinal());
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call show popup cash out page failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_SHOW_PAGE_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }

    /**
     * 创建现金订单
     * @param jsonRequest JSON请求字符串
     * @return 执行结果字符串
     */
    @JavascriptInterface
    public String createCashOrderV2(String jsonRequest) {
        CResult result = new CResult();
        Log.d(MODULE_NAME, String.format("call function:[%s].", "createCashOrder"));
        try {
            if (__MoYoClient == null || !__MoYoClient.isInit()) {
                Log.e(MODULE_NAME, "MoYo not init.");
                result.setErrorCode(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
                result.setMessage("MoYo not init.");
                return result.toJson().toString();
            }

            // TextUtils.isEmpty treats null and "" alike, so both report ERROR_PARAMETER_IS_NULL
            // without calling the client.
            if (TextUtils.isEmpty(jsonRequest)) {
                Log.e(MODULE_NAME, "Parameter 'cashOrderData' is null.");
                result.setErrorCode(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal());
                result.setMessage("Parameter 'cashOrderData' is null.");
            } else {

                JSONObject jsonObject = new JSONObject(jsonRequest);
                // The whole parsed object goes to the single-argument createCashOrder. The field
                // layout is checked by the client, not here.
                __MoYoClient.createCashOrder(jsonObject);
                result.setErrorCode(E_ERROR_CODE.OK.ordinal());
            }
        } catch (Exception exception) {
            String errorMessage = String.format(
                    "Call create cash order failed, error message:[%s].",
                    exception);

            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_CREATE_CASH_ORDER_FAILED.ordinal());
            result.setMessage(errorMessage);
        } finally {
            return result.toJson().toString();
        }
    }
}
