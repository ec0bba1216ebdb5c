/*
 * Holds one H5 ad entry read from a JSON config object and turns its URL template into a concrete
 * link. parse checks and copies the name, url and optional country list into public fields,
 * returning an error code instead of throwing. buildH5AdUrl then puts the GAID given to the
 * constructor into the stored Url, so parse must first succeed, because only parse sets Url.
 * Country codes are stored lowercased.
 */
package com.velnonor.moyo.MoYoClient.H5Ad;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CH5Ad {
    public final String MODULE_NAME = this.getClass().getSimpleName();

    // Fields
    private static String FIELD_NAME = "name";
    private static String FIELD_URL = "url";
    private static String FIELD_COUNTRY = "country";

    /**
     * Every occurrence in Url is replaced, e.g. "p?id={GAID}&g={GAID}" with GAID "abc" becomes
     * "p?id=abc&g=abc".
     */
    private static String URL_GAID_PARAMETER="{GAID}";

    private static String COUNTRY_CODE_DELIMITER = ",";


    // Member Properties
    public String Name;
    public String Url;
    /**
     * Codes in the config array's order; left empty when the country field is absent or empty,
     * which the manager reads as the device's own country.
     */
    public List<String> Countries;
    private final String __Gaid;


    // Methods
    public CH5Ad(String Gaid) {
        __Gaid = Gaid;
        Countries =new ArrayList<String>();
    }

    /**
     * A missing name or url key gives its own NOT_INCLUDE code, while a present but empty value
     * gives the separate _IS_NULL code. Fields assigned before a failure stay set, and Countries
     * is never cleared, so a second call appends again.
     */
    public E_ERROR_CODE parse(JSONObject h5AdJSONObject) {
        if (h5AdJSONObject == null) {
            Log.e(MODULE_NAME, "Parameter 'h5AdJSONObject' is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        // Check fields
        if (!h5AdJSONObject.has(FIELD_NAME)) {
            Log.e(MODULE_NAME, String.format("H5Ad config data:[%s] not include field:[%s].",
                    h5AdJSONObject, FIELD_NAME));
            return E_ERROR_CODE.ERROR_NOT_INCLUDE_NAME;
        }

        if (!h5AdJSONObject.has(FIELD_URL)) {
            Log.e(MODULE_NAME, String.format("H5Ad config data:[%s] not include field:[%s].",
                    h5AdJSONObject, FIELD_URL));
            return E_ERROR_CODE.ERROR_NOT_INCLUDE_URL;
        }

        // Start parse H5Ad config data.
        try {
            // Get name field value.
            this.Name = h5AdJSONObject.optString(FIELD_NAME, "");
            if (TextUtils.isEmpty(this.Name)) {
                Log.e(MODULE_NAME, String.format("H5Ad config data:[%s] field name is empty.", h5AdJSONObject));
                return E_ERROR_CODE.ERROR_H5_AD_NAME_IS_NULL;
            }

            // Get url field value.
            this.Url = h5AdJSONObject.optString(FIELD_URL, "");
            if (TextUtils.isEmpty(this.Url)) {
                Log.e(MODULE_NAME, String.format("H5Ad config data:[%s] field url is empty.", h5AdJSONObject));
                return E_ERROR_CODE.ERROR_H5_AD_URL_IS_NULL;
            }

            JSONArray jaryCountry = h5AdJSONObject.optJSONArray(FIELD_COUNTRY);
            if(jaryCountry != null && jaryCountry.length() > 0){
                for (int v = 0; v < jaryCountry.length(); v++) {
                    // An element that cannot be read as a string throws into the catch below;
                    // codes added before it remain in Countries.
                    String countryCode = jaryCountry.getString(v).toLowerCase();
                    Countries.add(countryCode);
                }
            }

            return E_ERROR_CODE.OK;
        } catch (Exception exp) {
            Log.e(MODULE_NAME, String.format("Parse H5Ad config data:[%s] failed, error message:[%s].", h5AdJSONObject, exp));
            return E_ERROR_CODE.ERROR_PARSE_H5_AD_FAILED;
        }
    }

    // Build H5Ad Url by gaid
    public Pair<E_ERROR_CODE, String> buildH5AdUrl() {
        // The code in the returned Pair is always OK, giving callers the same shape as the
        // manager's failure results.
        String h5AdUrl = Url.replace(URL_GAID_PARAMETER, __Gaid);
        return new Pair<>(E_ERROR_CODE.OK, h5AdUrl);
    }

    public Iterator<String> CountryIterator(){
        return Countries.iterator();
    }

    public boolean isCountriesEmpty(){
        return  Countries.isEmpty();
    }

}
