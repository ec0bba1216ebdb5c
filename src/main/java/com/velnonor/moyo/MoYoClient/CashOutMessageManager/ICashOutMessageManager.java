package com.velnonor.moyo.MoYoClient.CashOutMessageManager;

import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

/**
 * Called on the manager's executor thread with one record per period. data may be null when taking
 * a record from the queue failed.
 */
public interface ICashOutMessageManager {
    /**
     * @brief The server proactively sends a cash out message, and the client can handle it by implementing this interface
     *
     * @param data          Cash out message data
     *
     * @return Error code
     */
    E_ERROR_CODE sendCashOutMessage(JSONObject data);
}
