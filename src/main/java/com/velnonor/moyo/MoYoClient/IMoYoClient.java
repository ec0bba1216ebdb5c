/*
 * Callback contract that a client implements to receive results and events. Most result callbacks
 * carry an E_ERROR_CODE, either paired with a JSON payload or alongside values such as a page id
 * or registration flag. Ad events name their placement, user data and push messages arrive as
 * objects, and the call methods hand over switches or a result pair.
 */
package com.velnonor.moyo.MoYoClient;

import android.util.Pair;

import com.google.firebase.messaging.RemoteMessage;
import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

public interface IMoYoClient {

    void onCreateCashOutOrderComplete(Pair<E_ERROR_CODE, JSONObject> result);

    void onLanguageChanged(Pair<E_ERROR_CODE, JSONObject> result);

    void onCheckStrategyComplete(Pair<E_ERROR_CODE, JSONObject> result);

    void onUserDataChanged(CNotifyUserData data);

    void onMessageReceived(RemoteMessage remoteMessage);

    void onInterstitialAdCompleted(String placementName);

    void onRewardedADNotReady(String placementName);

    void onRewardedADIsReady(String placementName);

    void onRewardedCompleted(String placementName, JSONObject rewards);

    /**
     * Same argument shape as onThirdLoginCompleted: an error code, a registration flag and a
     * server configuration object.
     */
    void onInitCompleted(E_ERROR_CODE code, Boolean is_user_registered, JSONObject serverConfig);

    void onThirdLoginCompleted(E_ERROR_CODE code, Boolean is_user_registered, JSONObject serverConfig);

    void onPageLoadFinished(Integer pageId, E_ERROR_CODE errorCode);

    void onClosePageCallComplete(Integer pageId, E_ERROR_CODE errorCode);

    void onReloadPageCallComplete(Integer pageId, E_ERROR_CODE errorCode);

    void callMusicSwitch(Boolean enable);

    void callSoundSwitch(Boolean enable);

    void callStealFriend(Pair<E_ERROR_CODE, JSONObject> result);
}
