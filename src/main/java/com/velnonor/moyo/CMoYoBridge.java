/*
 * Bridges a JavaScript client and native code. JS passes a JSON string to processMessageAsync,
 * which parses it into a CMessage, looks up its Type in a reflection table of private handlers and
 * returns a CResult string at once. The chosen handler posts a task that gets the real reply from
 * CMessageProcessor or CMoYoClient. Replies and native events are CMessages addressed to
 * window.MoYoClient.processMessage and delivered by sendMessageToJSClient through the IMoYoBridge
 * given to init. Native events arrive as IMoYoClient callbacks from CMoYoClient, or as local
 * broadcasts caught by receivers that init registers, two of which onResume and onPause send
 * themselves. getInstance returns the one shared instance, and init must run before messages or
 * lifecycle calls are handled, because it sets the activity, client and processor those paths
 * read.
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.velnonor.moyo.MoYoClient.CMessageProcessor;
import com.velnonor.moyo.MoYoClient.CMoYoClient;
import com.velnonor.moyo.MoYoClient.CNotifyUserData;
import com.velnonor.moyo.MoYoClient.CResult;
import com.velnonor.moyo.MoYoClient.IMoYoClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息处理入口，JS调用Native函数的桥接方法
 */
public class CMoYoBridge implements IMoYoClient {
//region 模块定义
    private static CMoYoBridge __MoYOBridge = null;
    /**
     * Log tag for every line this class logs; getSimpleName makes it "CMoYoBridge". It is an
     * instance field, so static paths reach it only through the singleton.
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();
    /**
     * Set by initMoYoClient from CMoYoClient.getInstance, with this bridge passed as the
     * IMoYoClient listener. It stays null until init runs, which is why several public methods
     * test it before using it.
     */
    private CMoYoClient __MoYoClient = null;
    /**
     * Activity passed to init. It is the context for LocalBroadcastManager, the host given to
     * CTool.postUITask and the source of the class name in lifecycle logs, so all of those paths
     * need init to have run.
     */
    private Activity __Activity = null;
    /**
     * Outbound channel to the JS side; while it is null, sendMessageToJSClient logs and drops each
     * message instead of sending it.
     */
    private IMoYoBridge __MoYoBridgeInterface = null;
    /**
     * Port handed to CMoYoClient only when the client is first created in initMoYoClient; changing
     * it later goes through setLocalWebServerPort.
     */
    private Integer __LocalWebServerPort = null;

    /**
     * Name of the JS function every outgoing message is addressed to. Each message built here sets
     * it as CallbackEvent, and sendMessageToJSClient writes it in front of the payload to form the
     * call.
     */
    private static final String __JS_CALLBACK_EVENT = "window.MoYoClient.processMessage";
    /**
     * Guards the handler table. The constructor fills it under the write lock and getProcessMethod
     * reads it under the read lock, so a lookup waits while the table is still being filled.
     */
    private final ReadWriteLock __MessageProcessAsyncMethodTableReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Maps a MESSAGE_TYPE code, boxed as Integer, to the private handler that takes one CMessage.
     * A type that is absent here is answered with ERROR_NOT_FOUNT_MESSAGE_PROCESS_METHOD and no
     * handler runs.
     */
    private final HashMap<Integer, Method> __MessageProcessAsyncMethodTable = new HashMap<>();
//endregion

//region 构造函数
    CMoYoBridge() {

        // The table is built before getInstance hands out the instance, so dispatch by type works
        // even before init. Only the tasks the handlers post need the client and processor that
        // init creates.
        initMessageProcessAsyncMethodTable();
    }
//endregion

//region 函数

    public static synchronized CMoYoBridge getInstance() {
        // Lazy creation inside a synchronized static method. The null check and the assignment run
        // under the class lock, so concurrent first calls still get the same single instance.
        if (null == __MoYOBridge) {
            __MoYOBridge = new CMoYoBridge();
        }
        return __MoYOBridge;
    }

    /**
     * Static entry point for the JS side. It returns at once with an encoded CResult that only
     * says whether the message was parsed and dispatched. The handler's actual reply arrives later
     * as a separate call to the JS callback.
     */
    public static String processMessageAsync(String callData) {
        return CMoYoBridge.getInstance().__processMessageAsync(callData);
    }

    /**
     * Order matters. The client is created first because initMessageProcessor passes it to
     * CMessageProcessor, and the receivers are registered last, once the client they consult
     * exists. Repeat calls keep the existing client and processor because both steps check for
     * null. The new activity, bridge interface and port are still stored, and registerReceivers
     * runs again.
     */
    public void init(Activity activity, IMoYoBridge moyoBridge, Integer localWebServerPort) {
        __Activity = activity;
        __MoYoBridgeInterface = moyoBridge;
        __LocalWebServerPort = localWebServerPort;
        this.initMoYoClient();
        this.initMessageProcessor();
        this.registerReceivers();
    }

    private void registerReceivers() {
        // Each receiver is bound to one action string. onResume and onPause send two of these
        // actions, ACTIVITY_RESUME and ACTIVITY_PAUSED, so the names there and here must stay
        // identical. All registrations use the activity given to init as context.
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(videoNotReadyMessageReceiver, new IntentFilter("VIDEO_NOT_READY"));
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(videoCompleteMessageReceiver, new IntentFilter("VIDEO_COMPLETE"));
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(pageClosedMessageReceiver, new IntentFilter("PAGE_CLOSED"));
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(pageFinishedMessageReceiver, new IntentFilter("PAGE_FINISHED"));
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(userDataChangedMessageReceiver, new IntentFilter("USER_DATA_CHANGED"));
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(needShowPageMessageReceiver, new IntentFilter("NEED_SHOW_PAGE"));
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(activityPausedMessageReceiver, new IntentFilter("ACTIVITY_PAUSED"));
        LocalBroadcastManager.getInstance(__Activity).registerReceiver(activityResumeMessageReceiver, new IntentFilter("ACTIVITY_RESUME"));
    }

    private void initMoYoClient() {
        if (null == __MoYoClient) {
            // The bridge registers itself as the client's IMoYoClient, so the on... callbacks
            // further down are how CMoYoClient reports back. The port is applied only on this
            // first creation.
            __MoYoClient = CMoYoClient.getInstance(__Activity, this);
            __MoYoClient.setLocalWebServerPort(__LocalWebServerPort);
        }
    }

    public CMoYoClient getMoYoClient() {
        return __MoYoClient;
    }

    private void initMessageProcessor() {
        // The processor is built from __MoYoClient, so this step must follow initMoYoClient; run
        // earlier, it would be handed a null client.
        if (__MessageProcessor == null) {
            __MessageProcessor = CMessageProcessor.getInstance(__MoYoClient);
        }
    }

    /**
     * Turns the ACTIVITY_RESUME broadcast into an ACTIVITY_RESUME message for JS, with ERROR_CODE
     * OK and no DATA. The work is posted through CTool.postTask instead of running inside
     * onReceive.
     */
    private void processActivityResumeMessage() {
        CTool.postTask(new Runnable() {
            CMessage messageContent;
            JSONObject jsonObject;

            @Override
            public void run() {
                jsonObject = new JSONObject();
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
     * Mirror of the resume path for ACTIVITY_PAUSED; the message carries only ERROR_CODE OK.
     */
    private void processActivityPausedMessage() {
        CTool.postTask(new Runnable() {
            CMessage messageContent;
            JSONObject jsonObject;

            @Override
            public void run() {
                jsonObject = new JSONObject();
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
     * Builds a NEED_SHOW_PAGE message from a NEED_SHOW_PAGE broadcast. The receiver has already
     * converted the page type to an Integer.
     */
    private void processNeedShowPageMessage(final Integer pageType) {

        CTool.postTask(new Runnable() {
            CMessage messageContent;
            JSONObject jsonObject;
            Pair<E_ERROR_CODE, String> getEntrancePageNameResult;
            String errorMessage;

            @Override
            public void run() {
                jsonObject = new JSONObject();
                messageContent = new CMessage();
                messageContent.Id = UUID.randomUUID().toString();
                messageContent.Type = MESSAGE_TYPE.NEED_SHOW_PAGE;
                messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                // OK is written first and is overwritten only in the catch, so the finally block
                // always sends a message with a definite ERROR_CODE.
                messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                try {
                    jsonObject.put("PageType", pageType);
                    // Resolves the page's entrance name. When the lookup does not return OK, the
                    // numeric type is sent as text instead. Example: pageType 3 with a failed
                    // lookup gives {"PageType":3,"EntrancePage":"3"}.
                    getEntrancePageNameResult = __MoYoClient.getEntrancePageName(pageType);
                    if (getEntrancePageNameResult.first == E_ERROR_CODE.OK) {
                        jsonObject.put("EntrancePage", getEntrancePageNameResult.second);
                    } else {
                        jsonObject.put("EntrancePage", pageType.toString());
                    }
                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                } catch (Exception ex) {
                    // An exception while packing still ends in a send from finally. The message
                    // then carries MESSAGE set and ERROR_CODE changed to
                    // ERROR_PACK_TO_JSON_FAILED, so JS learns of the failure.
                    errorMessage = String.format("Has some error, error message:[%s].", ex);
                    Log.e(MODULE_NAME, errorMessage);
                    messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED.ordinal());
                } finally {
                    sendMessageToJSClient(messageContent);
                }
            }
        });
    }

    /**
     * Forwards the broadcast's user data text to JS as a parsed JSON array under
     * ON_USER_DATA_CHANGED.
     */
    private void processUserDataChangedMessage(final String userData) {
        CTool.postTask(new Runnable() {
            CMessage messageContent;
            JSONArray userDataJSONArray;

            @Override
            public void run() {
                try {
                    // Parsing happens first, inside the try. Text that is not a JSON array, or is
                    // null, ends in the catch: only a log line remains, and JS receives nothing
                    // for this broadcast.
                    userDataJSONArray = new JSONArray(userData);
                    messageContent = new CMessage();
                    messageContent.Id = UUID.randomUUID().toString();
                    messageContent.Type = MESSAGE_TYPE.ON_USER_DATA_CHANGED;
                    messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, userDataJSONArray);
                    sendMessageToJSClient(messageContent);
                } catch (Exception ex) {
                    Log.e(MODULE_NAME, String.format("Process user data:[%s] failed, error message:[%s].", userData, ex));
                }
            }
        });
    }

    /**
     * Same PageType and EntrancePage packing as the show-page path, but sent as ON_PAGE_FINISHED.
     * Here ERROR_CODE is written only after the name lookup has succeeded.
     */
    private void processPageFinishedMessage(final Integer pageType) {
        CTool.postTask(new Runnable() {
            CMessage messageContent;
            JSONObject jsonObject;
            Pair<E_ERROR_CODE, String> getEntrancePageNameResult;
            String errorMessage;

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
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                } catch (Exception ex) {
                    errorMessage = String.format("Has some error, error message:[%s].", ex);
                    Log.e(MODULE_NAME, errorMessage);
                    messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                } finally {
                    sendMessageToJSClient(messageContent);
                }
            }
        });
    }

    /**
     * Builds an ON_PAGE_CLOSED message for the page type taken from the PAGE_CLOSED broadcast. The
     * payload has the same PageType and EntrancePage shape as the other page events.
     */
    private void notifyClientPageClosed(final Integer pageType) {
        CTool.postTask(new Runnable() {
            CMessage messageContent;
            JSONObject jsonObject;
            Pair<E_ERROR_CODE, String> getEntrancePageNameResult;
            String errorMessage;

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
                    if (getEntrancePageNameResult.first == E_ERROR_CODE.OK) {
                        jsonObject.put("EntrancePage", getEntrancePageNameResult.second);
                    } else {
                        jsonObject.put("EntrancePage", pageType.toString());
                    }
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                } catch (Exception ex) {
                    errorMessage = String.format("Has some error, error message:[%s].", ex);
                    Log.e(MODULE_NAME, errorMessage);
                    messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                } finally {
                    sendMessageToJSClient(messageContent);
                }
            }
        });
    }

    /**
     * Packs a reward-ad completion from the VIDEO_COMPLETE broadcast. DATA holds "placement" and,
     * when the extra is non-empty, "UserLevelInfo" parsed as a JSON object. onRewardedCompleted
     * sends the same message type but names that field "level_info".
     */
    private void sendVideoCompleteMessage(final String placement, final String userLevelInfoContent) {
        CTool.postTask(new Runnable() {
            CMessage messageContent;
            JSONObject dataJSONObject;

            @Override
            public void run() {
                try {
                    dataJSONObject = new JSONObject();
                    dataJSONObject.put("placement", placement);
                    // Null or empty level info leaves the key out rather than failing. Text that
                    // is present but is not a JSON object throws, so no message is sent and only a
                    // log line remains.
                    if (userLevelInfoContent != null && !TextUtils.isEmpty(userLevelInfoContent)) {
                        dataJSONObject.put("UserLevelInfo", new JSONObject(userLevelInfoContent));
                    }

                    messageContent = new CMessage();
                    messageContent.Id = UUID.randomUUID().toString();
                    messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_COMPLETE;
                    messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, dataJSONObject);
                    sendMessageToJSClient(messageContent);

                } catch (Exception e) {
                    Log.e(MODULE_NAME, String.format("Send message to client failed, error message:[%s].", e));
                }
            }

        });
    }

    /**
     * DATA here is an object holding "placement". onRewardedADNotReady sends the same message type
     * with the bare ad unit string as DATA, so JS must accept both shapes.
     */
    private void sendVideoNotReadyMessage(final String placement) {
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("placement", placement);
                    CMessage messageContent = new CMessage();
                    messageContent.Id = UUID.randomUUID().toString();
                    messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_NOT_READY;
                    messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                    messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    messageContent.Parameters.put(CResult.DATA, jsonObject);
                    sendMessageToJSClient(messageContent);
                } catch (Exception e) {
                    Log.e(MODULE_NAME, String.format("Send message to client failed, error message:[%s].", e));
                }
            }
        });
    }

    /**
     * Each receiver only reads its extras and forwards them; the process methods post the actual
     * work.
     */
    private BroadcastReceiver activityResumeMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processActivityResumeMessage();
        }
    };

    private BroadcastReceiver activityPausedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processActivityPausedMessage();
        }
    };

    private BroadcastReceiver needShowPageMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // PageType arrives as a string extra and is converted with Integer.valueOf. A missing
            // or non-numeric value throws inside onReceive, before any task is posted.
            String pageType = intent.getStringExtra("PageType");
            Log.d(MODULE_NAME, String.format("Show page:[%s] broadcast message.", pageType));
            processNeedShowPageMessage(Integer.valueOf(pageType));
        }
    };

    private BroadcastReceiver userDataChangedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The raw text is passed on unparsed; processUserDataChangedMessage decides whether it
            // is a valid array.
            String jsonDataString = intent.getStringExtra("UserData");
            Log.d(MODULE_NAME, String.format("Received user data changed:[%s] message.", jsonDataString));
            processUserDataChangedMessage(jsonDataString);
        }
    };

    private BroadcastReceiver pageFinishedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Page-finished and page-closed broadcasts name the page as SourcePageType, not
            // PageType, and use the same integer conversion.
            String sourcePageType = intent.getStringExtra("SourcePageType");
            Log.d(MODULE_NAME, String.format("Received page:[%s] finished broadcast message.", sourcePageType));
            processPageFinishedMessage(Integer.valueOf(sourcePageType));
        }
    };

    private BroadcastReceiver pageClosedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String sourcePageType = intent.getStringExtra("SourcePageType");
            Log.d(MODULE_NAME, String.format("Received page:[%s] closed broadcast message.", sourcePageType));
            notifyClientPageClosed(Integer.valueOf(sourcePageType));
        }
    };

    private final BroadcastReceiver videoNotReadyMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields null, and org.json's put with a null value leaves the
            // "placement" key out of DATA.
            String rewardedAdUnitIdString = intent.getStringExtra("placement");
            Log.d(MODULE_NAME, String.format("Received video:[%s] not ready broadcast message.", rewardedAdUnitIdString));
            sendVideoNotReadyMessage(rewardedAdUnitIdString);
        }
    };

    private final BroadcastReceiver videoCompleteMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String rewardedAdUnitIdString = intent.getStringExtra("placement");
            // UserLevelInfo is optional; sendVideoCompleteMessage skips it when it is null or
            // empty.
            String userLevelInfoString = intent.getStringExtra("UserLevelInfo");
            Log.d(MODULE_NAME, String.format("Received video:[%s] complete broadcast message.", rewardedAdUnitIdString));
            sendVideoCompleteMessage(rewardedAdUnitIdString, userLevelInfoString);
        }
    };

    /**
     * Returns OK with the Method for a registered type, or the not-found code with null. The read
     * lock is released in finally on both paths and on the exception path.
     */
    private Pair<E_ERROR_CODE, Method> getProcessMethod(Integer messageType) {
        try {
            this.__MessageProcessAsyncMethodTableReadWriteLock.readLock().lock();
            if (__MessageProcessAsyncMethodTable.containsKey(messageType)) {
                return new Pair<>(E_ERROR_CODE.OK, __MessageProcessAsyncMethodTable.get(messageType));
            } else {
                Log.e(MODULE_NAME, String.format("Not found message:[%d] process method.", messageType));
                return new Pair<>(E_ERROR_CODE.ERROR_NOT_FOUNT_MESSAGE_PROCESS_METHOD, null);
            }
        } catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Get message:<%d> method failed, error message:[%s].", messageType, ex));
            return new Pair<>(E_ERROR_CODE.ERROR_NOT_FOUNT_MESSAGE_PROCESS_METHOD, null);
        } finally {
            this.__MessageProcessAsyncMethodTableReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Fills the dispatch table by reflection, looking up each private handler by its exact name
     * with one CMessage parameter. Renaming a handler or changing its parameter makes
     * getDeclaredMethod throw. The catch then returns
     * ERROR_INIT_STRATEGY_CHECK_METHOD_TABLE_FAILED, so entries after that point are missing while
     * earlier ones remain. A type put twice keeps the later handler.
     */
    private E_ERROR_CODE initMessageProcessAsyncMethodTable() {
        try {
            // The write lock is taken before the first put and released in finally, including when
            // a lookup throws part way through.
            this.__MessageProcessAsyncMethodTableReadWriteLock.writeLock().lock();
            // 获取邀请码
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.GET_INVITED_CODE, CMoYoBridge.class.getDeclaredMethod("__getInviteCode", CMessage.class));
            // 邀请好友
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.CHECK_INVITED_CODE, CMoYoBridge.class.getDeclaredMethod("__validInvite", CMessage.class));
            // 查询消息
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.QUERY_MESSAGES, CMoYoBridge.class.getDeclaredMethod("__queryMessage", CMessage.class));
            // 阅读消息
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.READ_MESSAGES, CMoYoBridge.class.getDeclaredMethod("__readMessage", CMessage.class));
            // 查询提现配置
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.QUERY_CASH_CONF, CMoYoBridge.class.getDeclaredMethod("__queryCashConf", CMessage.class));
            // 创建提现订单
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.CREATE_CASH_ORDER, CMoYoBridge.class.getDeclaredMethod("__createCashOrder", CMessage.class));
            // 查询提现订单列表
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.QUERY_CASH_ORDERS, CMoYoBridge.class.getDeclaredMethod("__queryCashOrders", CMessage.class));
            // 提现检查
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.WITHDRAW_CHECK, CMoYoBridge.class.getDeclaredMethod("__withdrawCheck", CMessage.class));
            // 打分
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.RATING, CMoYoBridge.class.getDeclaredMethod("__rating", CMessage.class));
            // 查询用户信息
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.QUERY_USER_INFORMATION, CMoYoBridge.class.getDeclaredMethod("__queryUserInformation", CMessage.class));
            // 实时策略
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.GET_STRATEGY, CMoYoBridge.class.getDeclaredMethod("__getStrategy", CMessage.class));
            // 策略检查
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.CHECK_STRATEGY, CMoYoBridge.class.getDeclaredMethod("__checkStrategy", CMessage.class));
            // 朋友列表
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.FRIEND_LIST, CMoYoBridge.class.getDeclaredMethod("__friendsList", CMessage.class));
            // 分享
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.SHARE, CMoYoBridge.class.getDeclaredMethod("__share", CMessage.class));
            // 第三方登录
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.THIRD_LOGIN, CMoYoBridge.class.getDeclaredMethod("__thirdLogin", CMessage.class));

            // 日志打点
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.LOG_EVENT, CMoYoBridge.class.getDeclaredMethod("__logEvent", CMessage.class));

            // 打开GP Open Play商店
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.OPEN_GOOGLE_PLAY, CMoYoBridge.class.getDeclaredMethod("__openGooglePlay", CMessage.class));

            // 显示Toast消息
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.SHOW_TOAST_MESSAGE, CMoYoBridge.class.getDeclaredMethod("__showToastMessage", CMessage.class));
            // 显示MoYoAd广告
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.SHOW_MOYO_AD, CMoYoBridge.class.getDeclaredMethod("__showMoYoAd", CMessage.class));

            // 显示页面
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.SHOW_ENTRANCE_PAGE, CMoYoBridge.class.getDeclaredMethod("__showEntrancePage", CMessage.class));

            // 获取SDK错误码定义
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.GET_ERROR_CODES, CMoYoBridge.class.getDeclaredMethod("__getErrorCodes", CMessage.class));
            // 邮箱登录
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.EMAIL_LOGIN, CMoYoBridge.class.getDeclaredMethod("__loginByEmail", CMessage.class));
            // 切换语言
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.SWITCH_LANGUAGE, CMoYoBridge.class.getDeclaredMethod("__switchLanguage", CMessage.class));

            // 获取现金
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.GET_MONEY, CMoYoBridge.class.getDeclaredMethod("__getMoney", CMessage.class));
            // 获取玩家信息
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.GET_VALUE, CMoYoBridge.class.getDeclaredMethod("__getValue", CMessage.class));
            // 设置玩家信息
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.SET_VALUE, CMoYoBridge.class.getDeclaredMethod("__setValue", CMessage.class));
            // 减少金币
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.REDUCE_VALUE, CMoYoBridge.class.getDeclaredMethod("__reduceValue", CMessage.class));
            // 增加金币
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.ADD_VALUE, CMoYoBridge.class.getDeclaredMethod("__addValue", CMessage.class));

            //获取每日签到奖励
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.DAILY_REWARD, CMoYoBridge.class.getDeclaredMethod("__getDailyReward", CMessage.class));

            //获取每日状态
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.DAILY_REWARD_STATUS, CMoYoBridge.class.getDeclaredMethod("__getDailyStatus", CMessage.class));


            // 获取任务列表
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.GET_TASK_LIST, CMoYoBridge.class.getDeclaredMethod("__getTaskList", CMessage.class));
            // 更新任务进度
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.UPDATE_TASK, CMoYoBridge.class.getDeclaredMethod("__updateTaskNum", CMessage.class));
            // 更新计数器
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.UPDATE_COUNTER, CMoYoBridge.class.getDeclaredMethod("__updateCounter", CMessage.class));
            //关闭启动图
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.HIDE_SPLASH_SCREEN, CMoYoBridge.class.getDeclaredMethod("__hideSplashScreen", CMessage.class));
            //重新初始化
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.RE_INIT_APP, CMoYoBridge.class.getDeclaredMethod("__reInitApp", CMessage.class));
            //震动
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.VIBRATE, CMoYoBridge.class.getDeclaredMethod("__vibrate", CMessage.class));
            //页面样式
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.GET_PAGE_STYLE, CMoYoBridge.class.getDeclaredMethod("__getPageStyle", CMessage.class));
            //邀请好友按金币比例
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.GET_FRIEND_PAY_CONF, CMoYoBridge.class.getDeclaredMethod("__getFriendPayConf", CMessage.class));


            // 显示激励视频广告
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.SHOW_REWARD_AD, CMoYoBridge.class.getDeclaredMethod("__showRewardAd", CMessage.class));
            // banner广告
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.SHOW_BANNER_AD, CMoYoBridge.class.getDeclaredMethod("__showBannerAd", CMessage.class));
            // mrec广告
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.SHOW_MREC_AD, CMoYoBridge.class.getDeclaredMethod("__showMRECAd", CMessage.class));

            // 显示插页广告
            this.__MessageProcessAsyncMethodTable.put(MESSAGE_TYPE.SHOW_INTERSTITIAL_AD, CMoYoBridge.class.getDeclaredMethod("__showInterstitialAd", CMessage.class));

        } catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Init async check method table failed,error message:[%s].", ex.getMessage()));
            return E_ERROR_CODE.ERROR_INIT_STRATEGY_CHECK_METHOD_TABLE_FAILED;
        } finally {
            this.__MessageProcessAsyncMethodTableReadWriteLock.writeLock().unlock();
        }
        // Reached only when every lookup above succeeded and the table is complete.
        return E_ERROR_CODE.OK;
    }
    // 初始化SDK
    public void initSDK(final CMessage callMessageContent) {
        // Runs initApplicationEnvironment in a posted task and always answers with
        // CALL_SDK_INIT_COMPLETE from finally. errorCode starts as ERROR and errorMessage as null,
        // so success sends the client's own code with a null MESSAGE. It is not in the dispatch
        // table, so callers invoke it directly.
        CTool.postTask(new Runnable() {
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR;
            CMessage resultMessageContent;
            String errorMessage = null;

            @Override
            public void run() {
                try {
                    errorCode = __MoYoClient.initApplicationEnvironment();
                } catch (Exception ex) {
                    // An exception becomes ERROR_CALL_INI_FAILED, with its text both logged and
                    // sent as MESSAGE.
                    errorCode = E_ERROR_CODE.ERROR_CALL_INI_FAILED;
                    errorMessage = String.format("Call init sdk failed, error message:[%s].", ex);
                    Log.e(MODULE_NAME, errorMessage);
                } finally {
                    resultMessageContent = new CMessage();
                    resultMessageContent.Id = UUID.randomUUID().toString();
                    resultMessageContent.Type = MESSAGE_TYPE.CALL_SDK_INIT_COMPLETE;
                    resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                    resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                    sendMessageToJSClient(resultMessageContent);
                }
            }
        });
    }

    // 切换语言
    private void __switchLanguage(final CMessage callMessageContent) {
        // This reply is whatever switchLanguage returns. ON_LANGUAGE_CHANGED is a different
        // message, sent only from onLanguageChanged.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                // The processor builds the complete reply, including Id and Type. Only
                // CallbackEvent is set here, which routes the reply to the same JS function as
                // every other message. The other pass-through handlers follow this same pattern.
                resultMessageContent = __MessageProcessor.switchLanguage(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 显示Toast消息
    private void __showToastMessage(final CMessage callMessageContent) {
        // The toast task goes through CTool.postUITask with the activity instead of
        // CTool.postTask, as the reward, banner and MREC handlers do.
        Runnable task = new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.showToastMessage(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        };
        CTool.postUITask(__Activity, task);
    }

    // 邮箱登录
    private void  __loginByEmail(final CMessage callMessageContent) {
        // The login result comes straight from loginByEmail; the reply keeps the Type the
        // processor chose.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.loginByEmail(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 获取数据
    private void __getValue(final CMessage callMessageContent) {
        // Each call builds a new Runnable, so concurrent value requests do not share
        // resultMessageContent. The captured CMessage is read when the task runs, not when it is
        // posted.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.getValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 设置数据
    private void __setValue(final CMessage callMessageContent) {
        // Writes pass the CMessage unchanged to setValue; this method makes no checks of its own.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.setValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    //更新计数器
    private void __updateCounter(final CMessage callMessageContent) {
        // Counter updates go to updateCounter as received; no key or amount is checked here.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.updateCounter(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 重新初始化
    private void __reInitApp(final CMessage callMessageContent) {
        // The guard runs on the calling thread. An initialized client gets an immediate
        // ON_CALL_RE_INIT_APP_COMPLETE with ERROR_SDK_ALREADY_INIT, and no task is posted. A null
        // client falls through to the task.
        if (null != __MoYoClient && __MoYoClient.isInit()) {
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
        // When the client is null, the call inside the try throws. The catch then reports
        // ERROR_CALL_RE_INIT_APP_FAILED with the request's JSON in MESSAGE, and finally sends the
        // reply in both cases.
        CTool.postTask(new Runnable() {
            E_ERROR_CODE errorCode;
            String errorMessage;
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_RE_INIT_APP_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                try {
                    errorCode = __MoYoClient.initApplicationEnvironment();
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                } catch (Exception ex) {
                    errorCode = E_ERROR_CODE.ERROR_CALL_RE_INIT_APP_FAILED;
                    errorMessage = String.format("Call reinit app:[%s] failed, error message:[%s].", callMessageContent.toJSON(), ex);
                    Log.e(MODULE_NAME, errorMessage);
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                    resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                } finally {
                    sendMessageToJSClient(resultMessageContent);
                }
            }
        });
    }

    //关闭启动图
    private void __hideSplashScreen(final CMessage callMessageContent) {
        // Opposite guard to __reInitApp. Only an initialized client goes on; otherwise
        // ERROR_SDK_NOT_INIT is sent at once on the calling thread.
        if (null == __MoYoClient || !__MoYoClient.isInit()) {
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
        CTool.postTask(new Runnable() {
            E_ERROR_CODE errorCode;
            String errorMessage;
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_CALL_HIDE_SPLASH_SCREEN_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                errorCode = E_ERROR_CODE.OK;
                try {
                    // On success the client's own code is reported; the OK set just above is only
                    // a starting value and is replaced here.
                    errorCode = __MoYoClient.hideSplashScreen();
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                } catch (Exception ex) {
                    errorCode = E_ERROR_CODE.ERROR_CALL_HIDE_SPLASH_SCREEN_FAILED;
                    errorMessage = String.format("Hide splash screen:[%s] failed, error message:[%s].", callMessageContent.toJSON(), ex);
                    Log.e(MODULE_NAME, errorMessage);
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                    resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                } finally {
                    sendMessageToJSClient(resultMessageContent);
                }
            }
        });
    }

    //页面样式
    private void __getPageStyle(final CMessage callMessageContent) {
        // Style data comes from getPageStyle; the request reaches it unchanged.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.getPageStyle(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    //邀请好友按金币比例
    private void __getFriendPayConf(final CMessage callMessageContent) {
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.getFriendPayConf(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    //震动
    private void __vibrate(final CMessage callMessageContent) {
        // Vibration is requested through the CTool.postTask path, not CTool.postUITask.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.vibrate(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 更新任务进度
    private void __updateTaskNum(final CMessage callMessageContent) {
        // Task progress updates and the task list below have the same shape: one processor call,
        // then one reply.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.updateTaskNum(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 查询任务列表
    private void __getTaskList(final CMessage callMessageContent) {
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.getTaskList(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    //获取每日状态
    private void __getDailyStatus(final CMessage callMessageContent) {
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.getDailyStatus(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    //获取每日签到奖励
    private void __getDailyReward(final CMessage callMessageContent) {
        // Claiming the daily reward and reading its status use separate processor calls, so
        // neither reply depends on the other in this class.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.getDailyReward(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 增加金币
    private void __addValue(final CMessage callMessageContent) {
        // Adding and reducing run as independent posted tasks, and this class does nothing to
        // order two quick calls against each other.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.addValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 减少金币
    private void __reduceValue(final CMessage callMessageContent) {
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.reduceValue(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 获取现金
    private void __getMoney(final CMessage callMessageContent) {
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.getMoney(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 获取SDK错误码定义
    private void __getErrorCodes(CMessage callMessageContent) {
        // Publishes the E_ERROR_CODE table so JS can decode the numbers sent elsewhere, since
        // every ERROR_CODE written in this class is an ordinal. Reordering or inserting enum
        // constants therefore changes the numbers JS sees.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;
            String errorMessage;
            JSONArray errorCodeList;
            E_ERROR_CODE errorCode;
            JSONObject errorCodeJSONObject;

            @Override
            public void run() {
                resultMessageContent = new CMessage();
                resultMessageContent.Id = UUID.randomUUID().toString();
                resultMessageContent.Type = MESSAGE_TYPE.ON_GET_ERROR_CODES_COMPLETE;
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                try {
                    errorCodeList = new JSONArray();
                    // Adds one single-key object per constant, in declaration order. For example,
                    // a constant named X at ordinal 4 becomes {"X":4} in the array.
                    for (E_ERROR_CODE nextErrorCode : E_ERROR_CODE.values()) {
                        errorCodeJSONObject = new JSONObject();
                        errorCodeJSONObject.put(nextErrorCode.name(), nextErrorCode.ordinal());
                        errorCodeList.put(errorCodeJSONObject);
                    }
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
                    resultMessageContent.Parameters.put(CResult.DATA, errorCodeList);
                } catch (Exception ex) {
                    errorMessage = String.format("Call get sdk error code data failed, error message:[%s].", ex);
                    errorCode = E_ERROR_CODE.ERROR_GET_MOYO_AD_CONFIG_FAILED;
                    resultMessageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
                    resultMessageContent.Parameters.put(CResult.MESSAGE, errorMessage);
                } finally {
                    sendMessageToJSClient(resultMessageContent);
                }
            }
        });
    }

    /**
     * Created by initMessageProcessor from the client. Every pass-through handler's task reads it,
     * so those tasks need init to have run first.
     */
    private CMessageProcessor __MessageProcessor = null;

    // 显示赚钱入口页面
    private void __showEntrancePage(final CMessage callMessage) {
        // Asks the processor to show the entrance page. Page events reach JS by other paths:
        // onPageLoadFinished and the PAGE_FINISHED and PAGE_CLOSED broadcasts.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.showEntrancePage(callMessage);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 显示MoYo广告
    private void __showMoYoAd(final CMessage callMessageContent) {
        // The ad is requested through CTool.postTask, and the processor's return value is the only
        // reply.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.showMoYoAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 打开GooglePlay
    private void __openGooglePlay(final CMessage callMessageContent) {
        // The store is opened by the processor inside the posted task; the reply reports its
        // outcome.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.openGooglePlay(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    // 创建日志
    private void __logEvent(final CMessage callMessageContent) {
        // The reply from logEvent is sent back to JS like any other. The private logEvent method
        // further down differs: it calls CMoYoClient directly and sends nothing.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run(){
                resultMessageContent = __MessageProcessor.logEvent(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);

            }
        });
    }

    // 调用Native第三方登录
    private void __thirdLogin(final CMessage callMessageContent) {
        // This reply is whatever thirdLogin returns when the task runs. ON_THIRD_LOGIN_COMPLETE
        // comes only from onThirdLoginCompleted.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.thirdLogin(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 调用Native分享
     * @param callMessageContent
     */
    private void __share(final CMessage callMessageContent) {
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.share(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 调用Native朋友列表
     * @param callMessageContent
     */
    private void __friendsList(final CMessage callMessageContent) {
        // The list is produced by friendsList and sent unchanged apart from CallbackEvent.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.friendsList(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 调用Native策略检测
     * @param callMessageContent
     */
    private void __checkStrategy(final CMessage callMessageContent) {
        // This task sends the processor's reply; ON_CHECK_STRATEGY_COMPLETE is a different
        // message, sent only from onCheckStrategyComplete.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.checkStrategy(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 调用Native实时策略请求
     * @param callMessageContent
     */
    private void __getStrategy(final CMessage callMessageContent) {
        // Fetching a strategy and checking one are separate handlers with separate processor
        // calls.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.getStrategy(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 调用Native去查询用户信息
     * @param callMessageContent
     */
    private void __queryUserInformation(final CMessage callMessageContent) {
        // User information comes back only in the processor's reply; no field of this class keeps
        // it.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.queryUserInformation(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 调用Native去评价中判断评价信息使用
     * @param callMessageContent
     */
    private void __rating(final CMessage callMessageContent) {
        // Rating data goes through unchanged to rating.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.rating(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     *  去Native检测用户是否输出完成，和获取完成后可兑换列表
     * @param callMessageContent
     */
    private void __withdrawCheck(final CMessage callMessageContent) {
        // withdrawCheck builds the reply; this task only sets its CallbackEvent and sends it.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.withdrawCheck(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 调用Native查询提现列表
     * @param callMessageContent
     */
    private void __queryCashOrders(final CMessage callMessageContent) {
        // Dispatched from QUERY_CASH_ORDERS; the processor method it calls is queryCashOrder.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.queryCashOrder(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 调用Native创建订单
     * @param callMessageContent
     */
    private void __createCashOrder(final CMessage callMessageContent) {
        // This task sends createCashOrder's return value. ON_CREATE_CASH_ORDER_COMPLETE is sent
        // separately, from onCreateCashOutOrderComplete.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.createCashOrder(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 调用Native查询提现配置
     * @param callMessageContent
     */
    private void __queryCashConf(final CMessage callMessageContent) {
        // The reply shape is decided entirely by queryCashConf.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.queryCashConf(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 更新消息为已读
     * @param callMessageContent
     */
    private void __readMessage(final CMessage callMessageContent) {
        // Marking messages read and querying them are two different MESSAGE_TYPE keys, each with
        // one processor call.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.readMessage(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 调用原生方法查询消息
     * @param callMessageContent
     */
    private void __queryMessage(final CMessage callMessageContent) {
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.queryMessage(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 绑定邀请码
     * @param callMessageContent
     */
    private void __validInvite(final CMessage callMessageContent) {
        // Bound to CHECK_INVITED_CODE, while fetching a code is bound to GET_INVITED_CODE.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.validInvite(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 获取邀请码
     *
     * @param callMessageContent
     */
    private void __getInviteCode(final CMessage callMessageContent) {
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.getInviteCode(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 显示激励视频广告
     *
     * @param callMessageContent
     */
    private void __showRewardAd(final CMessage callMessageContent) {
        // The reward ad is started through CTool.postUITask with the activity. Readiness and
        // completion reach JS through onRewardedADIsReady, onRewardedADNotReady,
        // onRewardedCompleted and the VIDEO_ broadcasts.
        Runnable task = new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.showRewardAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        };
        CTool.postUITask(__Activity, task);
    }

    /**
     * 显示Banner广告
     * @param callMessageContent
     */
    private void __showBannerAd(final CMessage callMessageContent) {
        // Posted like the reward handler; both the showBannerAd call and the reply run inside that
        // task.
        Runnable task = new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.showBannerAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        };
        CTool.postUITask(__Activity, task);
    }

    /**
     * 显示MREC广告
     *
     * @param callMessageContent
     */
    private void __showMRECAd(final CMessage callMessageContent) {
        // The MREC view is changed on the UI thread, like the banner's.
        CTool.postUITask(__Activity, new Runnable() {
            CMessage resultMessageContent;
            E_ERROR_CODE errorCode;
            String errorMessage;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.showMRECAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * 显示插页广告
     *
     * @param callMessageContent
     */
    private void __showInterstitialAd(final CMessage callMessageContent) {
        // Unlike the reward, banner and MREC handlers, this one uses CTool.postTask.
        // onInterstitialAdCompleted sends ON_INTERSTITIAL_AD_COMPLETE with the ad unit id as DATA.
        CTool.postTask(new Runnable() {
            CMessage resultMessageContent;

            @Override
            public void run() {
                resultMessageContent = __MessageProcessor.showInterstitialAd(callMessageContent);
                resultMessageContent.CallbackEvent = __JS_CALLBACK_EVENT;
                sendMessageToJSClient(resultMessageContent);
            }
        });
    }

    /**
     * Each outcome comes back as an encoded CResult string. A JSON parse failure returns that
     * error code with "JSON Decoded failed.". A CMessage.parse failure returns its code with the
     * message text. Otherwise the string comes from dispatch. An exception in parsing or dispatch
     * becomes ERROR_CALL_NATIVE_FUNCTION_FAILED.
     */
    private String __processMessageAsync(String message) {
        CResult resultContent = new CResult();
        Pair<E_ERROR_CODE, JSONObject> parseJSONObjectResult = CTool.convertStringToJSONObject(message);
        if (parseJSONObjectResult.first != E_ERROR_CODE.OK) {
            resultContent.setErrorCode(parseJSONObjectResult.first.ordinal());
            resultContent.setMessage("JSON Decoded failed.");
            return resultContent.getEncodedData().toString();
        }
        try {
            JSONObject resultJSONObject = parseJSONObjectResult.second;
            CMessage callMessageContent = new CMessage();
            // parse fills the message fields from the object, including Type, which is the key for
            // the handler lookup.
            E_ERROR_CODE parseParametersResult = callMessageContent.parse(resultJSONObject);
            if (parseParametersResult != E_ERROR_CODE.OK) {
                String errorMessage = String.format("Parse message:[%s] failed, error code:[%s].", message, parseParametersResult.toString());
                Log.e(MODULE_NAME, errorMessage);
                resultContent.setErrorCode(parseParametersResult.ordinal());
                resultContent.setMessage(errorMessage);
                return resultContent.getEncodedData().toString();
            }

            return __callProcessMessageAsyncMethod(callMessageContent);

        } catch (Exception ex) {
            String errorMessage = String.format("Execute async method:[%s] failed, error message:[%s].", message, ex);
            Log.e(MODULE_NAME, errorMessage);
            resultContent.setErrorCode(E_ERROR_CODE.ERROR_CALL_NATIVE_FUNCTION_FAILED.ordinal());
            resultContent.setMessage(errorMessage);
            return resultContent.getEncodedData().toString();
        }
    }

    /**
     * Looks up the handler for the message Type and calls it. The result is the lookup's error
     * code with a message when Type is unregistered, OK after a normal call, or
     * ERROR_EXECUTE_MESSAGE_PROCESS_METHOD when invoke throws.
     */
    private String __callProcessMessageAsyncMethod(CMessage messageContent) {
        CResult resultContent = new CResult();
        Pair<E_ERROR_CODE, Method> getProcessMethodResult = this.getProcessMethod(messageContent.Type);
        if (getProcessMethodResult.first != E_ERROR_CODE.OK) {
            String errorMessage = String.format("Get message:[%d] process method failed, error code:[%s].", messageContent.Type, getProcessMethodResult.first);
            resultContent.setErrorCode(getProcessMethodResult.first.ordinal());
            resultContent.setMessage(errorMessage);
            return resultContent.getEncodedData().toString();
        }

        try {
            // invoke runs the handler synchronously, but each handler only posts a task or sends
            // its guard reply, so OK here means dispatched, not finished. The call is made inside
            // CMoYoBridge, so its private handlers are reachable. An exception thrown by a handler
            // arrives wrapped and lands in the catch.
            getProcessMethodResult.second.invoke(this, messageContent);
            resultContent.setErrorCode(E_ERROR_CODE.OK.ordinal());
            return resultContent.getEncodedData().toString();
        } catch (Exception ex) {
            String errorMessage = String.format("Execute process message async method:<%d> failed, error message:[%s].", messageContent.Type, ex);
            Log.e(MODULE_NAME, errorMessage);
            resultContent.setMessage(errorMessage);
            resultContent.setErrorCode(E_ERROR_CODE.ERROR_EXECUTE_MESSAGE_PROCESS_METHOD.ordinal());
            return resultContent.getEncodedData().toString();
        }
    }

    // Google相关的回调函数
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded only when the client exists; otherwise the codes are logged and the data is
        // dropped.
        if (__MoYoClient != null) {
            __MoYoClient.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.e(MODULE_NAME, String.format("Request code:[%d], result code:[%d].", requestCode, resultCode));
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Checks only that the client exists, not that it is initialized; the client's own result is
     * returned unchanged.
     */
    public E_ERROR_CODE loginUserGoogleAccount() {
        if (null != __MoYoClient) {
            return __MoYoClient.loginUserGoogleAccount();
        }
        return E_ERROR_CODE.ERROR_SDK_NOT_INIT;
    }

    /**
     * Pushes ON_SDK_INIT_COMPLETE with the client's error code and init data; isNewPlayer is not
     * included in the message.
     */
    @Override
    public void onInitCompleted(E_ERROR_CODE errorCode, Boolean isNewPlayer, JSONObject initData) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_SDK_INIT_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
        messageContent.Parameters.put(CResult.DATA, initData);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Packs placement and level_info. If packing throws, the message still goes out from finally,
     * carrying ERROR_PACK_TO_JSON_FAILED and the text in MESSAGE.
     */
    @Override
    public void onRewardedCompleted(String adUnitId, JSONObject levelInfoJsonObject) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("placement", adUnitId);
            jsonObject.put("level_info", levelInfoJsonObject);
            messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
            messageContent.Parameters.put(CResult.DATA, jsonObject);
        } catch (Exception e) {
            String errorMessage = String.format("Pack message content failed, error message:[%s].", e);
            Log.e(MODULE_NAME, errorMessage);
            messageContent.Parameters.put(CResult.MESSAGE, errorMessage);
            messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED.ordinal());
        } finally {
            sendMessageToJSClient(messageContent);
        }
    }

    /**
     * DATA is the plain ad unit id string, not an object.
     */
    @Override
    public void onRewardedADNotReady(String adUnitId) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_NOT_READY;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
        messageContent.Parameters.put(CResult.DATA, adUnitId);
        sendMessageToJSClient(messageContent);
    }

    @Override
    public void onInterstitialAdCompleted(String adUnitId) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_INTERSTITIAL_AD_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
        messageContent.Parameters.put(CResult.DATA, adUnitId);
        sendMessageToJSClient(messageContent);
    }

    /**
     * The login status object goes out as DATA with the client's code; isNewPlayer is not included
     * here either.
     */
    @Override
    public void onThirdLoginCompleted(E_ERROR_CODE errorCode, Boolean isNewPlayer, JSONObject loginStatusJsonObject) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_THIRD_LOGIN_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
        messageContent.Parameters.put(CResult.DATA, loginStatusJsonObject);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Posts a task that calls CMoYoClient.logEvent directly and sends no message to JS. A null
     * client means the event is skipped without a log line.
     */
    private void logEvent(final String eventName, final String eventValue){
        CTool.postTask(new Runnable() {
            @Override
            public void run() {
                if (__MoYoClient != null) {
                    __MoYoClient.logEvent(eventName, eventValue);
                }
            }
        });
    }


    /**
     * This ON_PAGE_FINISHED carries the client's error code and the bare integer page type as
     * DATA. The broadcast path sends an object with PageType and EntrancePage instead.
     */
    @Override
    public void onPageLoadFinished(Integer pageType, E_ERROR_CODE errorCode) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_PAGE_FINISHED;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, errorCode.ordinal());
        messageContent.Parameters.put(CResult.DATA, pageType);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Close and reload completions are only logged; JS receives no message for either.
     */
    @Override
    public void onClosePageCallComplete(Integer pageType, E_ERROR_CODE errorCode) {
        Log.d(MODULE_NAME, String.format("Page type:[%d] instance close completed, error code:[%s].", pageType, errorCode));
    }

    @Override
    public void onReloadPageCallComplete(Integer pageType, E_ERROR_CODE errorCode) {
        Log.d(MODULE_NAME, String.format("Page type:[%d] instance reload completed, error code:[%s].", pageType, errorCode));
    }

    /**
     * Forwards the pair as it is: first becomes ERROR_CODE as an ordinal, and second becomes DATA.
     * The strategy, steal-friend and language callbacks below do the same.
     */
    @Override
    public void onCreateCashOutOrderComplete(Pair<E_ERROR_CODE, JSONObject> result) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_CREATE_CASH_ORDER_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, result.first.ordinal());
        messageContent.Parameters.put(CResult.DATA, result.second);
        sendMessageToJSClient(messageContent);
    }

    @Override
    public void onCheckStrategyComplete(Pair<E_ERROR_CODE, JSONObject> result) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_CHECK_STRATEGY_COMPLETE;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, result.first.ordinal());
        messageContent.Parameters.put(CResult.DATA, result.second);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Same pair forwarding, under ON_CALL_STEAL_FRIEND.
     */
    @Override
    public void callStealFriend(Pair<E_ERROR_CODE, JSONObject> result) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_CALL_STEAL_FRIEND;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, result.first.ordinal());
        messageContent.Parameters.put(CResult.DATA, result.second);
        sendMessageToJSClient(messageContent);
    }

    @Override
    public void onUserDataChanged(CNotifyUserData userDataJSONObject) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        // Type 40000 also comes from processUserDataChangedMessage, where DATA is a JSONArray
        // parsed from the broadcast. Here DATA is the CNotifyUserData JSON array.
        messageContent.Type = MESSAGE_TYPE.ON_USER_DATA_CHANGED;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
        // ERROR_CODE is fixed at OK here; of toJSON's pair, only the second element becomes DATA.
        messageContent.Parameters.put(CResult.DATA, userDataJSONObject.toJSON().second);
        sendMessageToJSClient(messageContent);
    }

    @Override
    public void onLanguageChanged(Pair<E_ERROR_CODE, JSONObject> result) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_LANGUAGE_CHANGED;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, result.first.ordinal());
        messageContent.Parameters.put(CResult.DATA, result.second);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Passes the Boolean flag as DATA under ON_NEED_CHANGE_MUSIC_STATUS; the sound switch below
     * uses ON_NEED_CHANGE_SOUND_STATUS in the same way.
     */
    @Override
    public void callMusicSwitch(Boolean flag) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_NEED_CHANGE_MUSIC_STATUS;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
        messageContent.Parameters.put(CResult.DATA, flag);
        sendMessageToJSClient(messageContent);
    }

    @Override
    public void callSoundSwitch(Boolean flag) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_NEED_CHANGE_SOUND_STATUS;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
        messageContent.Parameters.put(CResult.DATA, flag);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Remote messages are only logged with sender, recipient and id; nothing reaches JS.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(MODULE_NAME, String.format("[%s]->[%s:%s]", remoteMessage.getFrom(), remoteMessage.getTo(), remoteMessage.getMessageId()));
    }

    @Override
    public void onRewardedADIsReady(String adUnitId) {
        CMessage messageContent = new CMessage();
        messageContent.Id = UUID.randomUUID().toString();
        messageContent.Type = MESSAGE_TYPE.ON_REWARD_AD_IS_READY;
        messageContent.CallbackEvent = __JS_CALLBACK_EVENT;
        messageContent.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.OK.ordinal());
        messageContent.Parameters.put(CResult.DATA, adUnitId);
        sendMessageToJSClient(messageContent);
    }

    /**
     * Single exit for all outgoing messages. It builds a call of the form callback("payload"), for
     * example window.MoYoClient.processMessage("P") for payload P, and hands the string to
     * IMoYoBridge.sendMessageToJSClient. Any exception is caught and logged, so callers, including
     * finally blocks, do not see a send failure.
     */
    private void sendMessageToJSClient(CMessage messageContent) {
        try {
            if (null == __MoYoBridgeInterface) {
                Log.e(MODULE_NAME, String.format("MoYo bridge interface is null, can't send message:[%s].", messageContent.toJSON()));
                return;
            }

            // Only the second element of toJSON's pair is used as the payload, placed between
            // double quotes after the callback name.
            String evalString = String.format("%s(\"%s\")", messageContent.CallbackEvent, messageContent.toJSON().second);
            __MoYoBridgeInterface.sendMessageToJSClient(evalString);
            Log.d(MODULE_NAME, String.format("Send message:[%s] to js client success.", messageContent.toJSON()));
        } catch (Exception ex) {
            Log.e(MODULE_NAME, String.format("Send message:[%s] to js client failed, error message:[%s].", messageContent.toJSON(), ex));
        }
    }

    /**
     * Forwards only to an existing client, so a port set before init is dropped; a newly created
     * client gets the port passed to init.
     */
    public void setLocalWebServerPort(Integer localWebServerPort) {
        if (this.__MoYoClient != null) {
            this.__MoYoClient.setLocalWebServerPort(localWebServerPort);
        }
    }

//endregion

    public void onResume(boolean multiWindowMode) {
        // Does not message JS directly. It posts a task that broadcasts ACTIVITY_RESUME, which
        // activityResumeMessageReceiver turns into an ACTIVITY_RESUME message, so receivers must
        // already be registered by init.
        CTool.postTask(new Runnable() {
            Intent intent;

            @Override
            public void run() {
                intent = new Intent("ACTIVITY_RESUME");
                LocalBroadcastManager.getInstance(__Activity).sendBroadcast(intent);
                Log.d(MODULE_NAME, String.format("Activity:[%s] onResume.", __Activity.getClass().getSimpleName()));
            }
        });
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Same broadcast round trip as onResume, using ACTIVITY_PAUSED.
     */
    public void onPause(boolean multiWindowMode) {
        CTool.postTask(new Runnable() {
            Intent intent;

            @Override
            public void run() {
                intent = new Intent("ACTIVITY_PAUSED");
                LocalBroadcastManager.getInstance(__Activity).sendBroadcast(intent);
                Log.d(MODULE_NAME, String.format("Activity:[%s] pause.", __Activity.getClass().getSimpleName()));
            }
        });
    }

    /**
     * Logging only; reading __Activity means init must have run first, as it must for onStart and
     * onDestroy.
     */
    public void onStop(boolean multiWindowMode) {
        Log.d(MODULE_NAME, String.format("Activity:[%s] onStop.", __Activity.getClass().getSimpleName()));
    }

    public void onStart() {
        Log.d(MODULE_NAME, String.format("Activity:[%s] onStart.", __Activity.getClass().getSimpleName()));
    }


    public void onDestroy() {
        Log.d(MODULE_NAME, String.format("Activity:[%s] onDestroy.", __Activity.getClass().getSimpleName()));
    }
}
