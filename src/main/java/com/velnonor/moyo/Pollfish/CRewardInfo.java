/*
 * Holds a reward name and conversion rate read from a JSON object, which CPollfishClient turns
 * into the SDK's RewardInfo. parse fills both fields and reports problems as E_ERROR_CODE values;
 * the getters are meaningful only after parse returns OK.
 */
package com.velnonor.moyo.Pollfish;

import android.util.Log;

import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

public class CRewardInfo {
    public final String MODULE_NAME;
    private static final String FIELD_NAME = "Name";
    private static final String FIELD_CONVERSION = "Conversion";
    //奖励类型名称。
    private String __Name;
    //转化率。
    private float __Conversion;
    public CRewardInfo(){
        this.MODULE_NAME = this.getClass().getSimpleName();
    }
    public String getName(){
        return this.__Name;
    }
    public float getConversion(){
        return this.__Conversion;
    }
    /**
     * Checks Name before Conversion, so an object lacking both returns ERROR_FIELD_NAME_NOT_EXIST.
     * A value that cannot be read as a string or number throws and is reported as
     * ERROR_PARSE_REWARD_INFO_FAILED.
     */
    public E_ERROR_CODE parse(JSONObject jsonObject){
        if(jsonObject == null){
            Log.e(this.MODULE_NAME, String.format("Parameter:[%s] is null.", "jsonObject"));
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }
        try{
            if(!jsonObject.has(FIELD_NAME)){
                Log.e(this.MODULE_NAME, String.format("Data field:[%s] not exist.", FIELD_NAME));
                return E_ERROR_CODE.ERROR_FIELD_NAME_NOT_EXIST;
            }
            if(!jsonObject.has(FIELD_CONVERSION)){
                Log.e(this.MODULE_NAME, String.format("Data field:[%s] not exist.", FIELD_CONVERSION));
                return E_ERROR_CODE.ERROR_FIELD_CONVERSION_NOT_EXIST;
            }
            this.__Name = jsonObject.getString(FIELD_NAME);
            // The double is narrowed to float, so a value such as 0.1 keeps only float precision.
            this.__Conversion = (float)jsonObject.getDouble(FIELD_CONVERSION);
        }
        catch(Exception ex){
            Log.e(this.MODULE_NAME, String.format("Parse reward information:[%s] failed, error message:[%s].", jsonObject, ex));
            return E_ERROR_CODE.ERROR_PARSE_REWARD_INFO_FAILED;
        }
        return E_ERROR_CODE.OK;
    }
}
