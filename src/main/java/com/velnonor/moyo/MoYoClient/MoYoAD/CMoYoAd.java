/*
 * Models one promoted package: its name, an active flag and the creatives it can show. parse fills
 * these from an object with the keys package, active and src, and toJSON writes the same keys
 * back. getCurrentCreative picks a creative at random and stores its index, and
 * getCurrentCreativeId returns that index so later events can report which creative was chosen.
 */
package com.velnonor.moyo.MoYoClient.MoYoAD;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMoYoAd {
    /**
     * 模块名
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();

    /**
     * 包名
     */
    public String PackageName;

    /**
     * 是否激活
     */
    public Boolean IsActive;

    /**
     * 使用Online的广告
     */
    private Boolean __IsUseOnLine = false;

    /**
     * X素材列表
     */
    private List<CMoYoCreative> __Creatives = new ArrayList<>();

    /**
     * 当前选中的X
     */
    private CMoYoCreative __CurrentSelectedCreative;

    /**
     * 当前选中的索引
     */
    private Integer __CurrentCreativeId;

    public void setIsUseOnline(boolean isUseOnline) {
        __IsUseOnLine = isUseOnline;
    }

    /**
     * Returns null until getCurrentCreative has run once. After that it holds the index picked by
     * the most recent call.
     */
    public Integer getCurrentCreativeId() {
        return __CurrentCreativeId;
    }

    public Pair<E_ERROR_CODE, CMoYoCreative> getCurrentCreative() {
        // 选择要展示的广告
        __CurrentCreativeId = CTool.getRandomValue(0, __Creatives.size());

        // Call parse first and make sure it returned OK, or call addCreative first. An OK result
        // from parse guarantees at least one creative to index into.
        return new Pair<>(E_ERROR_CODE.OK, __Creatives.get(__CurrentCreativeId));
    }

    /**
     * 增加X创意
     *
     * @param creative X创意
     */
    public void addCreative(CMoYoCreative creative) {
        __Creatives.add(creative);
    }

    /**
     * 解析JSON到类属性
     *
     * @param moYoAdItemData MOYO广告单元配置数
     * @return 错误代码
     */
    public E_ERROR_CODE parse(JSONObject moYoAdItemData) {
        // 参数校验
        if (moYoAdItemData == null) {
            Log.e(MODULE_NAME, "MoYo Ad item config data is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        // A missing package or active key, or a non-integer active, throws and ends in the catch
        // below. PackageName may already be set when that happens. active counts as true only when
        // it equals 1, so 0 and 2 both give false.
        try {
            // 包名
            PackageName = moYoAdItemData.getString("package");

            // 是否激活
            IsActive = 1 == moYoAdItemData.getInt("active");

            // 提取广告素材
            if (moYoAdItemData.has("src")) {
                // 遍历广告创意
                JSONArray srcArray = moYoAdItemData.getJSONArray("src");
                // Entries are appended to the existing list, so parsing twice on one instance
                // keeps the earlier creatives. An element that is not a JSON object throws and
                // ends the whole parse.
                for (int srcIndex = 0; srcIndex < srcArray.length(); ++srcIndex) {
                    // 取广告创意
                    JSONObject src = srcArray.getJSONObject(srcIndex);

                    // 解析广告创意
                    CMoYoCreative creative = new CMoYoCreative();
                    E_ERROR_CODE parseErrorCode = creative.parse(src);
                    if (parseErrorCode != E_ERROR_CODE.OK) {
                        Log.e(MODULE_NAME, String.format("Parse moyo ad creative:[%s] failed, error code:[%s].", src, parseErrorCode.toString()));
                        // A creative that fails its own parse is skipped rather than failing the
                        // ad. With three src entries where one fails, two are kept and the result
                        // is OK.
                        continue;
                    }

                    // 添加广告创意到广告素材列表
                    __Creatives.add(creative);
                }
            } else {
                // 广告创意字段不存在
                Log.e(MODULE_NAME, String.format("MoYo Ad item config data field:[%s] not exist.", "src"));

                return E_ERROR_CODE.ERROR_MOYO_AD_ITEM_FIELD_SRC_NOT_EXIST;
            }

            return __Creatives.size() == 0 ? E_ERROR_CODE.ERROR_MOYO_AD_NO_CREATIVES : E_ERROR_CODE.OK;
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("Parse MoYo ad item;[%s] failed, error message:[%s].", moYoAdItemData, e));

            return E_ERROR_CODE.ERROR_PARSE_MOYO_AD_ITEM_FAILED;
        }
    }

    public Pair<E_ERROR_CODE, JSONObject> toJSON() {
        try {
            JSONObject moyoAd = new JSONObject();

            moyoAd.put("package", PackageName);
            // If IsActive was never set, unboxing it throws and the catch returns
            // ERROR_MOYO_AD_TO_JSON_FAILED.
            moyoAd.put("active", IsActive ? 1 : 0);

            JSONArray creatives = new JSONArray();
            for (int i = 0; i < __Creatives.size(); ++i) {
                Pair<E_ERROR_CODE, JSONObject> creativeJSON = __Creatives.get(i).toJSON();

                if (creativeJSON.first != E_ERROR_CODE.OK) {
                    // Creatives whose own toJSON fails are dropped without a log, so src may hold
                    // fewer entries than the list.
                    continue;
                }

                creatives.put(creativeJSON.second);
            }

            moyoAd.put("src", creatives);

            return new Pair<>(E_ERROR_CODE.OK, moyoAd);
        } catch (Exception e) {
            Log.e(MODULE_NAME, String.format("MoYo Ad to json failed, error message:[%s].", e));

            return new Pair<>(E_ERROR_CODE.ERROR_MOYO_AD_TO_JSON_FAILED, null);
        }
    }
}
