/*
 * Redeems cached steal instances that must name an inviting user. checkStrategyInstance requires
 * both item_id and invite_user_id in the parameters, removes the cached record for the item_id,
 * adds the invite_user_id value to that record and returns it. A record can therefore be redeemed
 * only once.
 */
package com.velnonor.moyo.MoYoClient.Strategy;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.HashMap;

import org.json.JSONObject;

public class CStealStrategy extends CStrategy {

    /**
     * Used both as the required parameter key and as the field name added to the returned record.
     */
    public static final String __CHECK_STRATEGY_PARAMETER_INVITE_USER_ID = "invite_user_id";

    @Override
    protected Pair<E_ERROR_CODE, JSONObject> checkStrategyInstance(HashMap<String, Object> parameters) {
        if (null == parameters) {
            Log.e(MODULE_NAME, "Parameter 'parameters' is null.");
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PARAMETER_IS_NULL, null);
        }

        if (!parameters.containsKey("item_id")) {
            Log.e(MODULE_NAME, String.format("Parameter:[%s] not exist.", "item_id"));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PARAMETER_ITEM_ID_NOT_EXIST, null);
        }

        // This check runs before the cache is touched, so a request missing invite_user_id leaves
        // the instance available.
        if (!parameters.containsKey(__CHECK_STRATEGY_PARAMETER_INVITE_USER_ID)) {
            Log.e(MODULE_NAME, String.format("Parameter:[%s] not exist.", __CHECK_STRATEGY_PARAMETER_INVITE_USER_ID));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PARAMETER_INVITE_USER_ID_NOT_EXIST, null);
        }

        // A non-String item_id throws ClassCastException here, outside the try, rather than
        // returning an error code.
        String itemId = (String) parameters.get("item_id");
        if (!__StrategyInstanceCacheTable.containsKey(itemId)) {
            Log.e(MODULE_NAME, String.format("Strategy:[%s] instance:[%s] not exist.", __Name, itemId));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_STRATEGY_INSTANCE_NOT_EXIST, null);
        }

        String inviteUserId = null;
        try {
            // The cast comes before the removal, so a non-String invite_user_id returns
            // ERROR_CHECK_STRATEGY_INSTANCE_FAILED while the entry stays cached. A failure in the
            // put below happens after removal, so the entry is gone even though an error is
            // returned.
            inviteUserId = (String) parameters.get(__CHECK_STRATEGY_PARAMETER_INVITE_USER_ID);
            JSONObject jstrategyItem = __StrategyInstanceCacheTable.remove(itemId);
            jstrategyItem.put(__CHECK_STRATEGY_PARAMETER_INVITE_USER_ID, inviteUserId);
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, jstrategyItem);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Check strategy:[%s,%s] failed, error message:[%s].", itemId, inviteUserId, e));
            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_CHECK_STRATEGY_INSTANCE_FAILED, null);
        }
    }

}
