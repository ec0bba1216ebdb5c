/*
 * Builds and queries a table of promoted ads keyed by package name. parse reads the service prefix
 * and open threshold from a config object and adds the units it lists. When an adMaterial address
 * is present, parse also switches to online material and immediately fetches ad rows over HTTP
 * into the same table. selectMoYoAd later picks one ad at random among those whose package is not
 * installed; in online mode it fetches again only when the table is empty. getDiversionData lazily
 * builds a CDiversion from the prefix, device id and language code held here.
 */
package com.velnonor.moyo.MoYoClient.MoYoAD;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CPackageInformation;
import com.velnonor.moyo.MoYoClient.MoYoAD.Diversion.CDiversion;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMoYoAdManager {

    /**
     * 当前模块名
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();

    /**
     * 从网络加载广告素材的URL
     */
    private String __MoYoMaterialService = null;

    /**
     * MOYO ADs功能名-从网络加载广告素材
     */
    private static final String __MOYO_ADS_FUNCTION_AD_MATERIAL = "adMaterial";

    /**
     * 允许打开MOYO广告的点击数，即用户s>=x为此值启动插屏推广
     */
    private Integer __AllowOpenThreshold = 0;

    /**
     * MOYO ad单元列表，建议使用字典存储，查询快
     */
    private HashMap<String, CMoYoAd> __MoYoAdUnitTable;

    /**
     * MOYO ADs网络URL前缀
     */
    private String __MoYoAdServicePrefix = null;

    /**
     * MoYo引擎Id
     */
    private String __DeviceId;

    /**
     * MoYo应用包信息对象
     */
    private CPackageInformation __PackageInformation;

    /**
     * 是否使用Online的材料
     */
    private boolean __UseOnlineMaterial = false;

    /**
     * 上下文
     */
    private final Context __Context;

    /**
     * 语言码
     */
    private String __LanguageCode;

    /**
     * MOYO广告分流功能
     */
    private CDiversion __Diversion = null;

    /**
     * @param context 上下文
     * @param languageCode 语言码
     * @param deviceId MoYo引擎硬件字符串
     * @param packageInformation moyo引擎包信息
     */
    public CMoYoAdManager(Context context, String languageCode, String deviceId, CPackageInformation packageInformation) {
        // The constructor only stores its arguments. Prefix, threshold, ads and online mode keep
        // their defaults until parse runs.
        __Context = context;
        __LanguageCode = languageCode;
        __DeviceId = deviceId;
        __PackageInformation = packageInformation;

        // 初始化拉起广告Map
        __MoYoAdUnitTable = new HashMap<>();
    }

    /**
     * MOYO广告管理器配置解析
     * @param moYoAdsConfigData MOYO广告列表配置数据
     * @return 错误代码
     */
    public E_ERROR_CODE parse(JSONObject moYoAdsConfigData) {
        // 参数校验
        if (moYoAdsConfigData == null) {
            Log.e(MODULE_NAME, "MoYo ads config data is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        // Only thrown exceptions make parse fail, for example pre or strategy having the wrong
        // JSON type. Unit parse errors and download failures below are logged, and parse still
        // returns OK.
        try {
            // MOYO ADs网络URL前缀
            if (moYoAdsConfigData.has("pre")) {
                __MoYoAdServicePrefix = moYoAdsConfigData.getString("pre");
            }

            // MOYO创客逻辑
            if (moYoAdsConfigData.has("strategy")) {
                JSONObject strategy = moYoAdsConfigData.getJSONObject("strategy");

                // 允许打开MOYO广告的点击数，即用户s>=x为此值启动插屏推广
                if (strategy.has("open")) {
                    // Stays 0 when strategy or its open key is absent.
                    __AllowOpenThreshold = strategy.getInt("open");
                }
            }

            // 解析和保存MoYo广告
            if (moYoAdsConfigData.has("unit")) {
                // The table is keyed by package name, so a unit whose package repeats an earlier
                // one replaces it.
                E_ERROR_CODE parseMoYoAdsUnitsErrorCode = parseMoYoAdsUnits(moYoAdsConfigData.getJSONArray("unit"));
                if (parseMoYoAdsUnitsErrorCode != E_ERROR_CODE.OK) {
                    // 解析MoYo广告失败
                    Log.e(MODULE_NAME, String.format("Parse moyo ads config:[%s] failed, error code:[%s].", "unit", parseMoYoAdsUnitsErrorCode));
                }
            } else {
                Log.e(MODULE_NAME, String.format("Field:[%s] not exist.", "unit"));
            }

            // MOYO广告素材服务地址存在
            if (moYoAdsConfigData.has(__MOYO_ADS_FUNCTION_AD_MATERIAL)) {
                // 保存MOYO广告素材服务地址
                __MoYoMaterialService = moYoAdsConfigData.getString(__MOYO_ADS_FUNCTION_AD_MATERIAL);
                // 启用在线广告素材
                __UseOnlineMaterial = true;

                // The address and the online flag are set before downloading for two reasons:
                // downloadMoYoAdMaterial builds its URL from the address, and parseMoYoAdMaterials
                // copies the flag into every ad. Rows fetched here are put after the config units,
                // so a fetched row for the same package replaces that unit.
                E_ERROR_CODE downloadMoYoAdsMaterialErrorCode = downloadMoYoAdMaterial();
                if (downloadMoYoAdsMaterialErrorCode != E_ERROR_CODE.OK) {
                    // 下载MoYo广告素材失败
                    Log.e(MODULE_NAME, String.format("Download moyo ads material:[%s] failed, error code:[%s].", __MOYO_ADS_FUNCTION_AD_MATERIAL, downloadMoYoAdsMaterialErrorCode));
                }
            }

            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse moyo ads config data failed, error message:[%s].", e));
            return E_ERROR_CODE.ERROR_PARSE_MOYO_ADS_CONFIG_DATA_FAILED;
        }
    }

    /**
     * 获取分流数据
     * @return 错误信息, 返回的JSON数据
     */
    public Pair<E_ERROR_CODE, JSONObject> getDiversionData() {
        // The CDiversion is built once, using the prefix held at the first call. Calling this
        // before parse captures a null prefix, and later parses do not update it.
        if(__Diversion == null) {
            __Diversion = new CDiversion(__Context, __MoYoAdServicePrefix, __DeviceId, __LanguageCode);
        }

        return __Diversion.getDiversionData();
    }

    /**
     * 从网络下载MOYO广告素材
     */
    private E_ERROR_CODE downloadMoYoAdMaterial() {
        // 创建请求参数
        JSONObject requestParamObj;
        // The request body has the form {"params":{"packageName":...}}. A failure while building
        // it, such as a null package information object, returns
        // ERROR_CREATE_REQUEST_PARAMETER_FAILED without sending anything.
        try {
            requestParamObj = new JSONObject();

            // packageName包名
            JSONObject paramJson = new JSONObject();
            paramJson.put("packageName", __PackageInformation.getPackageName());
            requestParamObj.put("params", paramJson);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Create request parameter failed, error message:[%s].", e.getMessage()));

            return E_ERROR_CODE.ERROR_CREATE_REQUEST_PARAMETER_FAILED;
        }

        HashMap<String, Object> resultMap = new HashMap<>();
        // An empty or null material address falls back to the prefix joined with adMaterial, so a
        // prefix of P gives the URL P/adMaterial. When called from parse, the address is whatever
        // the adMaterial key held.
        E_ERROR_CODE errorCode = CTool.doHttpRequest(
                // 请求地址
                TextUtils.isEmpty(__MoYoMaterialService) ? String.format("%s/%s", __MoYoAdServicePrefix, __MOYO_ADS_FUNCTION_AD_MATERIAL) : __MoYoMaterialService,
                // 请求参数
                requestParamObj.toString(),
                // 返回结果
                resultMap,
                // 请求属性
                new HashMap<String, String>() {
                    {
                        // Headers are passed as an anonymous HashMap subclass filled in its
                        // instance initializer. The JSON content type is the only header sent.
                        put("Content-Type", "application/json");
                    }
                });
        if (errorCode != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("Execute download moyo ad materials failed, error code:[%s].", errorCode.toString()));

            return errorCode;
        }

        Log.d(MODULE_NAME, "Execute download moyo ad materials request success.");

        // parseMoYoAdMaterials reads the response from resultMap and expects CTool.doHttpRequest
        // to have stored the body bytes there under RESULT_CONTENT.
        return parseMoYoAdMaterials(resultMap);
    }

    /**
     * 解析从网络上返回的MOYO广告数组
     *
     * @param searchResult 网络请求返回结果
     * @return 错误代码
     */
    private E_ERROR_CODE parseMoYoAdMaterials(HashMap<String, Object> searchResult) {
        // 查询结果判空
        if (!searchResult.containsKey("RESULT_CONTENT")) {
            Log.e(MODULE_NAME, "Result content not include field data.");

            return E_ERROR_CODE.ERROR_RESULT_CONTENT_NOT_INCLUDE_FIELD_DATA;
        }

        // 查询结果默认为JSONObject
        String searchResultString;
        try {
            // 将字节改为UTF8字符串
            byte[] searchResultBuffer = (byte[]) searchResult.get("RESULT_CONTENT");
            // A RESULT_CONTENT value that is null or not a byte array throws here and returns
            // ERROR_CONVERT_BYTES_TO_STRING_FAILED. The bytes are decoded as UTF-8.
            searchResultString = new String(searchResultBuffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Convert bytes to string failed, error message:[%s].", e));

            return E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED;
        }

        // 转换成JSON对象
        Pair<E_ERROR_CODE, JSONObject> searchResultJsonObjectResult = CTool.convertStringToJSONObject(searchResultString);

        if (searchResultJsonObjectResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format("JSON decode failed, error code:[%s].", searchResultJsonObjectResult.first.toString()));
            return searchResultJsonObjectResult.first;
        }

        // A missing statusCode throws, and so does a missing data array after a zero statusCode.
        // Both return ERROR_PARSE_MOYO_AD_UNITS_FAILED.
        try {
            // 获取查询结果
            JSONObject searchResultJSONObject = searchResultJsonObjectResult.second;

            // 状态码
            int statusCode = searchResultJSONObject.getInt("statusCode");
            // Any non-zero statusCode is treated as a server-side failure. message is optional and
            // is logged as empty when absent.
            if (statusCode != 0) {
                Log.e(
                        MODULE_NAME,
                        String.format(
                                "Server process failed, error code:<%d>, error message:[%s].",
                                statusCode,
                                searchResultJSONObject.has("message") ? searchResultJSONObject.getString("message") : ""
                        )
                );

                return E_ERROR_CODE.ERROR_SERVER_PROCESS_FAILED;
            }

            // 广告素材列表
            JSONArray moyoAdMaterialList = searchResultJSONObject.getJSONArray("data");
            // If a row throws partway through the loop, for example because type or url is
            // missing, the rows already put stay in the table while this method reports failure.
            for (int i = 0; i < moyoAdMaterialList.length(); ++i) {
                JSONObject v = moyoAdMaterialList.getJSONObject(i);

                // 获取包名
                CMoYoAd moYoAd = new CMoYoAd();

                // 默认开始moYoAd
                moYoAd.IsActive = true;
                // Material rows carry no active field, so every ad built from them is marked
                // active, and each holds exactly one creative.
                moYoAd.PackageName = v.getString("package_name");

                // 包名判空
                if (TextUtils.isEmpty(moYoAd.PackageName)) {
                    Log.e(MODULE_NAME, String.format("Package name:[%s] invalid.", moYoAd.PackageName));
                    continue;
                }

                // 是否使用在线资源
                moYoAd.setIsUseOnline(__UseOnlineMaterial);

                // 创建广告创意
                CMoYoCreative creative = new CMoYoCreative();

                // 获取广告素材类型
                creative.setType(v.getInt("type"));

                // 获取广告素材
                creative.setUrl(v.getString("url"));

                // 海报
                if (v.has("poster") && !v.isNull("poster")) {
                    // poster is optional. An absent key or a JSON null leaves the poster unset.
                    creative.setPoster(v.getString("poster"));
                }

                // 地址判空
                if (TextUtils.isEmpty(creative.getUrl())) {
                    Log.e(MODULE_NAME, String.format("Package name:[%s] creative url:[%s] invalid.", moYoAd.PackageName, creative.getUrl()));
                    // A row with an empty url adds nothing to the table. Each row builds a new ad
                    // and put replaces any existing entry, so two rows with the same package name
                    // leave one ad holding only the last row's creative.
                    continue;
                }

                // 添加广告创意到广告数据中
                moYoAd.addCreative(creative);

                // 加入广告单元Map
                __MoYoAdUnitTable.put(moYoAd.PackageName, moYoAd);
            }
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse moyo ad materials failed, error message:[%s].", e.getMessage()));

            return E_ERROR_CODE.ERROR_PARSE_MOYO_AD_UNITS_FAILED;
        }

        return E_ERROR_CODE.OK;
    }

    /**
     * 解析MoYo广告单元
     *
     * @param moyoAdUnits MOYO广告单元列表
     * @return 错误代码
     */
    private E_ERROR_CODE parseMoYoAdsUnits(JSONArray moyoAdUnits) {
        try {
            for (int i = 0; i < moyoAdUnits.length(); ++i) {
                JSONObject v = moyoAdUnits.getJSONObject(i);

                // 创建MOYO广告
                CMoYoAd moYoAd = new CMoYoAd();

                // 解析MOYO广告
                E_ERROR_CODE parseErrorCode = moYoAd.parse(v);
                // A unit that fails CMoYoAd.parse is skipped, for example one with no src or no
                // valid creatives. The remaining units still load and the method returns OK.
                if (parseErrorCode != E_ERROR_CODE.OK) {
                    // 解析MOYO广告失败
                    Log.e(MODULE_NAME, String.format("Parse moyo ad unit:[%s] failed, error message:[%s].", moyoAdUnits, parseErrorCode));
                    continue;
                }

                // 解析完毕加入MOYO广告单元表
                __MoYoAdUnitTable.put(moYoAd.PackageName, moYoAd);
            }

            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            // An element that is not a JSON object throws and ends the loop. Units put before it
            // remain in the table.
            Log.e(MODULE_NAME, String.format("Parse moyo ad units:[%s] failed, error message:[%s].", moyoAdUnits, e));

            return E_ERROR_CODE.ERROR_PARSE_MOYO_AD_UNITS_FAILED;
        }
    }

    /**
     * 获得允许打开MOYO广告的点击数
     *
     * @return MOYO广告的点击数
     */
    public Integer getAllowOpenThreshold() {
        // Returns 0 unless parse found strategy.open.
        return __AllowOpenThreshold;
    }

    /**
     * 选择一个MOYO广告
     *
     * @return 选择的MOYO广告
     */
    public Pair<E_ERROR_CODE, CMoYoAd> selectMoYoAd() {
        // 要展示的广告列表
        List<CMoYoAd> advertisementList = new ArrayList<>();

        // 判断是否同步广告素材
        if (__UseOnlineMaterial) {
            // 判断是否存在广告，实时更新广告状态
            if (__MoYoAdUnitTable.size() == 0) {
                // In online mode the fetch runs only while the table is empty. Once any row has
                // loaded, later calls reuse the cached ads without fetching again.
                E_ERROR_CODE downloadMoYoAdErrorCode = downloadMoYoAdMaterial();
                if (downloadMoYoAdErrorCode != E_ERROR_CODE.OK) {
                    Log.e(
                            MODULE_NAME,
                            String.format(
                                    "Download moyo ad material from:[%s] failed, error code:[%s].",
                                    __MoYoMaterialService,
                                    downloadMoYoAdErrorCode
                            )
                    );

                    return new Pair<>(downloadMoYoAdErrorCode, null);
                }
            }
        } else {
            // Offline, an empty table fails at once. In online mode, a fetch that succeeds but
            // adds no rows reaches the same error after the loop below.
            if (__MoYoAdUnitTable.size() == 0) {
                return new Pair<>(E_ERROR_CODE.ERROR_NO_ANY_MOYO_AD, null);
            }
        }

        // 遍历MoYo广告列表
        for (Map.Entry<String, CMoYoAd> v : __MoYoAdUnitTable.entrySet()) {
            // 获取MoYo广告
            CMoYoAd moyoAd = v.getValue();

            // 包已经安装则不加入运的广告列表
            if (CTool.isPackageInstalled(moyoAd.PackageName, __Context.getPackageManager())) {
                // Ads whose package CTool.isPackageInstalled reports as present on this device are
                // left out of the candidates.
                Log.i(MODULE_NAME, String.format("Package:[%s] already installed.", moyoAd.PackageName));
                continue;
            }

            // 将运行的广告加入运行的广告列表
            advertisementList.add(moyoAd);
        }

        // 判断是需要展示的广告
        if (advertisementList.size() == 0) {
            Log.e(MODULE_NAME, "No any moyo need to show.");

            return new Pair<>(E_ERROR_CODE.ERROR_NO_ANY_MOYO_AD, null);
        }

        // 在广告列表中随机选择要广的广告
        int showAdIndex = CTool.getRandomValue(0, advertisementList.size());

        // getRandomValue excludes its upper bound, so with bound size every candidate can be chosen.
        return new Pair<>(E_ERROR_CODE.OK, advertisementList.get(showAdIndex));
    }

}
