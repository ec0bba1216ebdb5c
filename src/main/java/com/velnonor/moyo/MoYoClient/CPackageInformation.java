/*
 * Holds a package name, version code and version name, and packs them into a JSON object under the
 * keys packageName, versionName and versionCode. toJSON refuses to pack when the name or the
 * version name is null or empty. The version code is not checked.
 */
package com.velnonor.moyo.MoYoClient;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;

import org.json.JSONObject;

public class CPackageInformation {

    public final String MODULE_NAME = getClass().getSimpleName();

    public CPackageInformation(String PackageName, Integer VersionCode, String VersionName) {
        __PackageName = PackageName;
        __VersionCode = VersionCode;
        __VersionName = VersionName;
    }

    public String getPackageName() {
        return __PackageName;
    }

    public Integer getVersionCode() {
        return __VersionCode;
    }

    public Pair<E_ERROR_CODE, JSONObject> toJSON() {
        JSONObject InformationJson = null;

        // TextUtils.isEmpty is true for both null and "", so either value missing gives
        // ERROR_PACKAGE_INFORMATION_INVALID and a null object.
        if (TextUtils.isEmpty(__PackageName) ||
                TextUtils.isEmpty(__VersionName)) {

            String ErrorMessage = "Package information invalid.";
            Log.e(MODULE_NAME, ErrorMessage);

            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PACKAGE_INFORMATION_INVALID, null);
        }

        // Pack package information
        try {
            InformationJson = new JSONObject();
            InformationJson.put(FIELD_PACKAGE_NAME, __PackageName);
            InformationJson.put(FIELD_VERSION_NAME, __VersionName);
            // A null version code passes the check above, because only the two strings are
            // validated.
            InformationJson.put(FIELD_VERSION_CODE, __VersionCode);
        }
        catch (Exception e) {
            String ErrorMessage = String.format("Pack package information failed, error message:[%s].", e);
            Log.e(MODULE_NAME, ErrorMessage);

            return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.ERROR_PACK_TO_JSON_FAILED, null);
        }

        return new Pair<E_ERROR_CODE, JSONObject>(E_ERROR_CODE.OK, InformationJson);
    }

    private String __PackageName;
    private Integer __VersionCode;
    private String __VersionName;

    private static final String FIELD_PACKAGE_NAME = "packageName";
    private static final String FIELD_VERSION_NAME = "versionName";
    private static final String FIELD_VERSION_CODE = "versionCode";
}
