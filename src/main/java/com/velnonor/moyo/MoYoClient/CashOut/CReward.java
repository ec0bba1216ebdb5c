/*
 * Represents one reward record with an id, time, amount and E_CASH_OUT_DIRECTION, and converts it
 * to and from a JSONObject with the keys "Id", "Time", "Amount" and "InOut". toJSON and parse use
 * the same keys, so a record written by one can be read back by the other when the direction
 * string matches a constant name.
 */
package com.velnonor.moyo.MoYoClient.CashOut;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

public class CReward
{
    public final String MODULE_NAME = getClass().getSimpleName();
    private static final String __FIELD_ID = "Id";
    private static final String __FIELD_TIME = "Time";
    private static final String __FIELD_AMOUNT = "Amount";
    private static final String __FIELD_IN_OUT = "InOut";
    public String Id;
    public long Time;
    public Double Amount;
    public E_CASH_OUT_DIRECTION InOut;

    public Pair<E_ERROR_CODE, JSONObject> toJSON()
    {
        try
        {
            JSONObject Jreward = new JSONObject();
            Jreward.put(__FIELD_ID, Id);
            Jreward.put(__FIELD_TIME, Time);
            Jreward.put(__FIELD_AMOUNT, Amount);
            // A null InOut throws here, and the catch turns that into ERROR_JSON_ENCODE_FAILED.
            Jreward.put(__FIELD_IN_OUT, InOut.toString());

            return new Pair<>(E_ERROR_CODE.OK, Jreward);
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME, String.format("JSON encode reward failed, error message:[%s].", e));
        }

        return new Pair<>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
    }

    public E_ERROR_CODE parse(JSONObject jsonObject)
    {
        if (null == jsonObject)
        {
            Log.e(MODULE_NAME, "Parameter 'jsonObject' is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try
        {
            // Fields are assigned one at a time, so a failure on a later key leaves the earlier
            // ones already overwritten.
            this.Id = jsonObject.getString(__FIELD_ID);
            this.Time = jsonObject.getLong(__FIELD_TIME);
            this.Amount = jsonObject.getDouble(__FIELD_AMOUNT);
            String InOutString = jsonObject.getString(__FIELD_IN_OUT);
            // valueOf needs the exact constant name and throws for any other string, which ends in
            // ERROR_JSON_DECODE_FAILED.
            this.InOut = E_CASH_OUT_DIRECTION.valueOf(InOutString);

            return E_ERROR_CODE.OK;
        }
        catch (Exception e)
        {
            Log.e(MODULE_NAME,
                String.format("Reward json decode:[%s] failed, error message:[%s].", jsonObject.toString(), e));
        }

        return E_ERROR_CODE.ERROR_JSON_DECODE_FAILED;
    }
}
