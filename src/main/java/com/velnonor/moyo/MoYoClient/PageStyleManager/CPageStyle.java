/*
 * Builds a per-page lookup from a style key to a colour. parse() reads a page name and a list of
 * groups, where each group gives one colour and a list of keys, and stores one CKeyValuePair(key,
 * colour) per key. toJSON() turns the stored pairs back into a flat JSON array, using whatever
 * each pair's own toJSON() produces. The table is never cleared, so parsing twice on one instance
 * merges both inputs.
 */
package com.velnonor.moyo.MoYoClient.PageStyleManager;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CKeyValuePair;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CPageStyle {
    private static final String JSON_FIELD_GROUPS_COLOR = "color";
    private static final String JSON_FIELD_GROUPS_KEY = "key";
    private static final String JSON_FIELD_GROUPS = "groups";
    private static final String JSON_FIELD_PAGE = "page";

    public final String MODULE_NAME = this.getClass().getSimpleName();
    private String __Page;
    /**
     * Maps each key to its pair, and parse() only inserts keys that are absent, so the first group
     * listing a key decides its colour: groups [{color c1, key [a, b]}, {color c2, key [b]}] give
     * a→c1 and b→c1.
     */
    private HashMap<String, CKeyValuePair> __FontStyleTable = new HashMap<String, CKeyValuePair>();

    // 封装
    public String getPage() {
        return __Page;
    }

    /***
     * 客户端字体颜色解析
     * @param jsonObject 配置信息
     * @return 错误码
     */
    public E_ERROR_CODE parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(MODULE_NAME, "Parameter 'jsonObject' is null.");
            return E_ERROR_CODE.ERROR_PARAMETER_IS_NULL;
        }

        try {
            // 处理页面名字
            __Page = jsonObject.getString(JSON_FIELD_PAGE);

            // 处理颜色分组
            JSONArray groups = jsonObject.getJSONArray(JSON_FIELD_GROUPS);
            for (int i = 0; i < groups.length(); i++) {
                // 遍历字体风格分组
                JSONObject group = groups.getJSONObject(i);

                // 颜色
                String color = group.getString(JSON_FIELD_GROUPS_COLOR);

                // 键
                JSONArray keyArray = group.getJSONArray(JSON_FIELD_GROUPS_KEY);

                for (int j = 0; j < keyArray.length(); j++) {
                    String key = keyArray.getString(j);

                    if (!__FontStyleTable.containsKey(key)) {
                        CKeyValuePair fontStyle = new CKeyValuePair(key, color);
                        __FontStyleTable.put(fontStyle.Key, fontStyle);
                    }
                }
            }

            return E_ERROR_CODE.OK;
        } catch (Exception error) {
            // A missing field, a wrong type or a bad index anywhere in the object lands here, and
            // the page name and any keys stored before the failure stay in place.
            Log.e(MODULE_NAME, String.
                    format("Decode json data:[%s] failed, error message:[%s].",
                            jsonObject, error));

            return E_ERROR_CODE.ERROR_JSON_DECODE_FAILED;
        }
    }

    /***
     * 字体类转 JSON 对象。
     * @return 错误码，成功则返回 json 数组，失败则返回空
     */
    public Pair<E_ERROR_CODE, JSONArray> toJSON() {
        try {
            JSONArray result = new JSONArray();

            // HashMap iteration order is unspecified, so the array order can differ from the input
            // order.
            for (Map.Entry<String, CKeyValuePair> entry : __FontStyleTable.entrySet()) {
                CKeyValuePair fontStyle = entry.getValue();

                Pair<E_ERROR_CODE, JSONObject> jsonResult = fontStyle.toJSON();

                // A pair whose own encoding fails is left out silently, and the call still reports
                // OK with the remaining entries.
                if (jsonResult.first == E_ERROR_CODE.OK) {
                    result.put(jsonResult.second);
                }
            }

            return new Pair<E_ERROR_CODE, JSONArray>(E_ERROR_CODE.OK, result);
        } catch (Exception error) {
            Log.e(MODULE_NAME, String.format("JSON encode failed, error message:[%s].", error));
            return new Pair<E_ERROR_CODE, JSONArray>(E_ERROR_CODE.ERROR_JSON_ENCODE_FAILED, null);
        }
    }
}
