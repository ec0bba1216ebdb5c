/*
 * Groups parsed H5 ad entries by country and picks one at random for the device's country.
 * parseConfig reads the enable flag and the groups array and builds a CH5Ad for each group with
 * the shared GAID. Each ad that parses is filed under every country it lists, or under the
 * constructor's country code when it lists none; entries that fail are logged and skipped.
 * __H5AdTable is shared state: isH5AdsEmpty and getRandomH5AD only ever look up the constructor's
 * country code. Nothing clears the table, so repeated parseConfig calls add to it.
 */
package com.velnonor.moyo.MoYoClient.H5Ad;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CH5AdManager {
    public final String MODULE_NAME = this.getClass().getSimpleName();

    // Static Fields
    public static final String __CONFIG_ITEM_H5ADS = "h5Ads";
    public static final String __CONFIG_ITEM_H5ADS_FLAG = "flag";
    public static final String __CONFIG_ITEM_H5ADS_GROUPS = "groups";

    // Member properties
    private final String __CountryCode;
    private final String __Gaid;

    /**
     * One CH5Ad object can sit in several lists. Config keys are lowercase, but lookups use
     * __CountryCode unchanged, so it matches them only when given in lowercase.
     */
    public HashMap<String, List<CH5Ad>> __H5AdTable = new HashMap<String, List<CH5Ad>>();

    /**
     * Stays true until parseConfig reads a flag; after that, only a flag of exactly 1 leaves it
     * enabled.
     */
    private Boolean __IsEnabled = true;

    // Methods
    public CH5AdManager(String countryCode,String Gaid) {
        __CountryCode = countryCode;
        __Gaid = Gaid;
    }

    public Boolean isEnabled() {
        return __IsEnabled;
    }

    public void setIsEnabled(Boolean value) {
        __IsEnabled = value;
    }

    public E_ERROR_CODE parseConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(MODULE_NAME, "Parameter 'jsonObject' is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try {
            // Read before groups, so a config with a flag but no groups still updates __IsEnabled
            // before the exception returns ERROR_PARSE_H5_ADS_FAILED. A flag of 0 or 2 disables.
            this.__IsEnabled = jsonObject.getInt(__CONFIG_ITEM_H5ADS_FLAG) == 1;

            JSONArray groups = jsonObject.getJSONArray(__CONFIG_ITEM_H5ADS_GROUPS);

            // If an exception stops the loop partway, ads from earlier groups stay in the table
            // even though failure is returned.
            for (int i = 0; i < groups.length(); i++) {
                JSONObject item = groups.getJSONObject(i);

                CH5Ad h5Ad = new CH5Ad(__Gaid);

                E_ERROR_CODE parseRtn = h5Ad.parse(item);
                // A bad item does not stop the loop or change the final OK result.
                if (parseRtn != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.format("Parse h5 ad config data:[%s] failed, error code:[%s].", item, parseRtn));
                } else {
                    if(h5Ad.isCountriesEmpty()){
                        List<CH5Ad> h5AdList = null;
                        if(__H5AdTable.containsKey(__CountryCode)){
                            h5AdList = __H5AdTable.get(__CountryCode);
                        }
                        else{
                            h5AdList = new ArrayList<CH5Ad>();
                            __H5AdTable.put(__CountryCode, h5AdList);
                        }

                        // Add to group by country code
                        h5AdList.add(h5Ad);
                    }else{
                        // E.g. countries ["us","de"] put the same object in both lists;
                        // ["us","us"] adds it twice to "us", doubling its chance in getRandomH5AD.
                        Iterator<String> iter = h5Ad.CountryIterator();
                        while(iter.hasNext()){
                            // Get country code from h5 ad config
                            String countryCode = iter.next();

                            List<CH5Ad> h5AdList = null;
                            if(__H5AdTable.containsKey(countryCode)){
                                h5AdList = __H5AdTable.get(countryCode);
                            }
                            else{
                                h5AdList = new ArrayList<CH5Ad>();
                                __H5AdTable.put(countryCode, h5AdList);
                            }

                            // Add to group by country code
                            h5AdList.add(h5Ad);
                        }
                    }




                }
            }

            // Returned even when some or all groups failed to parse, or when groups is empty.
            return E_ERROR_CODE.OK;
        } catch (Exception exp) {
            Log.e(MODULE_NAME, String.format("Parse h5ads config data:[%s] failed, error message:[%s].", jsonObject, exp));
            return E_ERROR_CODE.ERROR_PARSE_H5_ADS_FAILED;
        }

    }

    public Boolean isH5AdsEmpty() {
        // Lists are created only when an ad is added to them, so an existing key always has at
        // least one ad.
        return !__H5AdTable.containsKey(__CountryCode);
    }

    public Pair<E_ERROR_CODE, String> getRandomH5AD() {

        if (!__H5AdTable.containsKey(__CountryCode)) {
            Log.e(MODULE_NAME, String.format("Country code:[%s] no h5ads.",__CountryCode));
            return new Pair<>(E_ERROR_CODE.ERROR_COUNTRY_CODE_NO_ANY_H5ADS, null);
        }

        try {
            List<CH5Ad> h5AdList = __H5AdTable.get(__CountryCode);
            int maxIndex = h5AdList.size();
            CH5Ad h5Ad = null;
            // A single entry is taken directly without the random draw.
            if (maxIndex == 1) {
                h5Ad = h5AdList.get(0);
            } else {
                // The list size is passed as the upper bound; any exception from the draw or from
                // get is caught below and reported with a null URL.
                int index = CTool.getRandomValue(0, maxIndex);
                h5Ad = h5AdList.get(index);
            }

            return h5Ad.buildH5AdUrl();

        } catch (Exception exp) {
            Log.e(MODULE_NAME, String.format("Get random h5ad by country code:[%s] failed, error message:[%s].",
                    __CountryCode, exp));
            return new Pair<>(E_ERROR_CODE.ERROR_GET_RANDOM_H5AD_FAILED, null);
        }
    }
}
