/*
 * Turns request messages into reply messages for a host that drives the SDK client through
 * CMessage objects. Each public handler first builds a reply with a random UUID Id, a MESSAGE_TYPE
 * completion type and the request's CallbackEvent. It then checks the client, reads and validates
 * named entries from the request's Parameters map, and forwards them to the matching CMoYoClient
 * call. Results go back in the reply's Parameters under CResult.ERROR_CODE (an E_ERROR_CODE
 * ordinal), CResult.MESSAGE (error text) and CResult.DATA (payload), and most validation failures
 * return early with their own code. The client and its Activity are fixed at construction, and
 * getInstance hands out one shared processor.
 */
package com.velnonor.moyo.MoYoClient;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.velnonor.moyo.CMessage;
import com.velnonor.moyo.CTool;
import com.velnonor.moyo.MESSAGE_TYPE;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.MiniDatabase.CKeyValue;
import com.velnonor.moyo.MoYoClient.PageStyleManager.CPageStyle;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no per-request state. The only instance fields are the client, its Activity and the log
 * tag, so the handlers share nothing but those three values.
 */
public class CMessageProcessor
{
    /**
     * Log tag for every Log call in this class. getSimpleName gives the runtime class name, so a
     * subclass would log under its own name.
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();
    /**
     * Set once in the constructor and not reassigned in this class. Every handler except
     * showToastMessage reads this field in its null check before touching the client.
     */
    private CMoYoClient __MoYoClient = null;
    /**
     * Activity taken from the client at construction. showToastMessage uses its application
     * context and openGooglePlay its package name, so it must still be usable when those handlers
     * run.
     */
    private Activity __Activity = null;
    /**
     * Shared instance that getInstance creates lazily on its first call.
     */
    private static CMessageProcessor __MessageProcessor = null;
    /**
     * The client must not be null, because its getActivity is called right away. The constructor
     * is public, so processors built directly are separate objects from the one getInstance
     * shares.
     */
    public CMessageProcessor(CMoYoClient client){
        __MoYoClient = client;
        __Activity = client.getActivity();
    }

    /**
     * Creates the shared processor on the first call only. Later calls return that same object and
     * ignore their argument, so a different client passed afterwards is never picked up.
     */
    public static CMessageProcessor getInstance(CMoYoClient client){
        if (__MessageProcessor==null)
        {
            __MessageProcessor = new CMessageProcessor(client);
        }
        return __MessageProcessor;
    }
    /**
     * Shows a banner ad for the request's placement entry and reports the client's result. The
     * reply is built before any check, so even the not-initialized path carries the completion
     * type and CallbackEvent. On OK only ERROR_CODE is set. On a non-OK code the enum name also
     * goes into MESSAGE.
     */
    public CMessage showBannerAd(CMessage message){
        String placementId;
        CMessage msg = new CMessage();
        // A fresh random id is made for each reply. The request's own Id is not carried over; only
        // its CallbackEvent is.
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_SHOW_BANNER_AD_COMPLETE;
        // Copied before any check, so every reply this handler returns, error replies included,
        // names the same callback event as its request.
        msg.CallbackEvent = message.CallbackEvent;

        // A missing client and a client whose isInit is false both give ERROR_SDK_NOT_INIT, so no
        // ad call is made before initialization.
        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            // Codes are sent as ordinals, so the number the receiver sees depends on the
            // declaration order of E_ERROR_CODE. Reordering or inserting constants there changes
            // the numbers every handler in this class reports.
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try{
            // Only the presence of the key is checked. A placement mapped to null or to an empty
            // string passes and is handed to the client as it is.
            if (!message.Parameters.containsKey("placement")){
                // On this path placementId holds the error text, not an id. It is reassigned to
                // the real value once the key is known to exist.
                placementId = String.format("Parameter:[%s] not exist.","placement");
                Log.e(MODULE_NAME,placementId);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_AD_PLACEMENT_INVALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,placementId);
                return msg;
            }
            // The cast runs inside the try, so a non-String placement throws ClassCastException
            // into the catch instead of escaping the method.
            placementId = (String) message.Parameters.get("placement");
            // The client returns a bare code and no payload. On OK nothing but ERROR_CODE is
            // written, so in this handler the presence of MESSAGE marks a failure reply.
            E_ERROR_CODE errorCode = __MoYoClient.showBannerAd(placementId);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            if (errorCode!=E_ERROR_CODE.OK){
                // %s on an enum prints its constant name. The text therefore shows the name while
                // ERROR_CODE holds the ordinal.
                String strMsg = String.format("Call show banner ad:[%s] failed, error code:[%s].",placementId,errorCode);
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.MESSAGE,strMsg);
            }
        }
        catch(Exception e){
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_CALL_SHOW_BANNER_AD_FAILED;
            // The whole request is serialized into the text, so the log shows exactly which
            // message failed. %s on the exception prints its class name and message.
            String strMsg = String.format("Call show banner ad:[%s] failed, error message:[%s].",message.toJSON(),e);
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        return msg;
    }

    /**
     * Same flow as showBannerAd, but with the MREC completion type, the client's showMRECAd and
     * the failure code ERROR_CALL_SHOW_MREC_AD_FAILED. The placement must be present, but its
     * value is not checked for emptiness.
     */
    public CMessage showMRECAd(CMessage message){
        String placementId;
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_SHOW_MREC_AD_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try{
            if (!message.Parameters.containsKey("placement")){
                placementId = String.format("Parameter:[%s] not exist.","placement");
                Log.e(MODULE_NAME,placementId);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_AD_PLACEMENT_INVALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,placementId);
                return msg;
            }
            placementId = (String) message.Parameters.get("placement");
            // The client's code is stored unchanged on both success and failure. Only a non-OK
            // code adds text.
            E_ERROR_CODE errorCode = __MoYoClient.showMRECAd(placementId);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            if (errorCode!=E_ERROR_CODE.OK){
                String strMsg = String.format("Call show MREC ad:[%s] failed, error code:[%s].",placementId,errorCode);
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.MESSAGE,strMsg);
            }
        }
        catch(Exception e){
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_CALL_SHOW_MREC_AD_FAILED;
            String strMsg = String.format("Call show MREC ad:[%s] failed, error message:[%s].",message.toJSON(),e);
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        return msg;
    }
    /**
     * Same flow as showBannerAd for interstitial ads. The result is reported under the
     * interstitial completion type, and exceptions become ERROR_CALL_SHOW_INTERSTITIAL_AD_FAILED.
     */
    public CMessage showInterstitialAd(CMessage message){
        String placementId;
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_SHOW_INTERSTITIAL_AD_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try{
            if (!message.Parameters.containsKey("placement")){
                placementId = String.format("Parameter:[%s] not exist.","placement");
                Log.e(MODULE_NAME,placementId);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_AD_PLACEMENT_INVALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,placementId);
                return msg;
            }
            placementId = (String) message.Parameters.get("placement");
            // Forwards the placement to showInterstitialAd. For a non-OK code, the failure text
            // names the placement, not the whole request.
            E_ERROR_CODE errorCode = __MoYoClient.showInterstitialAd(placementId);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            if (errorCode!=E_ERROR_CODE.OK){
                String strMsg = String.format("Call show interstitial ad:[%s] failed, error code:[%s].",placementId,errorCode);
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.MESSAGE,strMsg);
            }
        }
        catch(Exception e){
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_CALL_SHOW_INTERSTITIAL_AD_FAILED;
            String strMsg = String.format("Call show interstitial ad:[%s] failed, error message:[%s].",message.toJSON(),e);
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        return msg;
    }
    /**
     * Same flow as showBannerAd for rewarded ads. Exceptions from the cast or the client call
     * become ERROR_CALL_SHOW_REWARD_AD_FAILED.
     */
    public CMessage showRewardAd(CMessage message){
        String placementId;
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_SHOW_REWARD_AD_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try{
            if (!message.Parameters.containsKey("placement")){
                placementId = String.format("Parameter:[%s] not exist.","placement");
                Log.e(MODULE_NAME,placementId);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_AD_PLACEMENT_INVALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,placementId);
                return msg;
            }
            placementId = (String) message.Parameters.get("placement");
            // The client method is named showRewardedAd, while this handler and its completion
            // type use Reward.
            E_ERROR_CODE errorCode = __MoYoClient.showRewardedAd(placementId);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            if (errorCode!=E_ERROR_CODE.OK){
                String strMsg = String.format("Call show reward ad:[%s] failed, error code:[%s].",placementId,errorCode);
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.MESSAGE,strMsg);
            }
        }
        catch(Exception e){
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_CALL_SHOW_REWARD_AD_FAILED;
            String strMsg = String.format("Call show reward ad:[%s] failed, error message:[%s].",message.toJSON(),e);
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        return msg;
    }
    /**
     * Asks the client for an amount under a named strategy and returns it as DATA. Missing and
     * empty values get distinct codes: no Strategy key gives ERROR_PARAMETER_STRATEGY_NOT_EXIST,
     * while a null or empty value gives ERROR_PARAMETER_STRATEGY_INVALID.
     */
    public CMessage getMoney(CMessage message){
        String strategy;
        Pair<E_ERROR_CODE,Double> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_CALL_GET_MONEY_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("Strategy")){
            strategy = String.format("Parameter [%s] not exist.","Strategy");
            Log.e(MODULE_NAME,strategy);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_STRATEGY_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strategy);
            return msg;
        }
        // This cast sits outside any try, so a non-String Strategy throws ClassCastException out
        // of this method instead of producing an error reply.
        strategy = (String) message.Parameters.get("Strategy");
        // TextUtils.isEmpty is true for both null and an empty string, so a key that is present
        // but mapped to null lands here rather than in the presence check above.
        if (TextUtils.isEmpty(strategy)){
            String strMsg = String.format("Parameter [%s] value:[%s] invalid.","Strategy",strategy);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_STRATEGY_INVALID.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
            return msg;
        }

        // The client returns a pair. Its first part is the code and its second the Double amount,
        // which is sent only when the code is OK.
        rspData = __MoYoClient.getMoney(strategy);
        // The code is stored before branching, so both success and failure replies carry it. A
        // failed reply has MESSAGE but no amount.
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());

        if (rspData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Call get money:[%s] failed, error code:[%s].",strategy,rspData.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }
        return msg;
    }

    /**
     * Logs in with the email and password taken from the request. This handler rejects only a null
     * client and does not call isInit, so it can reach the client's loginByEmail before
     * initialization. Checks run in a fixed order: email present, email non-empty, password
     * present, password non-empty. The first failure decides the code, so an empty email with no
     * password key reports ERROR_PARAMETER_EMAIL_INVALID.
     */
    public CMessage loginByEmail(CMessage message){
        String email;
        String password;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_CALL_EMAIL_LOGIN_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("email")){
            email = String.format("Parameter [%s] not exist.","email");
            Log.e(MODULE_NAME,email);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_EMAIL_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,email);
            return msg;
        }
        email = (String) message.Parameters.get("email");
        // isEmpty catches both null and "". An email key that is present but mapped to null
        // therefore gets the INVALID code rather than NOT_EXIST.
        if (TextUtils.isEmpty(email)){
            String strMsg = String.format("Parameter [%s] value:[%s] invalid.","email",email);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_EMAIL_INVALID.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
            return msg;
        }

        if (!message.Parameters.containsKey("password")){
            password = String.format("Parameter [%s] not exist.","password");
            Log.e(MODULE_NAME,password);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_PASSWORD_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,password);
            return msg;
        }
        password = (String) message.Parameters.get("password");
        if (TextUtils.isEmpty(password)){
            String strMsg = String.format("Parameter [%s] value:[%s] invalid.","password",password);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_PASSWORD_INVALID.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
            return msg;
        }

        // The code is stored first. On OK the reply has no DATA and no MESSAGE, only ERROR_CODE.
        E_ERROR_CODE errorCode = __MoYoClient.loginByEmail(email,password);
        msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
        if (errorCode!=E_ERROR_CODE.OK){
            // Only the email is formatted into the failure text and the log. The password does not
            // appear in any message this handler writes.
            String strMsg = String.format("Login by email:[%s] failed, error code:[%s].",email,errorCode);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        return msg;
    }

    /**
     * Switches the client to languageCode and returns the client's String result in DATA on
     * success. A missing key gives LANGUAGE_CODE_NOT_EXIST and a null or empty value gives
     * LANGUAGE_CODE_INVALID. There is no try block, so a non-String value throws out of the
     * method.
     */
    public CMessage switchLanguage(CMessage message) {
        Pair<E_ERROR_CODE,String> rsp;
        String languageCode;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_SWITCH_LANGUAGE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("languageCode")){
            languageCode = String.format("Parameter [%s] not exist.","languageCode");
            Log.e(MODULE_NAME,languageCode);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_LANGUAGE_CODE_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,languageCode);
            return msg;
        }

        languageCode = (String) message.Parameters.get("languageCode");
        if (TextUtils.isEmpty(languageCode)){
            String strMsg = String.format("Parameter [%s] value:[%s] invalid.","languageCode",languageCode);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_LANGUAGE_CODE_INVALID.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
            return msg;
        }

        // The client returns a code with a String. The String goes into DATA only when the code is
        // OK.
        rsp = __MoYoClient.switchLanguage(languageCode);
        msg.Parameters.put(CResult.ERROR_CODE,rsp.first.ordinal());
        if (rsp.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Switch language to:[%s] failed, error code:[%s].",languageCode,rsp.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rsp.second);
        }

        return msg;
    }

    /**
     * Reads no request parameters. It forwards to the client and puts the returned String in DATA
     * on OK, or a formatted error in MESSAGE otherwise.
     */
    public CMessage queryUserInformation(CMessage message) {
        Pair<E_ERROR_CODE,String> rsp;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_QUERY_USER_INFORMATION_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        rsp = __MoYoClient.queryUserInformation();
        msg.Parameters.put(CResult.ERROR_CODE,rsp.first.ordinal());
        if (rsp.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Query user information failed, error code:[%s].",rsp.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rsp.second);
        }
        return msg;
    }

    /**
     * Checks an invitedCode with the client. A missing key gives ERROR_INVITED_CODE_NOT_EXIST, but
     * a null or empty value gives the generic ERROR_PARAMETER_IS_NULL rather than an
     * invite-specific code. On OK the client's String answer is returned in DATA.
     */
    public CMessage validInvite(CMessage message){
        String invitedCode;
        Pair<E_ERROR_CODE,String> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_CHECK_INVITED_CODE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("invitedCode")){
            invitedCode = String.format("Parameter:[%s] not exist.","invitedCode");
            Log.e(MODULE_NAME,invitedCode);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_INVITED_CODE_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,invitedCode);
            return msg;
        }

        // The cast is outside any try, so a non-String invitedCode throws ClassCastException out
        // of this method.
        invitedCode = (String) message.Parameters.get("invitedCode");
        if (TextUtils.isEmpty(invitedCode)){
            String strMsg = String.format("Parameter:[%s] value is null.","invitedCode");
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
            return msg;
        }

        rspData = __MoYoClient.validInvite(invitedCode);
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        if (rspData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Valid invite code:[%s] failed, error code:[%s].",invitedCode,rspData.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }
        return msg;
    }

    /**
     * Fetches an invite code from the client without reading any request parameters. The code
     * comes back in DATA on success.
     */
    public CMessage getInviteCode(CMessage message){
        Pair<E_ERROR_CODE,String> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_GET_INVITED_CODE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        rspData = __MoYoClient.getInviteCode();
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        if (rspData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Get invite code failed, error code:[%s].",rspData.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }

        return msg;
    }

    /**
     * Asks the client to vibrate for the number of milliseconds in VibrateTime. A missing key
     * gives the generic ERROR_PARAMETER_INVALID. Parsing and the client call sit in the try, so
     * any exception there is reported as ERROR_VIBRATOR_FAILED with the whole request in the text.
     */
    public CMessage vibrate(CMessage message){
        String strMsg;
        Long milliseconds;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_CALL_VIBRATE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try {
            if (!message.Parameters.containsKey("VibrateTime")){
                strMsg = String.format("Parameter:[%s] not exist.","VibrateTime");
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_INVALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMsg);
                return msg;
            }
            // Long.valueOf accepts only decimal text: "250" gives 250 and "-1" gives -1, and the
            // sign is not checked. "abc", "1.5" or a null value throw NumberFormatException, and a
            // non-String value throws ClassCastException.
            milliseconds = Long.valueOf((String) message.Parameters.get("VibrateTime"));
            E_ERROR_CODE errorCode = __MoYoClient.vibrate(milliseconds);
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());

            // A non-OK client code puts text in MESSAGE, but unlike the other failure branches
            // here it writes nothing to the log.
            if (errorCode!=E_ERROR_CODE.OK){
                strMsg = String.format("Call vibrate:[%d] failed, error code:[%s].",milliseconds,errorCode);
                msg.Parameters.put(CResult.MESSAGE,strMsg);
            }
        }
        catch(Exception e){
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_VIBRATOR_FAILED;
            strMsg = String.format("Vibrate:[%s] failed, error message:[%s].",message.toJSON(),e);
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        return msg;
    }

    /**
     * Tells the client to update the counter named in CounterName. Only presence of the key is
     * checked, so an empty or null name reaches the client unchanged, and any rejection comes back
     * as the client's own code. Exceptions become ERROR_UPDATE_COUNTER_NUMBER_FAILED.
     */
    public CMessage updateCounter(CMessage message){
        String strMsg;
        String counterName;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_UPDATE_COUNTER_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try {
            if (!message.Parameters.containsKey("CounterName")){
                strMsg = String.format("Parameter:[%s] not exist.","CounterName");
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_COUNTER_NAME_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMsg);
                return msg;
            }
            // The cast is inside the try, so a non-String CounterName is reported through the
            // catch rather than thrown to the caller.
            counterName = (String) message.Parameters.get("CounterName");
            E_ERROR_CODE errorCode = __MoYoClient.updateCounter(counterName);
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());

            if (errorCode!=E_ERROR_CODE.OK){
                strMsg = String.format("Update counter:[%s] failed, error code:[%s].",counterName,errorCode);
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.MESSAGE,strMsg);
            }
        }
        catch(Exception e){
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_UPDATE_COUNTER_NUMBER_FAILED;
            strMsg = String.format("Update counter:[%s] failed, error message:[%s].",message.toJSON(),e);
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        return msg;
    }

    /**
     * Same flow as updateCounter, applied to TaskName and the client's updateTaskNum. A missing
     * key gives ERROR_PARAMETER_TASK_NAME_NOT_EXIST, and exceptions become
     * ERROR_UPDATE_TASK_NUMBER_FAILED.
     */
    public CMessage updateTaskNum(CMessage message){
        String strMsg;
        String taskName;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_UPDATE_TASK_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try {
            if (!message.Parameters.containsKey("TaskName")){
                strMsg = String.format("Parameter:[%s] not exist.","TaskName");
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_TASK_NAME_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMsg);
                return msg;
            }
            // Only presence was checked, so an empty task name is passed through to the client.
            taskName = (String) message.Parameters.get("TaskName");
            E_ERROR_CODE errorCode = __MoYoClient.updateTaskNum(taskName);
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());

            if (errorCode!=E_ERROR_CODE.OK){
                strMsg = String.format("Update task:[%s] failed, error code:[%s].",taskName,errorCode);
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.MESSAGE,strMsg);
            }
        }
        catch(Exception e){
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_UPDATE_TASK_NUMBER_FAILED;
            strMsg = String.format("Update task:[%s] failed, error message:[%s].",message.toJSON(),e);
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        return msg;
    }

    /**
     * Returns the client's task list String in DATA on OK. The client call and the reading of its
     * result are inside the try, so an exception there becomes ERROR_GET_TASK_LIST_FAILED.
     */
    public CMessage getTaskList(CMessage message){
        String strMsg;
        Pair<E_ERROR_CODE,String> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_GET_TASK_LIST_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try {
            // The pair's first part is the code and its second the list text. The text is sent
            // only on OK.
            rspData = __MoYoClient.getTaskList();
            msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
            if (rspData.first!=E_ERROR_CODE.OK){
                strMsg = String.format("Get task list failed, error code:[%s].",rspData.first);
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.MESSAGE,strMsg);
            }
            else{
                msg.Parameters.put(CResult.DATA,rspData.second);
            }
        }
        catch(Exception e){
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_GET_TASK_LIST_FAILED;
            strMsg = String.format("Get task list status failed, error message:[%s].",e);
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        return msg;
    }

    /**
     * Reports the daily reward status as a Boolean and reads no request parameters.
     */
    public CMessage getDailyStatus(CMessage message){
        String strMsg;
        Pair<E_ERROR_CODE,Boolean> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_DAILY_REWARD_STATUS_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try {
            // Both the code and the Boolean are copied without looking at the code. DATA is
            // therefore present even when the client reports a failure, and no MESSAGE is set in
            // that case.
            rspData = __MoYoClient.getDailyStatus();
            msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
            msg.Parameters.put(CResult.DATA,rspData.second);
        }
        catch(Exception e){
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_GET_DAILY_REWARD_STATUS_FAILED;
            strMsg = String.format("Get daily reward status failed, error message:[%s].",e);
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        return msg;
    }

    /**
     * Handles the daily reward described by the DailyReward entry, which must be a JSON object
     * string. The string is parsed with JSONObject, turned into a HashMap by
     * CTool.convertJSONObjectToMap, and passed to the client's checkStrategy. On OK, DATA is not
     * the checkStrategy result but the Boolean from a follow-up getDailyStatus call, so the caller
     * receives the status after the check.
     */
    public CMessage getDailyReward(CMessage message){
        String dailyStrategyInstance;
        String strMsg;
        JSONObject rspDataObj;
        // Declared with a wildcard because it first holds the checkStrategy result and then the
        // getDailyStatus pair. Only first and second are read, so the element type does not matter
        // here.
        Pair<E_ERROR_CODE,?> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_DAILY_REWARD_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try {
            if (!message.Parameters.containsKey("DailyReward")){
                strMsg = "Parameter DailyReward not exist.";
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_DAILY_REWARD_STRATEGY_INSTANCE_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMsg);
                return msg;
            }

            dailyStrategyInstance = (String) message.Parameters.get("DailyReward");
            // The missing-key and empty-value paths use the same text, but they are told apart by
            // code: ERROR_DAILY_REWARD_STRATEGY_INSTANCE_NOT_EXIST versus
            // ERROR_STRATEGY_INSTANCE_NOT_VALID.
            if (TextUtils.isEmpty(dailyStrategyInstance)){
                strMsg = "Parameter DailyReward not exist.";
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_STRATEGY_INSTANCE_NOT_VALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMsg);
                return msg;
            }

            // Malformed JSON throws JSONException here, and the catch reports it as
            // ERROR_CHECK_DAILY_REWARD_STRATEGY_INSTANCE_FAILED.
            rspDataObj = new JSONObject(dailyStrategyInstance);
            // The converter reports failure through its code rather than by throwing. That code is
            // copied into the reply directly, and the text shows the parsed object.
            Pair<E_ERROR_CODE,HashMap<String,Object>> mapData = CTool.convertJSONObjectToMap(rspDataObj);
            if (mapData.first!=E_ERROR_CODE.OK){
                strMsg = String.format("Daily reward strategy instance:[%s] json to hash map failed, error code:[%s].",rspDataObj,mapData.first.toString());
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.ERROR_CODE,mapData.first.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMsg);
                return msg;
            }
            HashMap<String,Object> dailyStrategyInstanceMap = mapData.second;
            // The map's name entry becomes the strategy type, and the whole map, name included,
            // becomes the parameter set. For {"name":"daily","day":3} the client gets "daily" and
            // {name=daily, day=3}. A missing name passes null, and a non-String name throws
            // ClassCastException into the catch.
            rspData = __MoYoClient.checkStrategy((String)dailyStrategyInstanceMap.get("name"),dailyStrategyInstanceMap);
            msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());

            if (rspData.first!=E_ERROR_CODE.OK){
                strMsg = String.format("checkStrategy:[%s] failed, error code:[%s].",rspDataObj,rspData.first);
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.MESSAGE,strMsg);
            }
            else{
                // Only the status value is copied. The follow-up call's code is neither checked
                // nor stored, so ERROR_CODE still reflects checkStrategy.
                rspData = __MoYoClient.getDailyStatus();
                msg.Parameters.put(CResult.DATA,rspData.second);
            }

        }
        catch(Exception e){
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_CHECK_DAILY_REWARD_STRATEGY_INSTANCE_FAILED;
            strMsg = String.format("Check daily reward strategy instance:[%s] failed, error message:[%s].",message.toJSON(),e);
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        return msg;
    }

    /**
     * Reads one stored record by Key and returns it in encoded form. Once the key has been read,
     * every failure path also puts the key into DATA, so the reply shows which lookup failed. If
     * the exception happens before key is assigned, DATA is null, because key starts as null.
     */
    public CMessage getValue(CMessage message) {
        Pair<E_ERROR_CODE,CKeyValue> rsp;
        String key = null;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_GET_VALUE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try{
            if (!message.Parameters.containsKey("Key")){
                String strMsg = String.format("Parameter [%s] not exist.", "Key");
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_KEY_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMsg);
                return msg;
            }

            key = (String) message.Parameters.get("Key");
            if (TextUtils.isEmpty(key)){
                String strMsg = String.format("Parameter [%s] value:[%s] invalid.", "Key",key);
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_KEY_INVALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMsg);
                msg.Parameters.put(CResult.DATA,key);
                return msg;
            }

            // The client returns a code with a CKeyValue record. The record is used only when the
            // code is OK.
            rsp = __MoYoClient.getValue(key);
            msg.Parameters.put(CResult.ERROR_CODE,rsp.first.ordinal());
            if (rsp.first!=E_ERROR_CODE.OK){
                String strMsg = String.format("Get:[%s] value failed, error code:[%s].",key,rsp.first);
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.MESSAGE,strMsg);
                msg.Parameters.put(CResult.DATA,key);
            }
            else{
                // The record's toJSON returns a pair whose first part is not inspected here. Only
                // its second part is placed in DATA.
                msg.Parameters.put(CResult.DATA,rsp.second.toJSON().second);
            }

            return msg;
        }
        catch (Exception e){
            // The text uses the second part of the request's toJSON pair as the request's
            // serialized form.
            String strMsg = String.format("Call get:[%s] failed, error message:[%s].",message.toJSON().second,e);
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_GET_KEY_VALUE_RECORD_FAILED.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
            msg.Parameters.put(CResult.DATA,key);
            return msg;
        }
    }

    /**
     * Adds Value to the number stored under Key and returns the Long the client gives back in
     * DATA. Checks run in this order: Key present, Key non-empty, Value present. Value is then
     * parsed with Long.valueOf, so "5" passes 5 and "-5" passes -5. "five" or a null value throws
     * NumberFormatException, which is reported as ERROR_ADD_VALUE_FAILED.
     */
    public CMessage addValue(CMessage message) {
        String key = null;
        Long value;
        Pair<E_ERROR_CODE,Long> errorCodeData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_ADD_VALUE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try{
            if (!message.Parameters.containsKey("Key")){
                // On this path key holds the error text. It is reassigned before it is ever used
                // as a key.
                key = String.format("Parameter [%s] not exist.","Key");
                Log.e(MODULE_NAME,key);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_KEY_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,key);
                return msg;
            }
            key = (String) message.Parameters.get("Key");
            if (TextUtils.isEmpty(key)){
                String strError = String.format("Parameter [%s] value:[%s] invalid.","Key",key);
                Log.e(MODULE_NAME,strError);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_KEY_INVALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strError);
                return msg;
            }

            if (!message.Parameters.containsKey("Value")){
                String strError = String.format("Parameter [%s] not exist.","Value");
                Log.e(MODULE_NAME,strError);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_VALUE_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strError);
                return msg;
            }
            // The parse sits inside the try, so a bad Value becomes ERROR_ADD_VALUE_FAILED rather
            // than a parameter-specific code.
            value = Long.valueOf((String) message.Parameters.get("Value"));

            // add returns a code with a Long. The Long goes into DATA only on OK, and the failure
            // text formats value with %d, which suits a Long.
            errorCodeData = __MoYoClient.add(key,value);

            msg.Parameters.put(CResult.ERROR_CODE,errorCodeData.first.ordinal());
            if (errorCodeData.first!=E_ERROR_CODE.OK){
                String strError = String.format("Add [%d] to [%s] failed, error code:[%s].",value,key,errorCodeData.first);
                Log.e(MODULE_NAME,strError);
                msg.Parameters.put(CResult.MESSAGE,strError);
            }
            else{
                msg.Parameters.put(CResult.DATA,errorCodeData.second);
            }

            return msg;
        }
        catch (Exception e){
            String strError = String.format("Call add:[%s] failed, error message:[%s].",message.toJSON().second,e);
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_ADD_VALUE_FAILED;
            Log.e(MODULE_NAME,strError);
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strError);

            return msg;
        }
    }

    /**
     * Subtracts Value from the number under Key through the client's reduce and returns the
     * client's Long in DATA. Its check order differs from addValue and setValue: both keys are
     * tested for presence before Key is tested for emptiness. A request with an empty Key and no
     * Value therefore reports ERROR_PARAMETER_VALUE_NOT_EXIST, not ERROR_PARAMETER_KEY_INVALID.
     */
    public CMessage reduceValue(CMessage message) {
        String key = null;
        Long value;
        Pair<E_ERROR_CODE,Long> errorCodeData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_REDUCE_VALUE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try{
            if (!message.Parameters.containsKey("Key")){
                key = String.format("Parameter:[%s] not exist.","Key");
                Log.e(MODULE_NAME,key);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_KEY_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,key);
                return msg;
            }

            if (!message.Parameters.containsKey("Value")){
                String strError = String.format("Parameter [%s] not exist.","Value");
                Log.e(MODULE_NAME,strError);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_VALUE_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strError);
                return msg;
            }

            // Read only after both presence checks have passed, then tested for null or empty.
            key = (String) message.Parameters.get("Key");
            if (TextUtils.isEmpty(key)){
                String strError = String.format("Parameter [%s] value:[%s] invalid.","Key",key);
                Log.e(MODULE_NAME,strError);
                msg.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.ERROR_PARAMETER_KEY_INVALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strError);
                return msg;
            }
            // Parsed after all checks. "3" reduces by 3, while a non-numeric or null value throws
            // NumberFormatException, which is reported as ERROR_REDUCE_VALUE_FAILED.
            value = Long.valueOf((String) message.Parameters.get("Value"));

            errorCodeData = __MoYoClient.reduce(key,value);
            msg.Parameters.put(CResult.ERROR_CODE,errorCodeData.first.ordinal());

            if (errorCodeData.first!=E_ERROR_CODE.OK){
                String strError = String.format("Reduce:[%s] value:[%d] failed, error code:[%s].",key,value,errorCodeData.first);
                Log.e(MODULE_NAME,strError);
                msg.Parameters.put(CResult.MESSAGE,strError);
            }
            else{
                msg.Parameters.put(CResult.DATA,errorCodeData.second);
            }

            return msg;
        }
        catch (Exception e){
            String strError = String.format("Call Reduce:[%s] failed, error message:[%s].",message.toJSON().second,e);
            Log.e(MODULE_NAME,strError);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_REDUCE_VALUE_FAILED.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strError);

            return msg;
        }
    }

    /**
     * Stores Value under Key through the client's setValue. Checks and parsing follow the same
     * order as addValue, but success carries no DATA, only ERROR_CODE.
     */
    public CMessage setValue(CMessage message) {
        String key = null;
        Long value;
        E_ERROR_CODE errorCode;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_SET_VALUE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try{
            if (!message.Parameters.containsKey("Key")){
                key = String.format("Parameter:[%s] not exist.","Key");
                Log.e(MODULE_NAME,key);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_KEY_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,key);
                return msg;
            }
            key = (String) message.Parameters.get("Key");
            if (TextUtils.isEmpty(key)){
                String strError = String.format("Parameter [%s] value:[%s] invalid.","Key",key);
                Log.e(MODULE_NAME,strError);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_KEY_INVALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strError);
                return msg;
            }

            if (!message.Parameters.containsKey("Value")){
                String strError = String.format("Parameter [%s] not exist.","Value");
                Log.e(MODULE_NAME,strError);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_VALUE_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strError);
                return msg;
            }
            // The parse is inside the try, so a Value such as "x" ends as ERROR_SET_VALUE_FAILED
            // with the serialized request in the text.
            value = Long.valueOf((String) message.Parameters.get("Value"));

            errorCode = __MoYoClient.setValue(key,value);
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());

            if (errorCode!=E_ERROR_CODE.OK){
                // %s is used for the Long here, so any value formats without a conversion error.
                String strError = String.format("set value:[%s,%s] failed, error code:[%s].",key,value,errorCode);
                Log.e(MODULE_NAME,strError);
                msg.Parameters.put(CResult.MESSAGE,strError);
            }

            return msg;
        }
        catch (Exception e){
            String strError = String.format("Call set value:[%s] failed, error message:[%s].",message.toJSON().second,e);
            Log.e(MODULE_NAME,strError);

            errorCode = E_ERROR_CODE.ERROR_SET_VALUE_FAILED;
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strError);

            return msg;
        }
    }

    /**
     * Asks the client to show the entrance page named by PageType. DATA is filled before any check
     * with the request's parameter data, so every reply, failures included, echoes what was asked
     * for, and on success that echo is the only DATA. A missing or empty PageType reuses the
     * generic key codes ERROR_PARAMETER_KEY_NOT_EXIST and ERROR_PARAMETER_KEY_INVALID.
     */
    public CMessage showEntrancePage(CMessage message){
        String strMsg;
        String pageType;
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_SHOW_ENTRANCE_PAGE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;
        // getParameterData returns a pair. Only its second part is stored, and its first part is
        // not checked.
        msg.Parameters.put(CResult.DATA,message.getParameterData().second);

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("PageType")){
            strMsg = String.format("Parameter:[%s] not exist.","PageType");
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_KEY_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
            return msg;
        }
        // This cast is outside the try below, so a non-String PageType throws out of the method.
        // Only the client call is guarded.
        pageType = (String) message.Parameters.get("PageType");
        if (TextUtils.isEmpty(pageType)){
            strMsg = String.format("Parameter [%s] value:[%s] invalid.","PageType",pageType);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_KEY_INVALID.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
            return msg;
        }

        try{
            E_ERROR_CODE errorCode = __MoYoClient.showEntrancePage(pageType);
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());

            if (errorCode!=E_ERROR_CODE.OK){
                strMsg = String.format("Show entrance page:[%s] failed, error code:[%s].",pageType,errorCode);
                Log.e(MODULE_NAME,strMsg);
                msg.Parameters.put(CResult.MESSAGE,strMsg);
            }
        }
        catch (Exception e){
            strMsg = String.format("Call show page:[%s] failed, error message:[%s].",pageType,e);
            E_ERROR_CODE errorCode = E_ERROR_CODE.ERROR_CALL_SHOW_PAGE_FAILED;
            Log.e(MODULE_NAME,strMsg);

            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);

            // The early return here and the final return send the same reply object. The catch
            // only replaces the code and the text.
            return msg;
        }

        return msg;
    }

    /**
     * Shows the SDK's own ad through showMoYoAD and reports the returned code. A non-OK code gets
     * no MESSAGE and no log line. Only an exception produces text, under
     * ERROR_SHOW_MOYO_AD_FAILED.
     */
    public CMessage showMoYoAd(CMessage message) {
        String str;
        E_ERROR_CODE errorCode;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_SHOW_MOYO_AD_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");

            errorCode = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");

            return msg;
        }

        try{
            // showMoYoAD takes no arguments, and the request's parameters are not read.
            errorCode = __MoYoClient.showMoYoAD();
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
        }
        catch (Exception e){
            str = String.format("Call show moyo ad failed, error message:[%s].",e);
            Log.e(MODULE_NAME,str);

            errorCode = E_ERROR_CODE.ERROR_SHOW_MOYO_AD_FAILED;
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,str);

            return msg;
        }

        return msg;
    }

    /**
     * Shows a toast built from messageContent and duration. It never looks at the client, so it
     * needs no initialized SDK, only the Activity captured at construction. Checks run in this
     * order: content present, content non-empty, duration present, duration non-empty, duration
     * numeric. Each failure returns its own code.
     */
    public CMessage showToastMessage(CMessage message){
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_CALL_SHOW_TOAST_MESSAGE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        try{
            if (!message.Parameters.containsKey("messageContent")){
                String strMessage = String.format("Parameter:[%s] not exist.","messageContent");
                Log.e(MODULE_NAME,strMessage);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_MESSAGE_CONTENT_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMessage);
                return msg;
            }
            // Declared final because the anonymous Runnable below captures it. The same holds for
            // duration.
            final String messageContent = (String) message.Parameters.get("messageContent");
            if (TextUtils.isEmpty(messageContent)){
                String strMessage = String.format("Parameter [%s] value:[%s] invalid.","messageContent",messageContent);
                Log.e(MODULE_NAME,strMessage);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_MESSAGE_CONTENT_INVALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMessage);
                return msg;
            }

            if (!message.Parameters.containsKey("duration")){
                String strMessage = String.format("Parameter [%s] not exist.","duration");
                Log.e(MODULE_NAME,strMessage);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_DURATION_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMessage);
                return msg;
            }
            final String stringDuration = (String) message.Parameters.get("duration");
            if (TextUtils.isEmpty(stringDuration)){
                String strMessage = String.format("Parameter [%s] value:[%s] invalid.","duration",stringDuration);
                Log.e(MODULE_NAME,strMessage);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_DURATION_INVALID.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMessage);
                return msg;
            }
            // convertStringToNumber returns a code with the number instead of throwing. When
            // duration does not parse as an Integer, the converter's code is copied into the reply
            // and the text names the rejected string.
            Pair<E_ERROR_CODE,Integer> rsp = CTool.convertStringToNumber(stringDuration,Integer.class);
            if (rsp.first!=E_ERROR_CODE.OK){
                String strMessage = String.format("Parse [%s] value:[%s] invalid.","duration",stringDuration);
                Log.e(MODULE_NAME,strMessage);
                msg.Parameters.put(CResult.ERROR_CODE,rsp.first.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMessage);
                return msg;
            }
            // The parsed integer is passed unchanged as the duration argument of Toast.makeText,
            // whose documented values are Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
            final Integer duration = rsp.second;

            // The toast is built inside a Runnable so that CTool.postUITask can run it with the
            // Activity. makeText receives the application context rather than the Activity itself.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(__Activity.getApplicationContext(),  messageContent, duration).show();
                }
            };
            CTool.postUITask(__Activity, task);

            // OK is set once postUITask returns, so it does not report whether the toast was
            // actually displayed.
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.OK.ordinal());
            return msg;
        }
        catch (Exception e){
            String strMessage = String.format("Call showToastMessage failed, error message:[%s].",e);
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE, E_ERROR_CODE.ERROR_CALL_SHOW_TOAST_MESSAGE_FAILED.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
    }

    /**
     * Opens the store page for this app's own package; the request carries no parameters. The
     * client call's outcome is not read, so the reply is OK whenever openGooglePlay returns
     * without throwing, and ERROR_CALL_OPEN_GOOGLE_PLAY_COMPLETE_FAILED only when it throws.
     */
    public CMessage openGooglePlay(CMessage message) {
        String packageName;
        E_ERROR_CODE errorCode;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_OPEN_GOOGLE_PLAY_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try{
            // The package name comes from the captured Activity, so the page opened is always for
            // the application that hosts this processor.
            packageName = __Activity.getPackageName();
            __MoYoClient.openGooglePlay(packageName);
            errorCode = E_ERROR_CODE.OK;
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
        }
        catch (Exception e){
            String strMessage = String.format("Call open google play failed, error message:[%s].",e);
            Log.e(MODULE_NAME,strMessage);

            errorCode = E_ERROR_CODE.ERROR_CALL_OPEN_GOOGLE_PLAY_COMPLETE_FAILED;
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);

            return msg;
        }

        return msg;
    }

    /**
     * Records an event from eventName and eventValue. Both keys are checked for presence before
     * either value is checked for emptiness, so eventName "" with no eventValue key reports
     * ERROR_EVENT_VALUE_NOT_EXIST. The two empty cases share ERROR_PARAMETER_IS_NULL and are told
     * apart only by their text.
     */
    public CMessage logEvent(CMessage message){
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_LOG_EVENT_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("eventName")) {
            String strMessage = String.format("Parameter:[%s] not exist.","eventName");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_EVENT_NAME_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        // The casts sit outside any try, so a non-String name or value throws ClassCastException
        // out of this method. Only the client call is guarded.
        String eventName = (String) message.Parameters.get("eventName");

        if (!message.Parameters.containsKey("eventValue")) {
            String strMessage = String.format("Parameter:[%s] not exist.","eventValue");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_EVENT_VALUE_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        String eventValue = (String) message.Parameters.get("eventValue");

        if (TextUtils.isEmpty(eventName)){
            String strMessage = String.format("Parameter:[%s] value invalid.","eventName");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }

        if (TextUtils.isEmpty(eventValue)){
            String strMessage = String.format("Parameter:[%s] value invalid.","eventValue");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }

        try{
            E_ERROR_CODE errorCode = __MoYoClient.logEvent(eventName,eventValue);
            msg.Parameters.put(CResult.ERROR_CODE,errorCode.ordinal());
            if (errorCode!=E_ERROR_CODE.OK){
                String strMessage = String.format("Log event:[%s,%s] failed, error code:[%s].",eventName,eventValue,errorCode);
                Log.e(MODULE_NAME,strMessage);
                msg.Parameters.put(CResult.MESSAGE,strMessage);
            }
        }
        catch (Exception e){
            String strMessage = String.format("Call logEvent failed, error message:[%s].",e);
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_CALL_LOG_EVENT_FAILED.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        return msg;
    }

    /**
     * Starts the client's share action without reading any request parameters. No result is read
     * from share, so OK is reported whenever it returns without throwing.
     */
    public CMessage share(CMessage message) {
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_SHARE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try{
            __MoYoClient.share();
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.OK.ordinal());
        }
        catch (Exception e){
            String strMessage = String.format("Call share failed, error message:[%s].",e);
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_CALL_SHARE_FAILED.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        return msg;
    }

    /**
     * Returns the client's friend list String in DATA on OK, or a formatted error otherwise. No
     * request parameters are read and there is no try block.
     */
    public CMessage friendsList(CMessage message) {
        Pair<E_ERROR_CODE,String> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_FRIEND_LIST_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        rspData = __MoYoClient.friendsList();
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());

        if (rspData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Get friend list failed, error code:[%s].",rspData.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }

        return msg;
    }

    /**
     * Runs a named strategy check with a parameter list. The parameters entry must be a JSON array
     * string. CTool.convertStringToJSONArray decodes it, and its failure code is passed through.
     * Each array element is parsed by CKeyValuePair into a Key and a Value and put into a HashMap,
     * which goes to the client together with strategyType. The client's JSONObject result comes
     * back in DATA on OK.
     */
    public CMessage checkStrategy(CMessage message) {
        String strategyType;
        String strategyParameters;
        Pair<E_ERROR_CODE,JSONObject> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_CHECK_STRATEGY_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("strategyType")) {
            String strMessage = String.format("Parameter:[%s] not exist.","strategyType");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_STRATEGY_TYPE_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        // strategyType is only checked for presence, so an empty or null value reaches the client.
        strategyType = (String) message.Parameters.get("strategyType");

        if (!message.Parameters.containsKey("parameters")) {
            String errorInformation = String.format("Parameter:[%s] not exist.","parameters");
            Log.e(MODULE_NAME,errorInformation);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_STRATEGY_PARAMETERS_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,errorInformation);
            return msg;
        }
        // Cast before decoding, outside any try, so a non-String value throws ClassCastException
        // out of the method.
        strategyParameters = (String)message.Parameters.get("parameters");

        Pair<E_ERROR_CODE,JSONArray> parameters = CTool.convertStringToJSONArray(strategyParameters);
        if (parameters.first!=E_ERROR_CODE.OK){
            String errorInformation = String.format("Strategy parameter:[%s] json decode failed, error code:[%s].",strategyParameters,parameters.first.toString());
            Log.e(MODULE_NAME,errorInformation);

            msg.Parameters.put(CResult.ERROR_CODE,parameters.first.ordinal());
            msg.Parameters.put(CResult.MESSAGE,errorInformation);
            return msg;
        }

        // Declared outside the loop so the catch can log it. If getJSONObject throws, the
        // assignment does not happen, and the log shows the last element that was read, or null at
        // the first index.
        JSONObject keyValueObject = null;
        HashMap<String,Object> parametersHashMap = new HashMap<String, Object>();
        // A failing element is skipped rather than ending the request, and the loop moves on.
        // Given an array of three where the second is a plain number, the map gets entries from
        // the first and third only. A repeated Key keeps the value from the later element, because
        // put overwrites.
        for (int index=0;index<parameters.second.length();++index){
            try{
                keyValueObject = parameters.second.getJSONObject(index);
                CKeyValuePair hashMapParameters = new CKeyValuePair();
                // parse returns a code, and only OK pairs are added. An element that parses to a
                // non-OK code is dropped without a log line.
                if (hashMapParameters.parse(keyValueObject)==E_ERROR_CODE.OK){
                    parametersHashMap.put(hashMapParameters.Key,hashMapParameters.Value);
                }
            }
            catch(Exception e){
                Log.e(MODULE_NAME,String.format("Parse parameter:[%s] failed, error message:[%s].",keyValueObject,e));
            }
        }

        // The map may be empty if no element parsed, and the client is still called with it.
        rspData = __MoYoClient.checkStrategy(strategyType,parametersHashMap);
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        if (rspData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Check strategy:[%s,%s] failed, error code:[%s].",strategyType,strategyParameters,rspData.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }
        return msg;
    }

    /**
     * Fetches the strategy for strategyType and returns the client's String in DATA on OK. The
     * type is checked for presence only, so an empty value is passed through.
     */
    public CMessage getStrategy(CMessage message) {
        String strType;
        Pair<E_ERROR_CODE,String> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_GET_STRATEGY_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("strategyType")) {
            String strMessage = String.format("Parameter:[%s] not exist.","strategyType");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_STRATEGY_TYPE_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        strType = (String) message.Parameters.get("strategyType");

        rspData = __MoYoClient.getStrategy(strType);
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());

        if (rspData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Get strategy:[%s] failed, error code:[%s].",strType,rspData.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }
        return msg;
    }

    /**
     * Submits a rating from email, rate and comment, checked for presence in that order. rate must
     * parse as an Integer through CTool.convertStringToNumber, and a rejected rate returns the
     * converter's code before comment is looked at. "4" sends 4. Email and comment are not checked
     * for emptiness.
     */
    public CMessage rating(CMessage message) {
        String email;
        String rating;
        String comment;
        Pair<E_ERROR_CODE,String> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_RATING_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("email")){
            String strMessage = String.format("Parameter:[%s] not exist.","email");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_E_MAIL_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        email = (String) message.Parameters.get("email");

        if (!message.Parameters.containsKey("rate")) {
            String strMessage = String.format("Parameter:[%s] not exist.","rate");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_RATE_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        rating = (String) message.Parameters.get("rate");
        Pair<E_ERROR_CODE,Integer> rateData = (Pair<E_ERROR_CODE, Integer>) CTool.convertStringToNumber(rating,Integer.class);
        if (rateData.first!= E_ERROR_CODE.OK){
            String strMessage = String.format("Parse rate:[%s] failed, error code:[%s].",rating,rateData.first);
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,rateData.first.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        // Unboxed to int for the client's rating call and for the %d in the failure text.
        int iRate = rateData.second;

        if (!message.Parameters.containsKey("comment")) {
            String strMessage = String.format("Parameter:[%s] not exist.","comment");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_COMMENT_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        comment = (String) message.Parameters.get("comment");

        rspData = __MoYoClient.rating(email,iRate,comment);

        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        if (rspData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Rate:[%s,%d,%s] failed, error code:[%s]..",email,iRate,comment,rspData.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }
        return msg;
    }

    /**
     * Passes cashId to the client's withdrawCheck and returns its String in DATA on OK. Only
     * presence of cashId is checked, and the cast is outside any try.
     */
    public CMessage withdrawCheck(CMessage message) {
        String cashId;
        Pair<E_ERROR_CODE,String> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_WITHDRAW_CHECK_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("cashId")) {
            String strMessage = String.format("Parameter:[%s] not exist.","cashId");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_CASH_ID_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        cashId = (String) message.Parameters.get("cashId");

        rspData = __MoYoClient.withdrawCheck(cashId);

        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        if (rspData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Withdraw check:[%s] failed, error code:[%s].", cashId,rspData.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }
        return msg;
    }

    /**
     * Fetches cash orders from the client without reading any request parameters. On failure the
     * text goes into MESSAGE without a log line.
     */
    public CMessage queryCashOrder(CMessage message) {
        Pair<E_ERROR_CODE,String> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_QUERY_CASH_ORDERS_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        rspData =__MoYoClient.queryCashOrders();
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        if (rspData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Query cash orders failed, error code:[%s].",rspData.first);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }
        return msg;
    }

    /**
     * Creates a cash out order from payType, payAccount, payeeName and cashParams, checked for
     * presence in that order. payType must parse as an Integer, so "2" becomes 2. The other three
     * are passed as raw Strings, empty values included. The client's String result is returned in
     * DATA on OK.
     */
    public CMessage createCashOrder(CMessage message){
        Integer payType;
        String payAccount;
        String payeeName;
        String cashParams;
        Pair<E_ERROR_CODE,String> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_CREATE_CASH_ORDER_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("payType")) {
            String strMessage = String.format("Parameter:[%s] not exist.","payType");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PAY_TYPE_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        String type = (String)message.Parameters.get("payType");
        // Conversion does not throw. For a value the converter rejects, its code is copied into
        // the reply and the remaining parameters are not examined.
        Pair<E_ERROR_CODE,Integer> payTypeData = CTool.convertStringToNumber(type,Integer.class);
        if (payTypeData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Parameter:[%s] value:[%s] invalid.","payType",type);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.ERROR_CODE,payTypeData.first.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
            return msg;
        }
        payType = payTypeData.second;

        if (!message.Parameters.containsKey("payAccount")) {
            String strMessage = String.format("Parameter:[%s] not exist.","payAccount");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PAY_ACCOUNT_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        payAccount = (String) message.Parameters.get("payAccount");

        if (!message.Parameters.containsKey("payeeName")) {
            String strMessage = String.format("Parameter:[%s] not exist.","payeeName");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PAYEE_NAME_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        payeeName = (String) message.Parameters.get("payeeName");

        if (!message.Parameters.containsKey("cashParams")) {
            String strMessage = String.format("Parameter:[%s] not exist.","cashParams");
            Log.e(MODULE_NAME,strMessage);

            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_CASH_PARAMS_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }
        cashParams = (String) message.Parameters.get("cashParams");

        rspData = __MoYoClient.createCashOrder(payType,payAccount,payeeName,cashParams);
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        if (rspData.first!=E_ERROR_CODE.OK){
            // The failure text includes the account, payee name and cash parameters, so they
            // appear in the log as well as in MESSAGE.
            String strMsg = String.format("Create cash out order:[%d,%s,%s,%s] failed, error code:[%s].",payType,payAccount,payeeName,cashParams,rspData.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }
        return msg;
    }

    /**
     * Returns the cash configuration. The client's code and String are both copied whatever the
     * code is, so DATA is set even on failure and no MESSAGE is written. The not-initialized path
     * here also skips the log.
     */
    public CMessage queryCashConf(CMessage message){
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_QUERY_CASH_CONF_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        Pair<E_ERROR_CODE,String> cashConf = __MoYoClient.queryCashConf();

        msg.Parameters.put(CResult.ERROR_CODE,cashConf.first.ordinal());
        msg.Parameters.put(CResult.DATA,cashConf.second);
        return msg;
    }

    /**
     * Same pattern as queryCashConf for the message list: code and data are copied without
     * branching, and no MESSAGE text is produced on a client failure.
     */
    public CMessage queryMessage(CMessage message){
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_QUERY_MESSAGES_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        Pair<E_ERROR_CODE,String> rspData = __MoYoClient.queryMessage();

        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        msg.Parameters.put(CResult.DATA,rspData.second);
        return msg;
    }

    /**
     * Passes one message id to the client's readMessage. The raw value is formatted with %s before
     * parsing, so an Integer 7 and the String "7" both become "7" and then 7, while a null value
     * becomes the text "null". A failed parse reports ERROR_MESSAGE_ID_INVALID, and the
     * converter's code appears only in the text.
     */
    public CMessage readMessage(CMessage message){
        Integer messageId;
        Pair<E_ERROR_CODE,Integer> msgIdRsp;
        Pair<E_ERROR_CODE,String> rspData;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_READ_MESSAGES_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("messageId")){
            // Neither this path nor the parse failure below writes a log line. Only the reply
            // carries the text.
            String strMessage = "Parameter messageId not exist.";
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_MESSAGE_ID_NOT_EXIST.ordinal());
            return msg;
        }

        // Formatting with %s turns any stored object into text, so a number sent as a number goes
        // through the same parser as a string.
        msgIdRsp = (Pair<E_ERROR_CODE, Integer>) CTool.convertStringToNumber(String.format("%s",message.Parameters.get("messageId")),Integer.class);
        if (msgIdRsp.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Parse parameter:[%s] to message id failed, error code:[%s].",message.Parameters.get("messageId"),msgIdRsp.first.toString());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_MESSAGE_ID_INVALID.ordinal());

            return msg;
        }
        messageId = msgIdRsp.second;

        // The client's code and String are copied without branching, as in queryMessage, so DATA
        // is set even when the code is not OK.
        rspData = __MoYoClient.readMessage(messageId.intValue());
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        msg.Parameters.put(CResult.DATA,rspData.second);
        return msg;
    }

    /**
     * Fetches the configuration for the mini game described by the MinGame entry, a string
     * forwarded unchanged to the client. All three mini-game handlers here read the key spelled
     * exactly MinGame. A missing key and an empty value get different codes.
     */
    public CMessage getMiniGameConfig(CMessage message) {
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_GET_MINI_GAME_CONFIG_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("MinGame")){
            String strMessage = String.format("Parameter:[%s] not exist.","MinGame");
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_MINI_GAME_NOT_EXIST.ordinal());
            return msg;
        }
        String jsonMinGame = (String)message.Parameters.get("MinGame");
        if (TextUtils.isEmpty(jsonMinGame)){
            String strMessage = String.format("Parse parameter:[%s] is null.","MinGame");
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal());
            return msg;
        }

        Pair<E_ERROR_CODE,String> rspData = __MoYoClient.getMiniGameConfig(jsonMinGame);
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        if (rspData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Get mini game:[%s] config failed, error code:[%s].",jsonMinGame,rspData.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }

        return msg;
    }

    /**
     * Asks the client for a mini-game reward under strategyType. A missing MinGame and a missing
     * strategyType have their own codes, while an empty value for either gives
     * ERROR_PARAMETER_IS_NULL.
     */
    public CMessage getMiniGameReward(CMessage message) {
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_GET_MINI_GAME_REWARD_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;
        // Set before any check, so every failure reply echoes the full serialized request. The
        // success branch overwrites it with the client's reward String.
        msg.Parameters.put(CResult.DATA,message.toJSON().second);

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("MinGame")){
            String strMessage = String.format("Parameter:[%s] not exist.","MinGame");
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_MINI_GAME_NOT_EXIST.ordinal());
            return msg;
        }
        String jsonMinGame = (String)message.Parameters.get("MinGame");
        if (TextUtils.isEmpty(jsonMinGame)){
            String strMessage = String.format("Parse parameter:[%s] is null.","MinGame");
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal());
            return msg;
        }

        if (!message.Parameters.containsKey("strategyType")){
            String strMessage = String.format("Parameter:[%s] not exist.","strategyType");
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_STRATEGY_NOT_EXIST.ordinal());
            return msg;
        }
        String strategyType = (String)message.Parameters.get("strategyType");
        if (TextUtils.isEmpty(strategyType)){
            String strMessage = String.format("Parse parameter:[%s] is null.","strategyType");
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal());
            return msg;
        }

        // strategyType goes first and the MinGame string second in the client call.
        Pair<E_ERROR_CODE,String> rspData = __MoYoClient.getMiniGameReward(strategyType,jsonMinGame);
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        if (rspData.first!=E_ERROR_CODE.OK){
            String strMsg = String.format("Get mini game:[%s,%s] reward failed, error code:[%s].",strategyType,jsonMinGame,rspData.first);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }
        else{
            msg.Parameters.put(CResult.DATA,rspData.second);
        }

        return msg;
    }

    /**
     * Closes the mini game named by MinGame. The request's JSON stays in DATA on every path,
     * including success, because nothing overwrites it. The client call's outcome is not read, so
     * OK means only that closeMiniGame returned without throwing.
     */
    public CMessage closeMiniGame(CMessage message) {
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_CALL_CLOSE_MINI_GAME_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;
        msg.Parameters.put(CResult.DATA,message.toJSON().second);

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("MinGame")){
            String strMessage = String.format("Parameter:[%s] not exist.","MinGame");
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_MINI_GAME_NOT_EXIST.ordinal());
            return msg;
        }
        String jsonMinGame = (String)message.Parameters.get("MinGame");
        if (TextUtils.isEmpty(jsonMinGame)){
            String strMessage = String.format("Parameter:[%s] is null.","MinGame");
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal());
            return msg;
        }

        try {
            __MoYoClient.closeMiniGame(jsonMinGame);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.OK.ordinal());
        }
        catch(Exception e){
            String strMsg = String.format("Call close mini game:[%s] failed, error message:[%s].",jsonMinGame,e);
            Log.e(MODULE_NAME,strMsg);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_CALL_NATIVE_FUNCTION_FAILED.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMsg);
        }

        return msg;
    }

    /**
     * Logs in by user type. userType is parsed as an Integer, and only the PLATFORM type reads
     * email and password from the request, checking presence but not emptiness. Other types send
     * an empty map. On failure the helper's text becomes MESSAGE, and success carries only
     * ERROR_CODE.
     */
    public CMessage thirdLogin(CMessage message) {
        Integer userType;
        HashMap<String,Object> parameters;
        Pair<E_ERROR_CODE,Integer> userTypeResult;

        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_CALL_THIRD_LOGIN_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        if (!message.Parameters.containsKey("userType")){
            String strMessage = String.format("Parameter [%s] not exist.","userType");
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_USER_TYPE_NOT_EXIST.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }

        // When the converter rejects the value, userType stays -1 instead of returning the
        // converter's code. __callThirdLogin then takes its default branch unless -1 equals one of
        // the E_USER_TYPE constants, so the reply reads as an unknown user type rather than a
        // parse error.
        userType = -1;
        userTypeResult = CTool.convertStringToNumber((String)message.Parameters.get("userType"),Integer.class);
        if (userTypeResult.first==E_ERROR_CODE.OK){
            userType = userTypeResult.second;
        }

        // Created on every call, even for types that need no credentials, so the helper always
        // receives a non-null map from this caller.
        parameters = new HashMap<String,Object>();
        // user type 3 logs in with email and password
        if (userType.intValue() == E_USER_TYPE.PLATFORM){
            if (!message.Parameters.containsKey("email")){
                String strMessage = String.format("Parameter [%s] not exist.","email");
                Log.e(MODULE_NAME,strMessage);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_EMAIL_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMessage);
                return msg;
            }

            if (!message.Parameters.containsKey("password")){
                String strMessage = String.format("Parameter [%s] not exist.","password");
                Log.e(MODULE_NAME,strMessage);
                msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_PASSWORD_NOT_EXIST.ordinal());
                msg.Parameters.put(CResult.MESSAGE,strMessage);
                return msg;
            }

            // The raw values are copied without casting or emptiness checks. __callThirdLogin
            // casts them to String.
            parameters.put("email",message.Parameters.get("email"));
            parameters.put("password",message.Parameters.get("password"));
        }

        Pair<E_ERROR_CODE,String> rspData= __callThirdLogin(userType,parameters);
        msg.Parameters.put(CResult.ERROR_CODE,rspData.first.ordinal());
        if (rspData.first!=E_ERROR_CODE.OK){
            String strMessage = rspData.second;
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.MESSAGE,strMessage);
        }
        return msg;
    }
    /**
     * Dispatches on userType and returns a pair of code and text; the text is null on success and
     * describes the failure otherwise. The case labels require E_USER_TYPE.GOOGLE and
     * E_USER_TYPE.PLATFORM to be compile-time int constants. The GOOGLE branch ignores parameters.
     * The PLATFORM branch rejects a null map or a missing key with an error pair before calling
     * the client's loginByEmail.
     */
    private Pair<E_ERROR_CODE,String> __callThirdLogin(Integer userType,HashMap<String,Object> parameters) {
        String strMessage;
        // 2: Google account, 3: email and password
        switch (userType.intValue()){
            case E_USER_TYPE.GOOGLE:{
                E_ERROR_CODE errorCode = __MoYoClient.loginUserGoogleAccount();
                if (errorCode!=E_ERROR_CODE.OK){
                    strMessage = String.format("Call login user google failed, error code:[%s].",errorCode.toString());
                    Log.e(MODULE_NAME,strMessage);
                    return new Pair<E_ERROR_CODE, String>(errorCode,strMessage);
                }
                Log.d(MODULE_NAME,"Call login user google success.");
                return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.OK,null);
            }
            case E_USER_TYPE.PLATFORM:{
                // Only this branch reads the map, so null is rejected here and not before the
                // switch.
                if (parameters==null){
                    strMessage = "Parameter 'parameters' is null.";
                    Log.e(MODULE_NAME,strMessage);
                    return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL,strMessage);
                }

                if (!parameters.containsKey("email")){
                    strMessage = String.format("Parameter'%s' not exist.","email");
                    Log.e(MODULE_NAME,strMessage);
                    return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_PARAMETER_EMAIL_NOT_EXIST,strMessage);
                }
                String email = (String) parameters.get("email");

                if (!parameters.containsKey("password")){
                    strMessage = String.format("Parameter'%s' not exist.","password");
                    Log.e(MODULE_NAME,strMessage);
                    return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_PARAMETER_PASSWORD_NOT_EXIST,strMessage);
                }
                String password = (String) parameters.get("password");

                // Uses the same client login as loginByEmail, but the failure text here leaves out
                // the email.
                E_ERROR_CODE errorCode = __MoYoClient.loginByEmail(email,password);
                if (errorCode!=E_ERROR_CODE.OK){
                    strMessage = String.format("Login by email failed, error code:[%s].",errorCode.toString());
                    Log.e(MODULE_NAME,strMessage);
                    return new Pair<E_ERROR_CODE, String>(errorCode,strMessage);
                }
                Log.d(MODULE_NAME,"Login by email success.");
                return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.OK,null);
            }
            default:{
                // %d accepts the Integer. The text shows the parsed value, or -1 when thirdLogin
                // could not parse the request.
                strMessage = String.format("Unknown user type:[%d].",userType);
                Log.e(MODULE_NAME,strMessage);
                return new Pair<E_ERROR_CODE, String>(E_ERROR_CODE.ERROR_UNKNOWN_USER_TYPE,strMessage);
            }
        }

    }

    /**
     * Fetches the page style for the payType entry, held locally as pageType, and returns it as a
     * JSON array. DATA starts as the request's JSON and is replaced only when both the client call
     * and CPageStyle.toJSON succeed. On success ERROR_CODE is written twice: first with the
     * client's code, then with the encoding code, so an encoding failure is what the caller sees.
     */
    public CMessage getPageStyle(CMessage message) {
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_GET_PAGE_STYLE_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;
        msg.Parameters.put(CResult.DATA,message.toJSON().second);

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        // A missing payType here reports ERROR_PARAMETER_PAY_TYPE_NOT_EXIST, not the
        // ERROR_PAY_TYPE_NOT_EXIST that createCashOrder uses for a key of the same name.
        if (!message.Parameters.containsKey("payType")){
            String strMessage = String.format("Parameter:[%s] not exist.","payType");
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_PAY_TYPE_NOT_EXIST.ordinal());
            return msg;
        }
        String pageType = (String)message.Parameters.get("payType");
        if (TextUtils.isEmpty(pageType)){
            String strMessage = String.format("Parameter:[%s] is null.","payType");
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_PARAMETER_IS_NULL.ordinal());
            return msg;
        }

        try{
            Pair<E_ERROR_CODE,CPageStyle> errorCodeData = __MoYoClient.getPageStyle(pageType);
            msg.Parameters.put(CResult.ERROR_CODE,errorCodeData.first.ordinal());

            if (errorCodeData.first!=E_ERROR_CODE.OK){
                String strMessage = String.format("Get page style:[%s] failed, error code:[%s].",pageType,errorCodeData.first);
                Log.e(MODULE_NAME,strMessage);
                msg.Parameters.put(CResult.MESSAGE,strMessage);
            }
            else{
                CPageStyle pageStyle = errorCodeData.second;
                // toJSON reports its own code, and that code replaces the client's code in
                // ERROR_CODE.
                Pair<E_ERROR_CODE,JSONArray> jsonPageStyle = pageStyle.toJSON();
                msg.Parameters.put(CResult.ERROR_CODE,jsonPageStyle.first.ordinal());

                if (jsonPageStyle.first!=E_ERROR_CODE.OK){
                    String strMessage = String.format("JSON encode failed, error code:[%s].",jsonPageStyle.first);
                    Log.e(MODULE_NAME,strMessage);
                    msg.Parameters.put(CResult.MESSAGE,strMessage);
                }
                else{
                    msg.Parameters.put(CResult.DATA,jsonPageStyle.second);
                }
            }
        }
        catch (Exception e) {
            String strMessage = String.format("Call get page:[%s] style failed, error message:[%s].",pageType,e);
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_CALL_NATIVE_FUNCTION_FAILED.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
            return msg;
        }

        return msg;
    }

    /**
     * Returns the client's friend pay configuration String in DATA on OK. Until then DATA holds
     * the request's JSON, which is what a failure reply carries. Exceptions from the client become
     * ERROR_CALL_NATIVE_FUNCTION_FAILED.
     */
    public CMessage getFriendPayConf(CMessage message){
        CMessage msg = new CMessage();
        msg.Id =UUID.randomUUID().toString();
        msg.Type = MESSAGE_TYPE.ON_GET_FRIEND_PAY_CONF_COMPLETE;
        msg.CallbackEvent = message.CallbackEvent;
        msg.Parameters.put(CResult.DATA,message.toJSON().second);

        if (__MoYoClient == null || !__MoYoClient.isInit()){
            Log.e(MODULE_NAME,"SDK not init.");
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal());
            msg.Parameters.put(CResult.MESSAGE,"SDK not init.");
            return msg;
        }

        try{
            Pair<E_ERROR_CODE,String> errorCodeData = __MoYoClient.getFriendPayConf();
            msg.Parameters.put(CResult.ERROR_CODE,errorCodeData.first.ordinal());

            if (errorCodeData.first!=E_ERROR_CODE.OK){
                String strMessage = String.format("Get friend pay conf failed, error code:[%s].",errorCodeData.first);
                Log.e(MODULE_NAME,strMessage);
                msg.Parameters.put(CResult.MESSAGE,strMessage);
            }
            else{
                msg.Parameters.put(CResult.DATA,errorCodeData.second);
            }
        }
        catch (Exception e) {
            String strMessage = String.format("Call get friend pay conf failed, error message:[%s].",e);
            Log.e(MODULE_NAME,strMessage);
            msg.Parameters.put(CResult.ERROR_CODE,E_ERROR_CODE.ERROR_CALL_NATIVE_FUNCTION_FAILED.ordinal());
            msg.Parameters.put(CResult.MESSAGE,strMessage);
        }
        return msg;
    }
}
