/*
 * Gathers device identifiers once in init() through CTool and caches them for the getters. The
 * country code is stored in lowercase, and the getters return null until init() succeeds.
 */
package com.velnonor.moyo.MoYoClient;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

public class CDeviceInformation {
    public final String MODULE_NAME = this.getClass().getSimpleName();
    private String __DeviceId;
    private String __CountryCode;
    private Pair<String, String> __Mobile;
    private String __GAID;
    private Context __Context;

    public CDeviceInformation(Context context) {
        __Context = context;
    }

    public E_ERROR_CODE init() {
        try {
            // Lowercasing matches the lowercase keys of CBaseServiceManager's maps. A null country
            // code throws here and is reported as ERROR_INIT_DEVICE_INFORMATION_FAILED.
            __CountryCode = CTool.getCountryCode(__Context).toLowerCase();
            __DeviceId = CTool.getDeviceId(__Context);
            Pair<E_ERROR_CODE, String> gaid = CTool.getGoogleGAID(__Context);
            if(gaid.first != E_ERROR_CODE.OK) {
                // A failed advertising-ID lookup does not fail init() and only leaves the GAID
                // null.
                __GAID = null;
            } else {
                __GAID = gaid.second;
            }
        } catch(Exception ex) {
            Log.e(MODULE_NAME, String.format("Init device information, error message:[%s].", ex.getMessage()));
            return E_ERROR_CODE.ERROR_INIT_DEVICE_INFORMATION_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    public String getDeviceId() {
        return __DeviceId;
    }

    public String getCountryCode() {
        return __CountryCode;
    }

    public Pair<String, String> getMobile() {
        return __Mobile;
    }

    public String getGaid() {
        return __GAID;
    }

    public String getLanguageCode() {
        // The language code is read from CTool on each call instead of being cached by init().
        return CTool.getLanguageCode();
    }
}
