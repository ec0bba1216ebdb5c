/*
 * Connects a page running in a WebView to the native MoYo client. The page calls
 * processMessageAsync with a JSON message; the bridge parses it into a CMessage, finds a private
 * handler for the message's Type in a reflection table built by init, and invokes that handler
 * through CTool.postTask. Handlers do the work themselves or pass it to CMessageProcessor. Their
 * replies, together with events from local broadcasts and from the IMoYoClient callbacks this
 * class implements, are wrapped as calls to window.MoYoClient.processMessage and handed to
 * IMoYoH5Bridge.sendMessageToJSClient. The bridge puts error codes on the wire as E_ERROR_CODE
 * ordinals. init(activity) must run before registerReceivers, processMessageAsync or the lifecycle
 * hooks, because all of them rely on the activity, client, processor and table it sets up.
 */
package com.velnonor.moyo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.velnonor.moyo.MoYoClient.CMessageProcessor;
import com.velnonor.moyo.MoYoClient.CMoYoClient;
import com.velnonor.moyo.MoYoClient.CNotifyUserData;
import com.velnonor.moyo.MoYoClient.CResult;
import com.velnonor.moyo.MoYoClient.E_USER_TYPE;
import com.velnonor.moyo.MoYoClient.IMoYoClient;
import com.velnonor.moyo.MoYoWebView.E_MOYO_WEB_VIEW_SOURCE_TYPE;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared instance is reached through getInstance. init writes the instance fields below, and
 * the handler tasks and callbacks read them afterwards.
 */
public class CMoYoH5Bridge implements IMoYoClient
{
    /**
     * Shared instance, created lazily by getInstance and null until the first call.
     */
    private static CMoYoH5Bridge __MoYOBridge = null;

    /**
     * Log tag for every Log call in the class. getSimpleName is taken from the runtime class, so a
     * subclass logs under its own short name.
     */
    public final String MODULE_NAME = getClass().getSimpleName();

    /**
     * Host-side sink for outgoing script calls and init notifications. It is set once in the
     * constructor and checked for null before each use in sendMessageToJSClient and
     * callH5BridgeInterfaceInitComplete.
     */
    private final IMoYoH5Bridge __IMoYoH5Bridge;
    /**
     * Guards __AsyncMethodTable. initMessageProcessAsyncMethodTable fills the table under the
     * write lock and getMethod reads it under the read lock, so a lookup from a dispatch task
     * cannot run while the HashMap is being filled.
     */
    private final ReadWriteLock __AsyncMethodTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Maps each MESSAGE_TYPE request code to the private handler that serves it. Every handler
     * takes exactly one CMessage and returns nothing, because its reply goes out through
     * sendMessageToJSClient rather than as a return value.
     */
    private final HashMap<Integer, Method> __AsyncMethodTable = new HashMap<Integer, Method>();

    /**
     * Native client obtained in initMoYoClient and null until init runs. Several handlers check
     * it, together with isInit, before doing any work and reply ERROR_SDK_NOT_INIT when the check
     * fails.
     */
    private CMoYoClient __MoYoClient = null;
    /**
     * Request processor built on __MoYoClient. Most handlers pass the incoming message to one of
     * its methods and forward the CMessage it returns, so that class owns those handlers'
     * parameter checks and reply types.
     */
    private CMessageProcessor __MessageProcessor = null;
    /**
     * Activity given to init. It is the context for LocalBroadcastManager, CTool.postUITask, the
     * Toast and the lifecycle log lines, so every one of those paths needs init to have run first.
     */
    private Activity __Activity = null;

    /**
     * Handles the ACTIVITY_RESUME local broadcast that onResume sends and turns it into an
     * ACTIVITY_RESUME event for the page. The intent carries no extras that are read.
     */
    private BroadcastReceiver activityResumeMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processActivityResumeMessage();
        }
    };

    /**
     * Counterpart of the resume receiver for the ACTIVITY_PAUSED broadcast from onPause.
     */
    private BroadcastReceiver activityPausedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processActivityPausedMessage();
        }
    };

    /**
     * Handles NEED_SHOW_PAGE. The PageType extra is a page code sent as decimal text.
     * Integer.valueOf throws NumberFormatException when the extra is absent or not numeric, and
     * that happens before any task is posted, so senders must always include a number.
     */
    private BroadcastReceiver needShowPageMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageContent = intent.getStringExtra("PageType");
            Log.d(MODULE_NAME, String.format("Show page:[%s] broadcast message.", messageContent));

            processNeedShowPageMessage(Integer.valueOf(messageContent));
        }
    };

    /**
     * Handles BEFORE_SHOW_PAGE. Here the page code comes from the SourcePageType extra, with the
     * same decimal-text precondition as NEED_SHOW_PAGE.
     */
    private BroadcastReceiver beforeShowPageMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageContent = intent.getStringExtra("SourcePageType");
            Log.d(MODULE_NAME, String.format("Before show page:[%s] broadcast message.", messageContent));

            processBeforeShowPageMessage(Integer.valueOf(messageContent));
        }
    };

    /**
     * Handles USER_DATA_CHANGED. The UserData extra is passed on as raw text;
     * processUserDataChangedMessage parses it as a JSON array later.
     */
    private BroadcastReceiver userDataChangedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageContent = intent.getStringExtra("UserData");
            Log.d(MODULE_NAME, String.format("Received user data changed:[%s] message.", messageContent));

            processUserDataChangedMessage(messageContent);
        }
    };

    /**
     * Handles PAGE_FINISHED. The SourcePageType extra must be decimal text; it is parsed here and
     * passed as the page code.
     */
    private BroadcastReceiver pageFinishedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String messageContent = intent.getStringExtra("SourcePageType");
            Log.d(MODULE_NAME, String.format("Received page:[%s] finished broadcast message.", messageContent));

            processPageFinishedMessage(Integer.valueOf(messageContent));
        }
    };

    /**
     * Handles PAGE_CLOSED with the same SourcePageType parsing, then hands the code to
     * notifyClientPageClosed.
     */
    private BroadcastReceiver pageClosedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String messageContent = intent.getStringExtra("SourcePageType");
            Log.d(MODULE_NAME, String.format("Received page:[%s] closed broadcast message.", messageContent));

            notifyClientPageClosed(Integer.valueOf(messageContent));
        }
    };

    /**
     * Handles VIDEO_NOT_READY. The placement extra is passed through unchanged and may be null;
     * JSONObject.put then drops the key, so the page gets a DATA object with no placement.
     */
    private final BroadcastReceiver videoNotReadyMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String placement = intent.getStringExtra("placement");
            Log.d(MODULE_NAME, String.format("Received video:[%s] not ready broadcast message.", placement));

            sendVideoNotReadyMessage(placement);
        }
    };

    /**
     * Handles VIDEO_COMPLETE. The placement is required in spirit; UserLevelInfo is optional JSON
     * object text that sendVideoCompleteMessage parses only when it is non-empty.
     */
    private final BroadcastReceiver videoCompleteMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String placement = intent.getStringExtra("placement");
            final String userLevelInfoContent = intent.getStringExtra("UserLevelInfo");
            Log.d(MODULE_NAME, String.format("Received video:[%s] complete broadcast message.", placement));

            sendVideoCompleteMessage(placement, userLevelInfoContent);
        }
    };

    /**
     * Only stores the host interface. The activity, client, processor and method table stay unset
     * until init is called.
     */
    public CMoYoH5Bridge(IMoYoH5Bridge mainClient)
    {
        __IMoYoH5Bridge = mainClient;
    }

    /**
     * Synchronized on the class, so two concurrent first calls cannot create two instances. Once
     * the instance exists, later calls return it and do not use their argument, so the
     * IMoYoH5Bridge from the first call stays in effect for the life of the process.
     */
    public synchronized static CMoYoH5Bridge getInstance(final IMoYoH5Bridge moYoH5Bridge)
    {
        if (null == __MoYOBridge)
        {
            __MoYOBridge = new CMoYoH5Bridge(moYoH5Bridge);
        }

        return __MoYOBridge;
    }

    /**
     * Order matters: the client comes first because initMessageProcessor builds on __MoYoClient,
     * and the method table comes last. Calling init again replaces the activity but keeps the
     * existing client and processor, because both helpers act only while their field is null. The
     * table is refilled with the same entries.
     */
    public void init(Activity activity)
    {
        this.__Activity = activity;
        initMoYoClient();
        initMessageProcessor();
        initMethods();
    }

    /**
     * Registers nine receivers on the activity's LocalBroadcastManager. Each receiver reacts only
     * to the action in its IntentFilter, so these strings must match what senders use, such as the
     * ACTIVITY_RESUME and ACTIVITY_PAUSED broadcasts from onResume and onPause. Without this call
     * those lifecycle broadcasts reach no one here.
     */
    public void registerReceivers()
    {
        // 注册激励视频未就绪通知
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(videoNotReadyMessageReceiver, new IntentFilter("VIDEO_NOT_READY"));

        // 注册激励视频播放完成通知
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(videoCompleteMessageReceiver, new IntentFilter("VIDEO_COMPLETE"));

        // 注册页面关闭通知
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(pageClosedMessageReceiver, new IntentFilter("PAGE_CLOSED"));

        // 注册页面加载完成通知
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(pageFinishedMessageReceiver, new IntentFilter("PAGE_FINISHED"));

        // 注册用户数据改变通知
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(userDataChangedMessageReceiver, new IntentFilter("USER_DATA_CHANGED"));

        // 注册页面准备显示通知
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(needShowPageMessageReceiver, new IntentFilter("NEED_SHOW_PAGE"));
        // Shares the comment above. BEFORE_SHOW_PAGE leads to processBeforeShowPageMessage, while
        // NEED_SHOW_PAGE leads to processNeedShowPageMessage; they differ only in the message Type
        // the page receives.
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(beforeShowPageMessageReceiver, new IntentFilter("BEFORE_SHOW_PAGE"));

        // 注册Activity Paused通知
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(activityPausedMessageReceiver, new IntentFilter("ACTIVITY_PAUSED"));

        // 注册Activity Resume通知
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(activityResumeMessageReceiver, new IntentFilter("ACTIVITY_RESUME"));
    }

    /**
     * Pairs with registerReceivers and removes the same nine receiver objects from the manager
     * obtained through __Activity. It depends on init having set the activity.
     */
    public void unregisterReceivers()
    {
        // 注销
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(videoNotReadyMessageReceiver);
        // The order of removal carries no meaning; each call detaches one receiver object from
        // every action it was registered for.
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(videoCompleteMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(pageClosedMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(pageFinishedMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(userDataChangedMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(needShowPageMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(beforeShowPageMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(activityPausedMessageReceiver);
        LocalBroadcastManager.getInstance(__Activity).unregisterReceiver(activityResumeMessageReceiver);
    }

    /**
     * Passes this bridge as the client's callback target, which is how the IMoYoClient overrides
     * further down receive init, ad, login and page events. If a client already exists it is kept.
     */
    private void initMoYoClient()
    {
        if (__MoYoClient == null)
        {
            // getInstance receives the activity from init, so this must run after __Activity is
            // assigned.
            __MoYoClient = CMoYoClient.getInstance(__Activity, this);
        }
    }

    /**
     * Builds the processor on the current __MoYoClient, so initMoYoClient must come first. If a
     * processor already exists it is kept.
     */
    private void initMessageProcessor()
    {
        if (null == __MessageProcessor)
        {
            __MessageProcessor = CMessageProcessor.getInstance(__MoYoClient);
        }
    }

    /**
     * Builds an event with a fresh random Id, the OK code and no DATA. The page tells events apart
     * by Type, and the Id only makes each message distinct.
     */
    private void processActivityResumeMessage()
    {
        CTool.postTask(new Runnable()
        {
            JSONObject jsonObject;
            CMessage messageContent;

            @Override
            public void run()
            {
                jsonObject = new JSONObject();

                // 事件通知
                messageContent = new CMessage();
                messageContent.Id = UUID.randomUUID().toString();
                messageContent.Type = MESSAGE_TYPE.ACTIVITY_RESUME;
                messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                sendMessageToJSClient(messageContent);
            }
        });
    }

    /**
     * Same shape as the resume event, tagged ACTIVITY_PAUSED. It is reached only through the
     * broadcast that onPause posts.
     */
    private void processActivityPausedMessage()
    {
        CTool.postTask(new Runnable()
        {
            JSONObject jsonObject;
            CMessage messageContent;

            @Override
            public void run()
            {
                jsonObject = new JSONObject();

                // 事件通知
                messageContent = new CMessage();
                messageContent.Id = UUID.randomUUID().toString();
                messageContent.Type = MESSAGE_TYPE.ACTIVITY_PAUSED;
                messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                sendMessageToJSClient(messageContent);
            }
        });
    }

    /**
     * Resolves the page code to an entrance page name through __MoYoClient.getEntrancePageName and
     * falls back to the code as text. For pageType 3 with a failed lookup, DATA is
     * {"PageType":3,"EntrancePage":"3"}. The finally block sends the event even when packing
     * throws.
     */
    private void processNeedShowPageMessage(final Integer pageType)
    {
        CTool.postTask(new Runnable()
        {
            JSONObject jsonObject;
            CMessage messageContent;
            Pair<E_ERROR_CODE, String> getEntrancePageNameResult;
            String errorMessage;

            @Override
            public void run()
            {
                jsonObject = new JSONObject();

                // 事件通知
                messageContent = new CMessage();
                messageContent.Id = UUID.randomUUID().toString();
                messageContent.Type = MESSAGE_TYPE.NEED_SHOW_PAGE;
                messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                // The OK code is put before the try so that the catch can overwrite it with
                // ERROR_PACK_TO_JSON_FAILED and the exception text.
                messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                try
                {
                    jsonObject.put("PageType", pageType);
                    // The lookup result is a pair: first decides success and second is the name
                    // used only on OK.
                    getEntrancePageNameResult = __MoYoClient.getEntrancePageName(pageType);
                    if (getEntrancePageNameResult.first == E_ERROR_CODE.OK)
                    {
                        jsonObject.put("EntrancePage", getEntrancePageNameResult.second);
                    }
                    else
                    {
                        jsonObject.put("EntrancePage", pageType.toString());
                    }
                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                }
                catch (Exception ex)
                {
                    errorMessage = String.format("Has some error, error message:[%s].", ex);
                    Log.e(MODULE_NAME, errorMessage);
                    messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED.ordinal());
                }
                finally
                {
                    sendMessageToJSClient(messageContent);
                }
            }
        });
    }

    /**
     * Uses the same PageType/EntrancePage packing as processNeedShowPageMessage but is tagged
     * BEFORE_SHOW_PAGE. The reply is sent from finally.
     */
    private void processBeforeShowPageMessage(final Integer pageType)
    {
        CTool.postTask(new Runnable()
        {
            JSONObject jsonObject;
            CMessage messageContent;
            Pair<E_ERROR_CODE, String> getEntrancePageNameResult;
            String errorMessage;

            @Override
            public void run()
            {
                jsonObject = new JSONObject();

                // 事件通知
                messageContent = new CMessage();
                messageContent.Id = UUID.randomUUID().toString();
                messageContent.Type = MESSAGE_TYPE.BEFORE_SHOW_PAGE;
                messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                try
                {
                    jsonObject.put("PageType", pageType);
                    getEntrancePageNameResult = __MoYoClient.getEntrancePageName(pageType);
                    if (getEntrancePageNameResult.first == E_ERROR_CODE.OK)
                    {
                        jsonObject.put("EntrancePage", getEntrancePageNameResult.second);
                    }
                    else
                    {
                        jsonObject.put("EntrancePage", pageType.toString());
                    }
                    // ERROR_CODE is put only once the JSON object is complete, together with DATA.
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                }
                catch (Exception ex)
                {
                    errorMessage = String.format("Has some error, error message:[%s].", ex);
                    Log.e(MODULE_NAME, errorMessage);
                    messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                }
                finally
                {
                    sendMessageToJSClient(messageContent);
                }
            }
        });
    }

    /**
     * The broadcast text must parse as a JSON array. new JSONArray throws on anything else; the
     * catch only logs, so the page gets no event for malformed data. For "[]" the page receives an
     * OK event whose DATA is an empty array.
     */
    private void processUserDataChangedMessage(final String userData)
    {
        CTool.postTask(new Runnable()
        {
            JSONArray userDataJSONArray;
            CMessage messageContent;

            @Override
            public void run()
            {
                try
                {
                    // Parsing comes before the message is built, so a parse failure leaves nothing
                    // half-sent.
                    userDataJSONArray = new JSONArray(userData);

                    // 事件通知
                    messageContent = new CMessage();
                    messageContent.Id = UUID.randomUUID().toString();
                    messageContent.Type = MESSAGE_TYPE.ON_USER_DATA_CHANGED;
                    messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, userDataJSONArray);
                    sendMessageToJSClient(messageContent);
                }
                catch (Exception ex)
                {
                    Log.e(MODULE_NAME, String.format("Process user data:[%s] failed, error message:[%s].", userData, ex));
                }
            }
        });
    }

    /**
     * Event for PAGE_FINISHED broadcasts, carrying the same PageType/EntrancePage object as the
     * show-page events. onPageLoadFinished sends the same ON_PAGE_FINISHED type from the client
     * callback with only PageType in DATA, so the page can receive either shape under one Type.
     */
    private void processPageFinishedMessage(final Integer pageType)
    {
        CTool.postTask(new Runnable()
        {
            JSONObject jsonObject;
            CMessage messageContent;
            Pair<E_ERROR_CODE, String> getEntrancePageNameResult;
            String errorMessage;

            @Override
            public void run()
            {
                jsonObject = new JSONObject();

                // 事件通知
                messageContent = new CMessage();
                messageContent.Id = UUID.randomUUID().toString();
                messageContent.Type = MESSAGE_TYPE.ON_PAGE_FINISHED;
                messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                try
                {
                    jsonObject.put("PageType", pageType);
                    getEntrancePageNameResult = __MoYoClient.getEntrancePageName(pageType);
                    if (getEntrancePageNameResult.first == E_ERROR_CODE.OK)
                    {
                        jsonObject.put("EntrancePage", getEntrancePageNameResult.second);
                    }
                    else
                    {
                        jsonObject.put("EntrancePage", pageType.toString());
                    }
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                }
                catch (Exception ex)
                {
                    errorMessage = String.format("Has some error, error message:[%s].", ex);
                    Log.e(MODULE_NAME, errorMessage);
                    messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                }
                finally
                {
                    sendMessageToJSClient(messageContent);
                }
            }
        });
    }

    /**
     * Shares the packing of processPageFinishedMessage under ON_PAGE_CLOSED. The name lookup only
     * decides the EntrancePage value; the event is still sent from finally when the lookup reports
     * an error.
     */
    private void notifyClientPageClosed(final Integer pageType)
    {
        CTool.postTask(new Runnable()
        {
            JSONObject jsonObject;
            CMessage messageContent;
            Pair<E_ERROR_CODE, String> getEntrancePageNameResult;
            String errorMessage;

            @Override
            public void run()
            {
                jsonObject = new JSONObject();

                // 事件通知
                messageContent = new CMessage();
                messageContent.Id = UUID.randomUUID().toString();
                messageContent.Type = MESSAGE_TYPE.ON_PAGE_CLOSED;
                messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                try
                {
                    jsonObject.put("PageType", pageType);
                    getEntrancePageNameResult = __MoYoClient.getEntrancePageName(pageType);
                    if (getEntrancePageNameResult.first == E_ERROR_CODE.OK)
                    {
                        jsonObject.put("EntrancePage", getEntrancePageNameResult.second);
                    }
                    else
                    {
                        jsonObject.put("EntrancePage", pageType.toString());
                    }
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                }
                catch (Exception ex)
                {
                    errorMessage = String.format("Has some error, error message:[%s].", ex);
                    Log.e(MODULE_NAME, errorMessage);
                    messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                }
                finally
                {
                    sendMessageToJSClient(messageContent);
                }
            }
        });
    }

    /**
     * Only placement is carried unconditionally. When UserLevelInfo is non-empty it must be JSON
     * object text, because new JSONObject throws otherwise; the catch then logs and nothing is
     * sent. The Type matches onRewardedCompleted, but that path stores level info under
     * "level_info" while this one uses "UserLevelInfo".
     */
    private void sendVideoCompleteMessage(final String placement, final String userLevelInfoContent)
    {
        CTool.postTask(new Runnable()
        {
            JSONObject dataJSONObject;
            CMessage messageContent;

            @Override
            public void run()
            {
                try
                {
                    dataJSONObject = new JSONObject();
                    dataJSONObject.put("placement", placement);
                    if (null != userLevelInfoContent && !TextUtils.isEmpty(userLevelInfoContent))
                    {
                        // The level info is nested as a parsed object rather than as a string, so
                        // the page reads it as structured data.
                        dataJSONObject.put("UserLevelInfo", new JSONObject(userLevelInfoContent));
                    }

                    // 事件通知
                    messageContent = new CMessage();
                    messageContent.Id = UUID.randomUUID().toString();
                    messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_COMPLETE;
                    messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, dataJSONObject);
                    sendMessageToJSClient(messageContent);
                }
                catch (Exception ex)
                {
                    Log.e(MODULE_NAME, String.format("Send message to client failed, error message:[%s].", ex));
                }
            }
        });
    }

    /**
     * Mirror of onRewardedADNotReady, but reached through the VIDEO_NOT_READY broadcast and run
     * through CTool.postTask. DATA is an object holding the placement.
     */
    private void sendVideoNotReadyMessage(final String placement)
    {
        CTool.postTask(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    JSONObject dataJSONObject = new JSONObject();
                    dataJSONObject.put("placement", placement);

                    // 事件通知
                    CMessage messageContent = new CMessage();
                    messageContent.Id = UUID.randomUUID().toString();
                    messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_NOT_READY;
                    messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, dataJSONObject);
                    sendMessageToJSClient(messageContent);
                }
                catch (Exception ex)
                {
                    Log.e(MODULE_NAME, String.format("Send message to client failed, error message:[%s].", ex));
                }
            }
        });
    }

    /**
     * Entry point for page script. Script can call only public methods annotated with
     * JavascriptInterface, so the private dispatcher sits behind this wrapper. The returned string
     * is an encoded CResult acknowledging receipt; the handler's outcome reaches the page
     * separately.
     */
    @JavascriptInterface
    public String processMessageAsync(final String content)
    {
        return __processMessageAsync(content);
    }

    /**
     * A failure here is only logged and init carries on. Requests whose handler was never
     * registered later fail in getMethod with ERROR_METHOD_NOT_EXIST and get no reply.
     */
    private E_ERROR_CODE initMethods()
    {
        E_ERROR_CODE result = initMessageProcessAsyncMethodTable();

        if (result != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Init MessageProcessAsyncMethodTable failed, error code:[%s].", result.toString()));
        }

        return result;
    }

    /**
     * Each entry finds a private handler by its exact name with a single CMessage parameter. If a
     * handler is renamed or its signature changes, getDeclaredMethod throws NoSuchMethodException
     * and the fill stops at that entry: earlier entries stay, later ones are absent, and the
     * result is ERROR_INIT_STRATEGY_CHECK_METHOD_TABLE_FAILED. A new request type needs a code, a
     * handler and an entry here.
     */
    private E_ERROR_CODE initMessageProcessAsyncMethodTable()
    {
        E_ERROR_CODE result = E_ERROR_CODE.ERROR;

        try
        {
            // The write lock keeps getMethod readers out until the last entry is in.
            __AsyncMethodTableReadWriteLock.writeLock().lock();

            // 获取邀请码
            __AsyncMethodTable.put(MESSAGE_TYPE.GET_INVITED_CODE, CMoYoH5Bridge.class.getDeclaredMethod("__getInviteCode", CMessage.class));
            // 校验邀请码
            __AsyncMethodTable.put(MESSAGE_TYPE.CHECK_INVITED_CODE, CMoYoH5Bridge.class.getDeclaredMethod("__validInvite", CMessage.class));
            // 领取新手福利
            __AsyncMethodTable.put(MESSAGE_TYPE.BENEFIT, CMoYoH5Bridge.class.getDeclaredMethod("__benefit", CMessage.class));
            // 获取奖励信息
            __AsyncMethodTable.put(MESSAGE_TYPE.REWARDS, CMoYoH5Bridge.class.getDeclaredMethod("__rewards", CMessage.class));
            // 领取奖励
            __AsyncMethodTable.put(MESSAGE_TYPE.RECEIVED_REWARDS, CMoYoH5Bridge.class.getDeclaredMethod("__receiveReward", CMessage.class));
            // 获取消息
            __AsyncMethodTable.put(MESSAGE_TYPE.QUERY_MESSAGES, CMoYoH5Bridge.class.getDeclaredMethod("__queryMessage", CMessage.class));
            // 读取消息
            __AsyncMethodTable.put(MESSAGE_TYPE.READ_MESSAGES, CMoYoH5Bridge.class.getDeclaredMethod("__readMessage", CMessage.class));
            // 获取提现信息
            __AsyncMethodTable.put(MESSAGE_TYPE.QUERY_CASH_CONF, CMoYoH5Bridge.class.getDeclaredMethod("__queryCashConf", CMessage.class));
            // 提现
            __AsyncMethodTable.put(MESSAGE_TYPE.CREATE_CASH_ORDER, CMoYoH5Bridge.class.getDeclaredMethod("__createCashOrder", CMessage.class));
            // 获取提现订单
            __AsyncMethodTable.put(MESSAGE_TYPE.QUERY_CASH_ORDERS, CMoYoH5Bridge.class.getDeclaredMethod("__queryCashOrders", CMessage.class));
            // 提现审核
            __AsyncMethodTable.put(MESSAGE_TYPE.WITHDRAW_CHECK, CMoYoH5Bridge.class.getDeclaredMethod("__withdrawCheck", CMessage.class));
            // 评分
            __AsyncMethodTable.put(MESSAGE_TYPE.RATING, CMoYoH5Bridge.class.getDeclaredMethod("__rating", CMessage.class));
            // 查询用户信息
            __AsyncMethodTable.put(MESSAGE_TYPE.QUERY_USER_INFORMATION, CMoYoH5Bridge.class.getDeclaredMethod("__queryUserInformation", CMessage.class));
            // 获取策略
            __AsyncMethodTable.put(MESSAGE_TYPE.GET_STRATEGY, CMoYoH5Bridge.class.getDeclaredMethod("__getStrategy", CMessage.class));
            // 检查策略
            __AsyncMethodTable.put(MESSAGE_TYPE.CHECK_STRATEGY, CMoYoH5Bridge.class.getDeclaredMethod("__checkStrategy", CMessage.class));
            // 好友列表
            __AsyncMethodTable.put(MESSAGE_TYPE.FRIEND_LIST, CMoYoH5Bridge.class.getDeclaredMethod("__friendsList", CMessage.class));
            // 分享
            __AsyncMethodTable.put(MESSAGE_TYPE.SHARE, CMoYoH5Bridge.class.getDeclaredMethod("__share", CMessage.class));
            // 第三方登录
            __AsyncMethodTable.put(MESSAGE_TYPE.THIRD_LOGIN, CMoYoH5Bridge.class.getDeclaredMethod("__thirdLogin", CMessage.class));
            // 打点
            __AsyncMethodTable.put(MESSAGE_TYPE.LOG_EVENT, CMoYoH5Bridge.class.getDeclaredMethod("__logEvent", CMessage.class));
            // 打开商店
            __AsyncMethodTable.put(MESSAGE_TYPE.OPEN_GOOGLE_PLAY, CMoYoH5Bridge.class.getDeclaredMethod("__openGooglePlay", CMessage.class));
            // 显示Toast消息
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_TOAST_MESSAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showToastMessage", CMessage.class));
            // 显示MoYoAd
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_MOYO_AD, CMoYoH5Bridge.class.getDeclaredMethod("__showMoYoAd", CMessage.class));
            // 显示聚合任务页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_AGGREGATION_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showAggregationPage", CMessage.class));
            // 显示调查任务页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_SURVEY_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showSurveyPage", CMessage.class));
            // 显示提现页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_CASH_OUT_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showCashOutPage", CMessage.class));
            // 显示消息页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_MESSAGE_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showMessagePage", CMessage.class));
            // 显示评分页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_RATE_US_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showRatingPage", CMessage.class));
            // 显示邀请页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_INVITE_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showInvitePage", CMessage.class));
            // 显示分享帮助页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_SHARE_HELP_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showShareHelpPage", CMessage.class));
            // 显示升级帮助页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_LEVEL_UP_HELP_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showLevelUpHelpPage", CMessage.class));
            // 显示好友列表页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_FRIENDS_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showFriendsPage", CMessage.class));
            // 显示领取成功或者邀请成功页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_CONGRATULATION_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showSucceedPage", CMessage.class));
            // 显示领取失败或者邀请失败页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_FAILED_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showFailedPage", CMessage.class));
            // 显示入口页面
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_ENTRANCE_PAGE, CMoYoH5Bridge.class.getDeclaredMethod("__showEntrancePage", CMessage.class));
            // 获取SDK错误代码
            __AsyncMethodTable.put(MESSAGE_TYPE.GET_ERROR_CODES, CMoYoH5Bridge.class.getDeclaredMethod("__getErrorCodes", CMessage.class));
            // 邮件登录
            __AsyncMethodTable.put(MESSAGE_TYPE.EMAIL_LOGIN, CMoYoH5Bridge.class.getDeclaredMethod("__loginByEmail", CMessage.class));
            // 切换语言
            __AsyncMethodTable.put(MESSAGE_TYPE.SWITCH_LANGUAGE, CMoYoH5Bridge.class.getDeclaredMethod("__switchLanguage", CMessage.class));
            // 获取账户余额
            __AsyncMethodTable.put(MESSAGE_TYPE.GET_MONEY, CMoYoH5Bridge.class.getDeclaredMethod("__getMoney", CMessage.class));
            // 设置本地值
            __AsyncMethodTable.put(MESSAGE_TYPE.SET_VALUE, CMoYoH5Bridge.class.getDeclaredMethod("__setValue", CMessage.class));
            // 减少本地值
            __AsyncMethodTable.put(MESSAGE_TYPE.REDUCE_VALUE, CMoYoH5Bridge.class.getDeclaredMethod("__reduceValue", CMessage.class));
            // 增加本地值
            __AsyncMethodTable.put(MESSAGE_TYPE.ADD_VALUE, CMoYoH5Bridge.class.getDeclaredMethod("__addValue", CMessage.class));
            // 获取本地值
            __AsyncMethodTable.put(MESSAGE_TYPE.GET_VALUE, CMoYoH5Bridge.class.getDeclaredMethod("__getValue", CMessage.class));
            // 获取每日奖励信息
            __AsyncMethodTable.put(MESSAGE_TYPE.DAILY_REWARD, CMoYoH5Bridge.class.getDeclaredMethod("__getDailyReward", CMessage.class));
            // 获取每日奖励领取状态
            __AsyncMethodTable.put(MESSAGE_TYPE.DAILY_REWARD_STATUS, CMoYoH5Bridge.class.getDeclaredMethod("__getDailyStatus", CMessage.class));
            // 获取任务信息
            __AsyncMethodTable.put(MESSAGE_TYPE.GET_TASK_LIST, CMoYoH5Bridge.class.getDeclaredMethod("__getTaskList", CMessage.class));
            // 更新任务数量
            __AsyncMethodTable.put(MESSAGE_TYPE.UPDATE_TASK, CMoYoH5Bridge.class.getDeclaredMethod("__updateTaskNum", CMessage.class));
            // 更新计数
            __AsyncMethodTable.put(MESSAGE_TYPE.UPDATE_COUNTER, CMoYoH5Bridge.class.getDeclaredMethod("__updateCounter", CMessage.class));
            // 隐藏启动图
            __AsyncMethodTable.put(MESSAGE_TYPE.HIDE_SPLASH_SCREEN, CMoYoH5Bridge.class.getDeclaredMethod("__hideSplashScreen", CMessage.class));
            // 重新初始化SDK
            __AsyncMethodTable.put(MESSAGE_TYPE.RE_INIT_APP, CMoYoH5Bridge.class.getDeclaredMethod("__reInitApp", CMessage.class));
            // 震动
            __AsyncMethodTable.put(MESSAGE_TYPE.VIBRATE, CMoYoH5Bridge.class.getDeclaredMethod("__vibrate", CMessage.class));
            // 获取页面样式
            __AsyncMethodTable.put(MESSAGE_TYPE.GET_PAGE_STYLE, CMoYoH5Bridge.class.getDeclaredMethod("__getPageStyle", CMessage.class));
            // 获取好友支付配置
            __AsyncMethodTable.put(MESSAGE_TYPE.GET_FRIEND_PAY_CONF, CMoYoH5Bridge.class.getDeclaredMethod("__getFriendPayConf", CMessage.class));
            // 显示奖励广告
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_REWARD_AD, CMoYoH5Bridge.class.getDeclaredMethod("__showRewardAd", CMessage.class));
            // 显示横幅广告
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_BANNER_AD, CMoYoH5Bridge.class.getDeclaredMethod("__showBannerAd", CMessage.class));
            // 显示MREC广告
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_MREC_AD, CMoYoH5Bridge.class.getDeclaredMethod("__showMRECAd", CMessage.class));
            // 显示插页广告
            __AsyncMethodTable.put(MESSAGE_TYPE.SHOW_INTERSTITIAL_AD, CMoYoH5Bridge.class.getDeclaredMethod("__showInterstitialAd", CMessage.class));

            // Reached only when every lookup above succeeded.
            result = E_ERROR_CODE.OK;
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Init async check method table failed,error message:[%s].", ex.getMessage()));
            result = E_ERROR_CODE.ERROR_INIT_STRATEGY_CHECK_METHOD_TABLE_FAILED;
        }
        finally
        {
            // Released in finally so that a failed fill does not leave readers blocked.
            __AsyncMethodTableReadWriteLock.writeLock().unlock();
        }

        return result;
    }

    /**
     * Looks up the handler for a Type code under the read lock, so several dispatch tasks can read
     * at the same time. An unknown code yields ERROR_METHOD_NOT_EXIST with a null Method; the
     * dispatcher then logs and drops the request, so the page hears nothing beyond the earlier
     * acknowledgement.
     */
    private Pair<E_ERROR_CODE, Method> getMethod(final Integer methodCode)
    {
        Pair<E_ERROR_CODE, Method> result;

        try
        {
            __AsyncMethodTableReadWriteLock.readLock().lock();
            if (__AsyncMethodTable.containsKey(methodCode))
            {
                result = new Pair<E_ERROR_CODE, Method>(E_ERROR_CODE.OK, __AsyncMethodTable.get(methodCode));
            }
            else
            {
                Log.e(MODULE_NAME, String.format("Message type:[%d] invalid.", methodCode));
                result = new Pair<E_ERROR_CODE, Method>(E_ERROR_CODE.ERROR_METHOD_NOT_EXIST, null);
            }
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Get message type:[%d] process method failed, error message:[%s].", methodCode, ex.getMessage()));
            result = new Pair<E_ERROR_CODE, Method>(E_ERROR_CODE.ERROR_GET_METHOD_FAILED, null);
        }
        finally
        {
            __AsyncMethodTableReadWriteLock.readLock().unlock();
        }

        return result;
    }

    /**
     * Delegating pattern repeated by most handlers below. CMessageProcessor builds the whole
     * reply, including Id, Type and codes, and the bridge only sets CallbackEvent before sending.
     * That field must be set, because sendMessageToJSClient formats the script call from it.
     */
    private void __switchLanguage(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.switchLanguage(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Validates messageContent and duration, shows the toast, and replies
     * ON_CALL_SHOW_TOAST_MESSAGE_COMPLETE from finally, whether the checks passed or an exception
     * occurred.
     */
    private void __showToastMessage(final CMessage callMessageContent)
    {
        Runnable task = new Runnable()
        {
            int duration;
            String messageContent;
            String durationString;
            String errorMessage;
            E_ERROR_CODE errorCode;
            Pair<E_ERROR_CODE, Object> convertNumberResult;
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_TOAST_MESSAGE_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                try
                {
                    /** 检查消息内容参数 */
                    errorCode = E_ERROR_CODE.OK;
                    if (callMessageContent.Parameters.containsKey("messageContent"))
                    {
                        // Parameters hold plain Objects. A non-String value makes this cast throw
                        // ClassCastException, which the catch reports as
                        // ERROR_CALL_SHOW_TOAST_MESSAGE_FAILED. The same applies to the duration
                        // cast below.
                        messageContent = (String) callMessageContent.Parameters.get("messageContent");
                        if (TextUtils.isEmpty(messageContent))
                        {
                            errorMessage = String.format("Parameter [%s] value:[%s] invalid.", "messageContent", messageContent);
                            errorCode = E_ERROR_CODE.ERROR_PARAMETER_MESSAGE_CONTENT_INVALID;
                        }
                    }
                    else
                    {
                        errorMessage = String.format("Parameter [%s] not exist.", "messageContent");
                        errorCode = E_ERROR_CODE.ERROR_PARAMETER_MESSAGE_CONTENT_NOT_EXIST;
                    }

                    /** 检查持续时间参数 */
                    if (callMessageContent.Parameters.containsKey("duration"))
                    {
                        durationString = (String) callMessageContent.Parameters.get("duration");
                        if (TextUtils.isEmpty(durationString))
                        {
                            errorMessage = String.format("Parameter [%s] value:[%s] invalid.", "duration", durationString);
                            errorCode = E_ERROR_CODE.ERROR_PARAMETER_DURATION_INVALID;
                        }
                    }
                    else
                    {
                        errorMessage = String.format("Parameter [%s] not exist.", "duration");
                        errorCode = E_ERROR_CODE.ERROR_PARAMETER_DURATION_NOT_EXIST;
                    }

                    // Conversion runs only after both presence checks pass. For duration "1",
                    // convertStringToNumber returns OK with Integer 1. The message text set here
                    // is read only when the conversion's code is not OK.
                    if (errorCode == E_ERROR_CODE.OK)
                    {
                        convertNumberResult = CTool.convertStringToNumber(durationString, Integer.class);
                        errorCode = convertNumberResult.first;
                        errorMessage = String.format("Parameter [%s] value:[%s] invalid.", "duration", durationString);
                    }
                    if (errorCode != E_ERROR_CODE.OK)
                    {
                        Log.e(MODULE_NAME, errorMessage);
                        resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                        resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                    }
                    else
                    {
                        // The Integer cast relies on convertStringToNumber having been asked for
                        // Integer.class above.
                        duration = (Integer) convertNumberResult.second;
                        resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                        // The parsed number goes straight to Toast as its duration, with the
                        // activity's application context as the toast's context.
                        Toast.makeText(__Activity.getApplicationContext(), messageContent, duration).show();
                    }
                }
                catch (Exception ex)
                {
                    errorMessage = String.format("Call show toast message failed, error message:[%s].", ex);
                    errorCode = E_ERROR_CODE.ERROR_CALL_SHOW_TOAST_MESSAGE_FAILED;
                    Log.e(MODULE_NAME, errorMessage);
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                    resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                }
                finally
                {
                    sendMessageToJSClient(resultMessageContent);
                }
            }
        };

        // Queued with CTool.postUITask and the activity, as the banner and MREC ad handlers are,
        // rather than CTool.postTask like most handlers.
        CTool.postUITask(__Activity, task);
    }

    /**
     * Passes email login to the processor, which owns its checks. __callThirdLogin has a separate
     * email path that checks email and password itself.
     */
    private void __loginByEmail(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.loginByEmail(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Local value store requests (set, add, reduce and get) all go straight to CMessageProcessor,
     * which owns their parameters, stored values and reply types.
     */
    private void __setValue(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.setValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Re-runs client initialisation on request from the page, unless the client already reports
     * itself initialised.
     */
    private void __reInitApp(final CMessage callMessageContent)
    {
        // The guard runs inside the dispatch task before anything is posted, so an initialised
        // client gets ERROR_SDK_ALREADY_INIT at once. A null __MoYoClient passes the guard.
        // initSDK then fails inside its own catch when calling init, and reports
        // ERROR_CALL_INI_FAILED in its own message.
        if (null != __MoYoClient && __MoYoClient.isInit())
        {
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_SDK_ALREADY_INIT;
            CMessage resultMessageContent = new CMessage();
            resultMessageContent.Id = UUID.randomUUID().toString();
            resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_RE_INIT_APP_COMPLETE;
            resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, "SDK already init.");
            sendMessageToJSClient(resultMessageContent);

            return;
        }

        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            E_ERROR_CODE errorCode;
            String errorMessage;

            @Override
            public void run()
            {
                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_RE_INIT_APP_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                try
                {
                    errorCode = E_ERROR_CODE.OK;

                    // initSDK sends its own CALL_SDK_INIT_COMPLETE message and catches the
                    // client's init exceptions itself. A call here therefore yields two messages,
                    // that one and this ON_CALL_RE_INIT_APP_COMPLETE, and the page should read the
                    // init outcome from the former.
                    initSDK(callMessageContent);
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                }
                catch (Exception ex)
                {
                    errorCode = E_ERROR_CODE.ERROR_CALL_RE_INIT_APP_FAILED;
                    errorMessage = String.format("Call reinit app:[%s] failed, error message:[%s].", callMessageContent.toJSON(), ex);
                    Log.e(MODULE_NAME, errorMessage);
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                    resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                }
                finally
                {
                    sendMessageToJSClient(resultMessageContent);
                }
            }
        });
    }

    /**
     * Passes the vibrate request to the processor and forwards its reply with the callback target
     * set.
     */
    private void __vibrate(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.vibrate(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Passes the page-style request to the processor. The parameter is named differently from the
     * others but is the same incoming message.
     */
    private void __getPageStyle(final CMessage callMessage)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.getPageStyle(callMessage);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Passes the friend pay configuration request to the processor and forwards its reply
     * unchanged apart from CallbackEvent.
     */
    private void __getFriendPayConf(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.getFriendPayConf(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Needs an initialised client; without one it replies ON_CALL_HIDE_SPLASH_SCREEN_COMPLETE with
     * ERROR_SDK_NOT_INIT immediately. Otherwise the reply code is whatever hideSplashScreen
     * returns. If that throws, the code is ERROR_CALL_HIDE_SPLASH_SCREEN_FAILED and the message
     * includes the request as JSON.
     */
    private void __hideSplashScreen(final CMessage callMessageContent)
    {
        if (null == __MoYoClient || !__MoYoClient.isInit())
        {
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
            CMessage resultMessageContent = new CMessage();
            resultMessageContent.Id = UUID.randomUUID().toString();
            resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_HIDE_SPLASH_SCREEN_COMPLETE;
            resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, "SDK not init.");
            sendMessageToJSClient(resultMessageContent);

            return;
        }
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            E_ERROR_CODE errorCode;
            String errorMessage;

            @Override
            public void run()
            {
                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_HIDE_SPLASH_SCREEN_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                errorCode = E_ERROR_CODE.OK;

                try
                {
                    errorCode = __MoYoClient.hideSplashScreen();
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                }
                catch (Exception ex)
                {
                    errorCode = E_ERROR_CODE.ERROR_CALL_HIDE_SPLASH_SCREEN_FAILED;
                    errorMessage = String.format("Hide splash screen:[%s] failed, error message:[%s].", callMessageContent.toJSON(), ex);
                    Log.e(MODULE_NAME, errorMessage);
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                    resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                }
                finally
                {
                    sendMessageToJSClient(resultMessageContent);
                }
            }
        });
    }

    /**
     * Counter updates go straight to the processor, which reads the counter fields from the
     * message.
     */
    private void __updateCounter(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.updateCounter(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Task count updates go to the processor; its reply Type and code are forwarded unchanged.
     */
    private void __updateTaskNum(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.updateTaskNum(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * The task list query goes to the processor. DATA, if any, is whatever its reply carries.
     */
    private void __getTaskList(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.getTaskList(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Needs an initialised client, checked before posting. The reply's ERROR_CODE is the ordinal
     * of getDailyStatus's first element and DATA is its Boolean second element. An exception gives
     * ERROR_GET_DAILY_REWARD_STATUS_FAILED with the exception text.
     */
    private void __getDailyStatus(final CMessage callMessageContent)
    {
        if (null == __MoYoClient || !__MoYoClient.isInit())
        {
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
            CMessage resultMessageContent = new CMessage();
            resultMessageContent.Id = UUID.randomUUID().toString();
            resultMessageContent.Type = MESSAGE_TYPE.ON_DAILY_REWARD_STATUS_COMPLETE;
            resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, "SDK not init.");
            sendMessageToJSClient(resultMessageContent);

            return;
        }
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            E_ERROR_CODE errorCode;
            String errorMessage;
            Pair<E_ERROR_CODE, Boolean> getDailyStatusResult;

            @Override
            public void run()
            {
                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_DAILY_REWARD_STATUS_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                errorCode = E_ERROR_CODE.OK;

                try
                {
                    getDailyStatusResult = __MoYoClient.getDailyStatus();
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, getDailyStatusResult.first.ordinal());
                    resultMessageContent.Parameters.put(CResult.DATA, getDailyStatusResult.second);
                }
                catch (Exception ex)
                {
                    errorCode = E_ERROR_CODE.ERROR_GET_DAILY_REWARD_STATUS_FAILED;
                    errorMessage = String.format("Get daily reward status failed, error message:[%s].", ex);
                    Log.e(MODULE_NAME, errorMessage);
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                    resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                }
                finally
                {
                    sendMessageToJSClient(resultMessageContent);
                }
            }
        });
    }

    /**
     * Checks a daily reward strategy instance sent by the page and, if the check passes, replies
     * with the refreshed daily status. It needs an initialised client, checked before posting,
     * like the other reward handlers.
     */
    private void __getDailyReward(final CMessage callMessageContent)
    {
        if (null == __MoYoClient || !__MoYoClient.isInit())
        {
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
            CMessage resultMessageContent = new CMessage();
            resultMessageContent.Id = UUID.randomUUID().toString();
            resultMessageContent.Type = MESSAGE_TYPE.ON_DAILY_REWARD_COMPLETE;
            resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, "SDK not init.");
            sendMessageToJSClient(resultMessageContent);

            return;
        }
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            E_ERROR_CODE errorCode;
            String errorMessage;
            String strategyTypeParameters;
            String strategyInstanceData;
            HashMap<String, Object> parameters;

            Pair<E_ERROR_CODE, JSONObject> callResult;
            Pair<E_ERROR_CODE, JSONObject> checkStrategyResult;
            Pair<E_ERROR_CODE, HashMap<String, Object>> convertJSONObjectToMapResult;

            @Override
            public void run()
            {
                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_DAILY_REWARD_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                errorCode = E_ERROR_CODE.OK;

                try
                {
                    // DailyReward carries a strategy instance as JSON text. It goes through two
                    // conversions, string to JSONObject and then JSONObject to HashMap, and each
                    // one stops the handler with the converter's own error code.
                    if (callMessageContent.Parameters.containsKey("DailyReward"))
                    {
                        strategyInstanceData = (String) callMessageContent.Parameters.get("DailyReward");
                    }
                    else
                    {
                        errorMessage = "Parameter strategyType not exist.";
                        errorCode = E_ERROR_CODE.ERROR_DAILY_REWARD_STRATEGY_INSTANCE_NOT_EXIST;
                    }

                    if (errorCode != E_ERROR_CODE.OK)
                    {
                        resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                        resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);

                        // Returning inside the try still runs the finally block, so each early
                        // exit below still sends the reply with the code and message just put.
                        return;
                    }

                    callResult = CTool.convertStringToJSONObject(strategyInstanceData);
                    if (callResult.first != E_ERROR_CODE.OK)
                    {
                        errorMessage = String.format("Daily reward strategy instance:[%s] json decode failed, error code:[%s].", strategyInstanceData, callResult.first.toString());
                        resultMessageContent.Parameters.put(CResult.ERROR_CODE, callResult.first.ordinal());
                        resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);

                        return;
                    }

                    convertJSONObjectToMapResult = CTool.convertJSONObjectToMap(callResult.second);
                    if (convertJSONObjectToMapResult.first != E_ERROR_CODE.OK)
                    {
                        errorMessage = String.format("Daily reward strategy instance:[%s] json to hash map failed, error code:[%s].", callResult.second, convertJSONObjectToMapResult.first.toString());
                        Log.e(MODULE_NAME, errorMessage);
                        resultMessageContent.Parameters.put(CResult.ERROR_CODE, convertJSONObjectToMapResult.first.ordinal());
                        resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);

                        return;
                    }
                    parameters = convertJSONObjectToMapResult.second;

                    // The map's "name" entry chooses the strategy and the whole map is its input.
                    // For DailyReward text {"name":"d"} the call is checkStrategy("d", {name=d}).
                    // Only on OK is the daily status fetched again and attached as DATA, so the
                    // page sees the state after the check.
                    checkStrategyResult = __MoYoClient.checkStrategy((String) parameters.get("name"), parameters);
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, checkStrategyResult.first.ordinal());
                    if (checkStrategyResult.first == E_ERROR_CODE.OK)
                    {
                        resultMessageContent.Parameters.put(CResult.DATA, __MoYoClient.getDailyStatus().second);
                    }
                }
                catch (Exception ex)
                {
                    errorCode = E_ERROR_CODE.ERROR_CHECK_DAILY_REWARD_STRATEGY_INSTANCE_FAILED;
                    errorMessage = String.format("Check daily reward strategy instance:[%s] failed, error message:[%s].", callMessageContent.toJSON(), ex);
                    Log.e(MODULE_NAME, errorMessage);
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                    resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                }
                finally
                {
                    sendMessageToJSClient(resultMessageContent);
                }
            }
        });
    }

    /**
     * Reads a local value through the processor; see __setValue for the shared pattern.
     */
    private void __getValue(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.getValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Increments a local value through the processor.
     */
    private void __addValue(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.addValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Decrements a local value through the processor.
     */
    private void __reduceValue(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.reduceValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * The balance query is fully delegated; the extra fields of the task are not read.
     */
    private void __getMoney(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            E_ERROR_CODE errorCode;
            String errorMessage;
            String strategy;
            Pair<E_ERROR_CODE, JSONObject> getMoneyResult;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.getMoney(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Lets the page turn the numeric ERROR_CODE of other replies back into names. Every
     * E_ERROR_CODE constant is listed in declaration order as a one-key object mapping its name to
     * its ordinal: the first constant maps to 0, the second to 1, and so on. Reordering the enum
     * changes every number the page sees.
     */
    private void __getErrorCodes(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            E_ERROR_CODE errorCode;
            String errorMessage;
            JSONArray errorCodeList;
            JSONObject errorCodeJSONObject;

            @Override
            public void run()
            {
                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_GET_ERROR_CODES_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                try
                {
                    errorCodeList = new JSONArray();
                    for (E_ERROR_CODE errorCode : E_ERROR_CODE.values())
                    {
                        errorCodeJSONObject = new JSONObject();
                        errorCodeJSONObject.put(errorCode.name(), errorCode.ordinal());
                        errorCodeList.put(errorCodeJSONObject);
                    }

                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    resultMessageContent.Parameters.put(CResult.DATA, errorCodeList);
                }
                catch (Exception ex)
                {
                    errorMessage = String.format("Call get sdk error code data failed, error message:[%s].", ex);
                    errorCode = E_ERROR_CODE.ERROR_GET_MOYO_AD_CONFIG_FAILED;
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                    resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                }
                finally
                {
                    sendMessageToJSClient(resultMessageContent);
                }
            }
        });
    }

    /**
     * Unlike the delegating handlers, this runs directly in the dispatch task without posting
     * again. The reply goes out from finally: OK with an empty MESSAGE on success, or
     * ERROR_CALL_SHOW_MESSAGE_PAGE_FAILED with the exception text.
     */
    private void __showMessagePage(final CMessage callMessageContent)
    {
        E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR;
        String errorMessage = "";
        CMessage resultMessageContent = new CMessage();
        resultMessageContent.Id = UUID.randomUUID().toString();
        resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_MESSAGE_PAGE_COMPLETE;
        resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        Log.d(MODULE_NAME, "Begin show message page");

        // The not-initialised reply carries only ERROR_SDK_NOT_INIT, sent before showPage is
        // tried.
        if (null == __MoYoClient || !__MoYoClient.isInit())
        {
            Log.e(MODULE_NAME, "MoYo sdk not init.");

            errorCode = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, "MoYo sdk not init.");
            sendMessageToJSClient(resultMessageContent);

            return;
        }

        try
        {
            __MoYoClient.showPage(E_MOYO_WEB_VIEW_SOURCE_TYPE.MESSAGE_PAGE, E_MOYO_WEB_VIEW_SOURCE_TYPE.UNKNOWN_PAGE, null);
            errorCode = E_ERROR_CODE.OK;
        }
        catch (Exception ex)
        {
            errorMessage = String.format("Call show message page failed, error message:[%s].", ex);
            errorCode = E_ERROR_CODE.ERROR_CALL_SHOW_MESSAGE_PAGE_FAILED;
        }
        finally
        {
            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);

            sendMessageToJSClient(resultMessageContent);
        }
    }

    /**
     * Same direct, unposted pattern as __showMessagePage, for LEVEL_UP_HELP_PAGE. A failure is
     * reported as ERROR_CALL_SHOW_LEVEL_UP_HELP_PAGE_FAILED.
     */
    private void __showLevelUpHelpPage(final CMessage callMessageContent)
    {
        E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR;
        String errorMessage = "";
        CMessage resultMessageContent = new CMessage();
        resultMessageContent.Id = UUID.randomUUID().toString();
        resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_LEVEL_UP_HELP_PAGE_COMPLETE;
        resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        Log.d(MODULE_NAME, "Begin show level up help page");

        if (null == __MoYoClient || !__MoYoClient.isInit())
        {
            Log.e(MODULE_NAME, "MoYo sdk not init.");

            errorCode = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, "MoYo sdk not init.");
            sendMessageToJSClient(resultMessageContent);

            return;
        }

        try
        {
            __MoYoClient.showPage(E_MOYO_WEB_VIEW_SOURCE_TYPE.LEVEL_UP_HELP_PAGE, E_MOYO_WEB_VIEW_SOURCE_TYPE.UNKNOWN_PAGE, null);
            errorCode = E_ERROR_CODE.OK;
        }
        catch (Exception ex)
        {
            errorMessage = String.format("Call show level up help page failed, error message:[%s].", ex);
            errorCode = E_ERROR_CODE.ERROR_CALL_SHOW_LEVEL_UP_HELP_PAGE_FAILED;
        }
        finally
        {
            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);

            sendMessageToJSClient(resultMessageContent);
        }
    }

    /**
     * Processor entry point for entrance pages. The page-specific wrappers below reuse it after
     * presetting PageType in the message.
     */
    private void __showEntrancePage(final CMessage callMessage)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.showEntrancePage(callMessage);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Runs directly like __showMessagePage. PageParameter is optional; when it is absent showPage
     * receives null. A non-String value fails the cast and is reported as
     * ERROR_CALL_SHOW_FAILED_PAGE_FAILED, and that failure is also logged.
     */
    private void __showFailedPage(final CMessage callMessageContent)
    {
        E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR;
        String errorMessage = "";
        CMessage resultMessageContent = new CMessage();
        resultMessageContent.Id = UUID.randomUUID().toString();
        resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_FAILED_PAGE_COMPLETE;
        resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        Log.d(MODULE_NAME, "Begin show failed page");

        if (null == __MoYoClient || !__MoYoClient.isInit())
        {
            Log.e(MODULE_NAME, "MoYo sdk not init.");

            errorCode = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, "MoYo sdk not init.");
            sendMessageToJSClient(resultMessageContent);

            return;
        }

        try
        {
            String pageParameter = null;
            if (callMessageContent.Parameters.containsKey("PageParameter"))
            {
                pageParameter = (String) callMessageContent.Parameters.get("PageParameter");
            }
            __MoYoClient.showPage(E_MOYO_WEB_VIEW_SOURCE_TYPE.FAILED_PAGE, E_MOYO_WEB_VIEW_SOURCE_TYPE.UNKNOWN_PAGE, pageParameter);
            errorCode = E_ERROR_CODE.OK;
        }
        catch (Exception ex)
        {
            errorMessage = String.format("Call show failed page failed, error message:[%s].", ex);
            errorCode = E_ERROR_CODE.ERROR_CALL_SHOW_FAILED_PAGE_FAILED;
            Log.e(MODULE_NAME, errorMessage);
        }
        finally
        {
            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);

            sendMessageToJSClient(resultMessageContent);
        }
    }

    /**
     * Writes PageType "success" into the incoming message's own Parameters, replacing any value
     * the page sent, then reuses showEntrancePage. The reply's Type is then overwritten so the
     * page can match it to this request. The friends, share help, invite, rate, cash, survey and
     * aggregation wrappers follow the same three steps with other PageType values.
     */
    private void __showSucceedPage(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                callMessageContent.Parameters.put("PageType", "success");
                resultMessageContent = __MessageProcessor.showEntrancePage(callMessageContent);
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_CONGRATULATION_PAGE_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * PageType "friends"; the processor's reply Type is replaced with
     * ON_CALL_SHOW_FRIENDS_PAGE_COMPLETE.
     */
    private void __showFriendsPage(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                callMessageContent.Parameters.put("PageType", "friends");
                resultMessageContent = __MessageProcessor.showEntrancePage(callMessageContent);
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_FRIENDS_PAGE_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * PageType "share_help"; the reply is retyped to the share help completion code.
     */
    private void __showShareHelpPage(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                callMessageContent.Parameters.put("PageType", "share_help");
                resultMessageContent = __MessageProcessor.showEntrancePage(callMessageContent);
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_SHARE_HELP_PAGE_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * PageType "invite"; the incoming message is modified in place before delegation.
     */
    private void __showInvitePage(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                callMessageContent.Parameters.put("PageType", "invite");
                resultMessageContent = __MessageProcessor.showEntrancePage(callMessageContent);
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_INVITE_PAGE_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * PageType "rate"; the reply's code and data come from showEntrancePage and only Type is
     * changed.
     */
    private void __showRatingPage(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                callMessageContent.Parameters.put("PageType", "rate");
                resultMessageContent = __MessageProcessor.showEntrancePage(callMessageContent);
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_RATE_US_PAGE_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * PageType "cash"; retyped to ON_CALL_SHOW_CASH_OUT_PAGE_COMPLETE after delegation.
     */
    private void __showCashOutPage(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                callMessageContent.Parameters.put("PageType", "cash");
                resultMessageContent = __MessageProcessor.showEntrancePage(callMessageContent);
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_CASH_OUT_PAGE_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * The only wrapper with a side step: before the page opens, it logs a Survey_Click event with
     * the device id as its value. The error code from getDeviceId is not checked; only its value
     * is passed.
     */
    private void __showSurveyPage(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                __MoYoClient.postLogEventTask("Survey_Click", __MoYoClient.getDeviceId().second);
                callMessageContent.Parameters.put("PageType", "survey");
                resultMessageContent = __MessageProcessor.showEntrancePage(callMessageContent);
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_SURVEY_PAGE_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * PageType "join"; the reply is retyped to the aggregation page completion code.
     */
    private void __showAggregationPage(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                callMessageContent.Parameters.put("PageType", "join");
                resultMessageContent = __MessageProcessor.showEntrancePage(callMessageContent);
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_SHOW_AGGREGATION_PAGE_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Ad display request passed to the processor; its reply is forwarded with the callback target
     * set.
     */
    private void __showMoYoAd(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.showMoYoAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * The store-opening request goes to the processor. The handler name stands as written in the
     * method table.
     */
    private void __openGooglePlay(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.openGooglePlay(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Page-side analytics events go through the processor. The private logEvent further down is a
     * separate path that calls the client directly.
     */
    private void __logEvent(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.logEvent(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Third-party login request delegated to the processor. The completion can also arrive
     * separately as ON_THIRD_LOGIN_COMPLETE through onThirdLoginCompleted.
     */
    private void __thirdLogin(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.thirdLogin(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Chooses a login path by user type and returns its code with a message, which is null on
     * success. GOOGLE needs no parameters. PLATFORM needs a map with "email" and "password". Any
     * other type gives ERROR_UNKNOWN_USER_TYPE.
     */
    private Pair<E_ERROR_CODE, String> __callThirdLogin(final Integer userType, final HashMap<String, Object> parameters)
    {
        // Switching on the boxed Integer unboxes it, so a null userType throws
        // NullPointerException instead of reaching default.
        switch (userType)
        {
            // Google登录
            case E_USER_TYPE.GOOGLE:
            {
                E_ERROR_CODE result = loginUserGoogleAccount();
                if (result != E_ERROR_CODE.OK)
                {
                    String errorMessage = String.format("Call login user google failed, error code:[%s].", result.toString());
                    Log.e(MODULE_NAME, errorMessage);
                    return new Pair<E_ERROR_CODE, String>(result, errorMessage);
                }
                Log.d(MODULE_NAME, "Call login user google success.");
                return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.OK, null);
            }

            // 邮件登录
            case E_USER_TYPE.PLATFORM:
            {
                // Checks run in a fixed order (map, email, password), and the first failure is
                // returned. A map with email but no password gives
                // ERROR_PARAMETER_PASSWORD_NOT_EXIST. Non-String values fail the casts with
                // ClassCastException, which is not caught here.
                if (null == parameters)
                {
                    Log.e(MODULE_NAME, "Parameter 'parameters' is null.");
                    return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, "Parameter 'parameters' is null.");
                }

                if (!parameters.containsKey("email"))
                {
                    String errorMessage = String.format("Parameter'%s' not exist.", "email");
                    Log.e(MODULE_NAME, errorMessage);
                    return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_PARAMETER_EMAIL_NOT_EXIST, errorMessage);
                }
                String email = (String) parameters.get("email");

                if (!parameters.containsKey("password"))
                {
                    String errorMessage = String.format("Parameter'%s' not exist.", "password");
                    Log.e(MODULE_NAME, errorMessage);
                    return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_PARAMETER_PASSWORD_NOT_EXIST, errorMessage);
                }
                String password = (String) parameters.get("password");

                // The email result is returned as it is when it is not OK, so the caller sees the
                // client's own code.
                E_ERROR_CODE result = __MoYoClient.loginByEmail(email, password);
                if (result != E_ERROR_CODE.OK)
                {
                    String errorMessage = String.format("Login by email failed, error code:[%s].", result.toString());
                    Log.e(MODULE_NAME, errorMessage);
                    return new Pair<E_ERROR_CODE, String>(result, errorMessage);
                }
                Log.d(MODULE_NAME, "Login by email success.");
                return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.OK, null);
            }

            default:
            {
                String errorMessage = String.format("Unknown user type:[%d].", userType);
                Log.e(MODULE_NAME, errorMessage);
                return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_UNKNOWN_USER_TYPE, errorMessage);
            }
        }
    }

    /**
     * The share request goes to the processor, which owns the share parameters.
     */
    private void __share(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.share(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * The friend list query goes to the processor; DATA comes from its reply.
     */
    private void __friendsList(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.friendsList(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Strategy checks requested by the page are answered with the processor's reply. Separately,
     * onCheckStrategyComplete pushes ON_CHECK_STRATEGY_COMPLETE when the client reports one.
     */
    private void __checkStrategy(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.checkStrategy(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * The strategy query goes to the processor.
     */
    private void __getStrategy(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.getStrategy(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * The user information query goes to the processor.
     */
    private void __queryUserInformation(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.queryUserInformation(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * The rating request goes to the processor; the reply is sent like every other delegated one.
     */
    private void __rating(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.rating(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });

    }

    /**
     * The withdraw check goes to the processor.
     */
    private void __withdrawCheck(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.withdrawCheck(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Cash order history goes through queryCashOrder on the processor; that name differs from this
     * handler's name.
     */
    private void __queryCashOrders(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.queryCashOrder(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Creates a cash order through the processor. onCreateCashOutOrderComplete can later push
     * ON_CREATE_CASH_ORDER_COMPLETE from the client.
     */
    private void __createCashOrder(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.createCashOrder(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * The cash configuration query goes to the processor.
     */
    private void __queryCashConf(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.queryCashConf(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Marks messages read through the processor.
     */
    private void __readMessage(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.readMessage(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Message list query through the processor.
     */
    private void __queryMessage(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent = __MessageProcessor.queryMessage(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Needs an initialised client, checked before posting. rewardId is cast to String and passed
     * to receiveReward; the client's code becomes ERROR_CODE and its JSONObject becomes DATA.
     * Without rewardId the reply carries ERROR_REWARD_ID_NOT_EXIST and no DATA. This task has no
     * try block, so an exception means no reply.
     */
    private void __receiveReward(final CMessage callMessageContent)
    {
        if (null == __MoYoClient || !__MoYoClient.isInit())
        {
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
            CMessage resultMessageContent = new CMessage();
            resultMessageContent.Id = UUID.randomUUID().toString();
            resultMessageContent.Type = MESSAGE_TYPE.ON_RECEIVED_REWARDS_COMPLETE;
            resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, "SDK not init.");
            sendMessageToJSClient(resultMessageContent);

            return;
        }

        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            Pair<E_ERROR_CODE, JSONObject> callResult;
            E_ERROR_CODE errorCode;
            String errorMessage;

            @Override
            public void run()
            {
                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_RECEIVED_REWARDS_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                if (callMessageContent.Parameters.containsKey("rewardId"))
                {
                    Object object = callMessageContent.Parameters.get("rewardId");
                    callResult = __MoYoClient.receiveReward((String) object);
                    errorCode = callResult.first;
                    resultMessageContent.Parameters.put(CResult.DATA, callResult.second);
                }
                else
                {
                    errorCode = E_ERROR_CODE.ERROR_REWARD_ID_NOT_EXIST;
                    errorMessage = "Parameter rewardId not exist.";
                    resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                }

                resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Needs an initialised client, checked before posting. The task forwards the client's
     * rewards() pair directly: first as the ERROR_CODE ordinal, second as DATA.
     */
    private void __rewards(final CMessage callMessageContent)
    {
        if (null == __MoYoClient || !__MoYoClient.isInit())
        {
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
            CMessage resultMessageContent = new CMessage();
            resultMessageContent.Id = UUID.randomUUID().toString();
            resultMessageContent.Type = MESSAGE_TYPE.ON_REWARDS_COMPLETE;
            resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, "SDK not init.");
            sendMessageToJSClient(resultMessageContent);

            return;
        }

        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            Pair<E_ERROR_CODE, JSONObject> callResult;

            @Override
            public void run()
            {
                callResult = __MoYoClient.rewards();

                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_REWARDS_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                resultMessageContent.Parameters.put(CResult.ERROR_CODE, callResult.first.ordinal());
                resultMessageContent.Parameters.put(CResult.DATA, callResult.second);
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Same guard and forwarding as __rewards, using the client's benefit() pair and
     * ON_BENEFIT_COMPLETE.
     */
    private void __benefit(final CMessage callMessageContent)
    {
        if (null == __MoYoClient || !__MoYoClient.isInit())
        {
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
            CMessage resultMessageContent = new CMessage();
            resultMessageContent.Id = UUID.randomUUID().toString();
            resultMessageContent.Type = MESSAGE_TYPE.ON_BENEFIT_COMPLETE;
            resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, "SDK not init.");
            sendMessageToJSClient(resultMessageContent);

            return;
        }

        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            Pair<E_ERROR_CODE, JSONObject> callResult;

            @Override
            public void run()
            {
                callResult = __MoYoClient.benefit();

                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_BENEFIT_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

                resultMessageContent.Parameters.put(CResult.ERROR_CODE, callResult.first.ordinal());
                resultMessageContent.Parameters.put(CResult.DATA, callResult.second);
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Invite code validation is delegated; the task's extra fields are not read.
     */
    private void __validInvite(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            E_ERROR_CODE errorCode;
            String errorMessage;

            Pair<E_ERROR_CODE, JSONObject> callResult;

            @Override
            public void run()
            {
                resultMessageContent =  __MessageProcessor.validInvite(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Invite code lookup is delegated to the processor.
     */
    private void __getInviteCode(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent =  __MessageProcessor.getInviteCode(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Public, so the host can start initialisation as well as the RE_INIT_APP path.
     * CALL_SDK_INIT_COMPLETE is sent from finally: OK with a null MESSAGE when init returns, or
     * ERROR_CALL_INI_FAILED with the exception text when it throws. Any init data arrives
     * separately through onInitCompleted.
     */
    public void initSDK(final CMessage callMessageContent)
    {
        E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR;
        String errorMessage = null;

        try
        {
            __MoYoClient.init();
            errorCode = E_ERROR_CODE.OK;
        }
        catch (Exception ex)
        {
            errorCode = E_ERROR_CODE.ERROR_CALL_INI_FAILED;
            errorMessage = String.format("Call init sdk failed, error message:[%s].", ex);
            Log.e(MODULE_NAME, errorMessage);
        }
        finally
        {
            CMessage resultMessageContent = new CMessage();
            resultMessageContent.Id = UUID.randomUUID().toString();
            resultMessageContent.Type = MESSAGE_TYPE.CALL_SDK_INIT_COMPLETE;
            resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;

            resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
            resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
            sendMessageToJSClient(resultMessageContent);
        }
    }

    /**
     * This reply carries what the processor's showRewardAd returns. Ad outcomes arrive later
     * through onRewardedCompleted, onRewardedADNotReady, onRewardedADIsReady and the VIDEO_*
     * broadcasts.
     */
    private void __showRewardAd(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent =  __MessageProcessor.showRewardAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Built as a task and queued with CTool.postUITask and the activity, like the toast handler.
     */
    private void __showBannerAd(final CMessage callMessageContent)
    {
        Runnable task = new Runnable()
        {
            CMessage resultMessageContent;
            @Override
            public void run()
            {
                resultMessageContent =  __MessageProcessor.showBannerAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        };

        CTool.postUITask(__Activity, task);
    }

    /**
     * Also queued with CTool.postUITask; the errorCode and errorMessage fields of the task are not
     * read.
     */
    private void __showMRECAd(final CMessage callMessageContent)
    {
        CTool.postUITask(__Activity, new Runnable()
        {
            CMessage resultMessageContent;
            E_ERROR_CODE errorCode;
            String errorMessage;
            @Override
            public void run()
            {
                resultMessageContent =  __MessageProcessor.showMRECAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Queued with CTool.postTask. onInterstitialAdCompleted sends ON_INTERSTITIAL_AD_COMPLETE
     * separately.
     */
    private void __showInterstitialAd(final CMessage callMessageContent)
    {
        CTool.postTask(new Runnable()
        {
            CMessage resultMessageContent;

            @Override
            public void run()
            {
                resultMessageContent =  __MessageProcessor.showInterstitialAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Runs in the script call and returns an encoded CResult. Text that is not a JSON object
     * returns the converter's code with "JSON Decoded failed."; a message parse error returns the
     * parse code. Otherwise it returns OK once the message is handed on. Any exception becomes
     * ERROR_CALL_NATIVE_FUNCTION_FAILED.
     */
    private String __processMessageAsync(final String content)
    {
        Pair<E_ERROR_CODE, JSONObject> convertStringToJSONObjectResult;
        CResult result = new CResult();

        convertStringToJSONObjectResult = CTool.convertStringToJSONObject(content);
        if (convertStringToJSONObjectResult.first != E_ERROR_CODE.OK)
        {
            result.setErrorCode(convertStringToJSONObjectResult.first.ordinal());
            result.setMessage("JSON Decoded failed.");

            return result.getEncodedData().toString();
        }

        try
        {
            JSONObject jsonContent = convertStringToJSONObjectResult.second;
            CMessage messageContent = new CMessage();
            // parse fills the message from the decoded JSON. A non-OK code goes back to the script
            // as the return value, and nothing is dispatched.
            E_ERROR_CODE errorCode = messageContent.parse(jsonContent);

            if (errorCode != E_ERROR_CODE.OK)
            {
                String errorMessage = String.format("Parse message:[%s] failed, error code:[%s].", content, errorCode.toString());
                Log.e(MODULE_NAME, errorMessage);

                result.setErrorCode(errorCode.ordinal());
                result.setMessage(errorMessage);

                return result.getEncodedData().toString();
            }

            // This only hands the message to a posted task. The OK that follows means parsed and
            // queued; an unknown Type or a failing handler later is only logged.
            __callProcessMessageAsyncMethod(messageContent);

            result.setErrorCode(E_ERROR_CODE.OK.ordinal());

            return result.getEncodedData().toString();
        }
        catch (Exception ex)
        {
            String errorMessage = String.format("Execute async method:[%s] failed, error message:[%s].", content, ex);
            Log.e(MODULE_NAME, errorMessage);

            result.setErrorCode(E_ERROR_CODE.ERROR_CALL_NATIVE_FUNCTION_FAILED.ordinal());
            result.setMessage(errorMessage);

            return result.getEncodedData().toString();
        }
    }

    /**
     * Dispatch task: looks up the handler for the message Type and invokes it reflectively on this
     * bridge. The handler then posts its own work and reply, so a request passes through two or
     * more CTool tasks before the page is answered.
     */
    private void __callProcessMessageAsyncMethod(final CMessage message)
    {
        CTool.postTask(new Runnable()
        {
            Pair<E_ERROR_CODE, Method> getMethodResult;
            String errorMessage;
            Method processMethod;

            @Override
            public void run()
            {
                try
                {
                    getMethodResult = getMethod(message.Type);
                    if (getMethodResult.first != E_ERROR_CODE.OK)
                    {
                        errorMessage = String.format("Get process message async method:[%s] not exist.", message.Type);
                        Log.e(MODULE_NAME, errorMessage);

                        return;
                    }

                    processMethod = getMethodResult.second;
                    // The handlers are private and the call comes from an anonymous task class, so
                    // access checks are switched off before invoke.
                    processMethod.setAccessible(true);
                    // Exceptions thrown by the handler arrive wrapped in InvocationTargetException
                    // and end in the catch below, which only logs.
                    processMethod.invoke(CMoYoH5Bridge.this, message);
                }
                catch (Exception ex)
                {
                    errorMessage = String.format("Execute process message async method:<%d> failed, error message:[%s].", message.Type, ex);
                    Log.e(MODULE_NAME, errorMessage);
                }
            }
        });
    }

    /**
     * Forwards activity results to the client, which needs them for flows such as account login.
     * Before init there is no client and only the codes are logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (null != __MoYoClient)
        {
            __MoYoClient.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            Log.e(MODULE_NAME, String.format("Request code:[%d], result code:[%d].", requestCode, resultCode));
        }
    }

    public void onStart() {
    }

    /**
     * Also used by the GOOGLE branch of __callThirdLogin. Before init it returns
     * ERROR_SDK_NOT_INIT without calling anything.
     */
    public E_ERROR_CODE loginUserGoogleAccount()
    {
        E_ERROR_CODE result = E_ERROR_CODE.ERROR_SDK_NOT_INIT;

        if (null != __MoYoClient)
        {
            result = __MoYoClient.loginUserGoogleAccount();
        }

        return result;
    }

    /**
     * Does not notify the page directly: it posts a task that broadcasts ACTIVITY_RESUME. The page
     * hears of it only if registerReceivers has registered activityResumeMessageReceiver, which
     * then queues processActivityResumeMessage. hasSavedInstanceState is not read.
     */
    public void onResume(boolean hasSavedInstanceState) {
        CTool.postTask(new Runnable()
        {
            Intent intent;
            @Override
            public void run()
            {
                intent = new Intent("ACTIVITY_RESUME");
                LocalBroadcastManager.getInstance(__Activity).sendBroadcast(intent);
                Log.d(MODULE_NAME, String.format("Activity:[%s] resume.", __Activity.getClass().getSimpleName()));
            }
        });
    }

    /**
     * Client callback when initialisation finishes. The page receives ON_SDK_INIT_COMPLETE with
     * the client's code and init data. isFirstLogin reaches only the host interface, through
     * callH5BridgeInterfaceInitComplete.
     */
    @Override
    public void onInitCompleted(final E_ERROR_CODE errorCode, final Boolean isFirstLogin, final JSONObject initData)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_SDK_INIT_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        messageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
        messageContent.Parameters.put(CResult.DATA, initData);
        sendMessageToJSClient(messageContent);

        callH5BridgeInterfaceInitComplete(errorCode, isFirstLogin, initData);
    }

    /**
     * Calls the host interface from a task posted with CTool.postTask. When the host interface is
     * null, the call is skipped without logging.
     */
    private void callH5BridgeInterfaceInitComplete(final E_ERROR_CODE errorCode, final Boolean isFirstLogin, final JSONObject initData)
    {
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (__IMoYoH5Bridge != null) {
                    __IMoYoH5Bridge.onInitCompleted(errorCode, isFirstLogin, initData);
                }
            }
        });
    }

    /**
     * Packs the placement and the level info object under "level_info". If put throws, the catch
     * replaces the code with ERROR_PACK_TO_JSON_FAILED, and finally sends the message either way.
     */
    @Override
    public void onRewardedCompleted(final String placement, final JSONObject levelInfo)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        try
        {
            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.put("placement", placement);
            dataJSONObject.put("level_info", levelInfo);

            messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
            messageContent.Parameters.put(CResult.DATA, dataJSONObject);
        }
        catch (Exception ex)
        {
            String errorMessage = String.format("Pack message content failed, error message:[%s].", ex);
            Log.e(MODULE_NAME, errorMessage);
            messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
            messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED.ordinal());
        }
        finally
        {
            sendMessageToJSClient(messageContent);
        }
    }

    /**
     * Sent directly from the callback, without a posted task. A null placement leaves the key out,
     * because JSONObject.put removes the mapping for a null value.
     */
    @Override
    public void onRewardedADNotReady(final String placement)
    {
        try
        {
            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.put("placement", placement);

            // 事件通知
            CMessage messageContent = new CMessage();
            messageContent.Id = UUID.randomUUID().toString();
            messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_NOT_READY;
            messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

            messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
            messageContent.Parameters.put(CResult.DATA, dataJSONObject);
            sendMessageToJSClient(messageContent);
        }
        catch (Exception ex)
        {
            Log.e(MODULE_NAME, String.format("Send message to client failed, error message:[%s].", ex));
        }
    }

    /**
     * DATA is the placement string itself, not an object, unlike the rewarded ad events that wrap
     * it under "placement".
     */
    @Override
    public void onInterstitialAdCompleted(final String placement)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_INTERSTITIAL_AD_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
        messageContent.Parameters.put(CResult.DATA, placement);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Forwards the client's login code and result object; isFirstLogin is not sent to the page.
     */
    @Override
    public void onThirdLoginCompleted(final E_ERROR_CODE errorCode, Boolean isFirstLogin, JSONObject loginResult)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_THIRD_LOGIN_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        messageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
        messageContent.Parameters.put(CResult.DATA, loginResult);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Lets native code log an event straight through the client. It is skipped when init has not
     * created the client.
     */
    private void logEvent(final String eventName, final String eventValue)
    {
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (null != __MoYoClient) {
                    __MoYoClient.logEvent(eventName, eventValue);
                }
            }
        });
    }

    /**
     * ERROR_CODE is put before the try so that it reaches the page even if packing fails. A failed
     * load sends the code with a message and no DATA; a successful one sends DATA such as
     * {"PageType":2} for page code 2.
     */
    @Override
    public void onPageLoadFinished(final Integer pageType, final E_ERROR_CODE errorCode)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_PAGE_FINISHED;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());

        try
        {
            if (errorCode != E_ERROR_CODE.OK)
            {
                String errorMessage = String.format("Page load finished has some error, error code:[%s].", errorCode);
                Log.e(MODULE_NAME, errorMessage);
                messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
            }
            else
            {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("PageType", pageType);
                messageContent.Parameters.put(CResult.DATA, jsonObject);
            }
        }
        catch (Exception ex)
        {
            String errorMessage = String.format("JSON encode failed, error message:[%s].", ex);
            Log.e(MODULE_NAME, errorMessage);
            messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
        }
        finally
        {
            sendMessageToJSClient(messageContent);
        }
    }

    /**
     * Only logged; the page is not told that a close call completed.
     */
    @Override
    public void onClosePageCallComplete(Integer pageType, E_ERROR_CODE result)
    {
        Log.d(MODULE_NAME, String.format("Page type:[%d] instance close completed, error code:[%s].", pageType, result));
    }

    /**
     * Only logged, like close completion.
     */
    @Override
    public void onReloadPageCallComplete(Integer pageType, E_ERROR_CODE result)
    {
        Log.d(MODULE_NAME, String.format("Page type:[%d] instance reload completed, error code:[%s].", pageType, result));
    }

    /**
     * The client's result pair is forwarded as it is: first becomes the ERROR_CODE ordinal and
     * second becomes DATA. The language, strategy and steal-friend callbacks below follow the same
     * shape.
     */
    @Override
    public void onCreateCashOutOrderComplete(final Pair<E_ERROR_CODE, JSONObject> result)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_CREATE_CASH_ORDER_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        messageContent.Parameters.put(CResult.ERROR_CODE, result.first.ordinal());
        messageContent.Parameters.put(CResult.DATA, result.second);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Pushed from the client, separately from the reply to a CHECK_STRATEGY request.
     */
    @Override
    public void onCheckStrategyComplete(final Pair<E_ERROR_CODE, JSONObject> checkResult)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_CHECK_STRATEGY_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        messageContent.Parameters.put(CResult.ERROR_CODE, checkResult.first.ordinal());
        messageContent.Parameters.put(CResult.DATA, checkResult.second);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Client-initiated event; the page gets the client's code and JSONObject under
     * ON_CALL_STEAL_FRIEND.
     */
    @Override
    public void callStealFriend(final Pair<E_ERROR_CODE, JSONObject> result)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_CALL_STEAL_FRIEND;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        messageContent.Parameters.put(CResult.ERROR_CODE, result.first.ordinal());
        messageContent.Parameters.put(CResult.DATA, result.second);
        sendMessageToJSClient(messageContent);
    }

    /**
     * If encoding fails, the event is dropped after logging. This is the same ON_USER_DATA_CHANGED
     * type as the USER_DATA_CHANGED broadcast path, which parses a JSON array from text instead.
     */
    @Override
    public void onUserDataChanged(CNotifyUserData notifyUserData)
    {
        Pair<E_ERROR_CODE, ?> jsonEncodeResult = notifyUserData.toJSON();
        if (jsonEncodeResult.first != E_ERROR_CODE.OK)
        {
            Log.e(MODULE_NAME, String.format("Convert user data to json failed, error code:[%s].", jsonEncodeResult.first));
            return;
        }

        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_USER_DATA_CHANGED;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
        messageContent.Parameters.put(CResult.DATA, jsonEncodeResult.second);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Language change result pushed by the client. It can follow a SWITCH_LANGUAGE request, whose
     * own reply comes from the processor.
     */
    @Override
    public void onLanguageChanged(final Pair<E_ERROR_CODE, JSONObject> result)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_LANGUAGE_CHANGED;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        messageContent.Parameters.put(CResult.ERROR_CODE, result.first.ordinal());
        messageContent.Parameters.put(CResult.DATA, result.second);
        sendMessageToJSClient(messageContent);
    }

    /**
     * DATA is the Boolean itself, true or false, under ON_NEED_CHANGE_MUSIC_STATUS; the page
     * applies the switch.
     */
    @Override
    public void callMusicSwitch(final Boolean isOn)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_NEED_CHANGE_MUSIC_STATUS;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
        messageContent.Parameters.put(CResult.DATA, isOn);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Same as the music switch but for sound effects, under ON_NEED_CHANGE_SOUND_STATUS.
     */
    @Override
    public void callSoundSwitch(final Boolean isOn)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_NEED_CHANGE_SOUND_STATUS;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
        messageContent.Parameters.put(CResult.DATA, isOn);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Push messages are only logged by sender, recipient and message id; their data is not
     * forwarded to the page.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(MODULE_NAME, String.format("[%s]->[%s:%s]", remoteMessage.getFrom(), remoteMessage.getTo(), remoteMessage.getMessageId()));
    }

    /**
     * Like onInterstitialAdCompleted, DATA is the bare placement string.
     */
    @Override
    public void onRewardedADIsReady(String placement)
    {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_IS_READY;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;

        messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
        messageContent.Parameters.put(CResult.DATA, placement);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Has no effect before init, because the port is handed to the client only when one exists.
     */
    public void setLocalWebServerPort(final Integer port)
    {
        if (null != __MoYoClient)
        {
            __MoYoClient.setLocalWebServerPort(port);
        }
    }

    /**
     * Script function named in every outgoing message's CallbackEvent. sendMessageToJSClient
     * builds the call text from that field, so changing this value renames the entry point the
     * page must define.
     */
    private static final String __JS_CALLBACK_EVENT = "window.MoYoClient.processMessage";
    /**
     * Single exit for every reply and event, handed to CTool.postTask. Inside the task, a null
     * host interface or a failed encode ends in a log. The call text is CallbackEvent, then ("X")
     * where X is the encoded message, so the result is window.MoYoClient.processMessage("X"). How
     * that string is evaluated is up to the host interface.
     */
    private void sendMessageToJSClient(final CMessage message)
    {
        CTool.postTask(new Runnable()
        {
            Pair<E_ERROR_CODE, String> jsonEncodeResult;
            String content;

            @Override
            public void run()
            {
                try
                {
                    if (null == __IMoYoH5Bridge)
                    {
                        Log.e(MODULE_NAME, "MoYoH5Bridge interface is null.");

                        return;
                    }

                    // toJSON returns a code plus text; only OK text is sent.
                    jsonEncodeResult = message.toJSON();
                    if (jsonEncodeResult.first != E_ERROR_CODE.OK)
                    {
                        Log.e(MODULE_NAME, String.format("Message encode failed, error code:[%s].", jsonEncodeResult.first));
                        return;
                    }

                    content = String.format("%s(\"%s\")", message.CallbackEvent, jsonEncodeResult.second);
                    __IMoYoH5Bridge.sendMessageToJSClient(content);
                }
                catch (Exception ex)
                {
                    // The log encodes the message again, so this line also reflects the state of
                    // the message at failure time.
                    Log.e(MODULE_NAME, String.format("Send message:[%s] to client failed, error message:[%s].", message.toJSON(), ex));
                }
            }
        });
    }

    /**
     * Only logs; it reads __Activity, so init must have run first.
     */
    public void onStop(final boolean hasSavedInstanceState)
    {
        Log.d(MODULE_NAME, String.format("Activity:[%s] stopped.", __Activity.getClass().getSimpleName()));
    }

    /**
     * Mirror of onResume: posts a task that broadcasts ACTIVITY_PAUSED.
     * activityPausedMessageReceiver turns that into an ACTIVITY_PAUSED event for the page, if
     * registerReceivers has run.
     */
    public void onPause(boolean hasSavedInstanceState)
    {
        CTool.postTask(new Runnable()
        {
            Intent intent;
            @Override
            public void run()
            {
                intent = new Intent("ACTIVITY_PAUSED");
                LocalBroadcastManager.getInstance(__Activity).sendBroadcast(intent);
                Log.d(MODULE_NAME, String.format("Activity:[%s] pause.", __Activity.getClass().getSimpleName()));
            }
        });
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent)
    {
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
    }
}
