/*
 * Loads page colour styles lazily from a bundled asset file and answers lookups by page name. The
 * first getPageStyle() call runs readLocalFontStyle(), which reads the asset, decodes it as UTF-8
 * and parses a top-level JSON array. Each element goes to CPageStyle.parse(), and successful
 * results are kept keyed by page name. Once loading has succeeded, later calls only read the
 * table.
 */
package com.velnonor.moyo.MoYoClient.PageStyleManager;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.CTool;
import com.velnonor.moyo.E_ERROR_CODE;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CPageStyleManager {
    public final String MODULE_NAME = this.getClass().getSimpleName();
    private String __FontColorStyleDefineFile = "style/text_color.style";
    private HashMap<String, CPageStyle> __FontColorStyleTable = new HashMap<String, CPageStyle>();
    /**
     * Set only after the whole array has been walked, so any failure leaves it false and the next
     * lookup tries to load again.
     */
    private Boolean __IsLoaded = false;
    private Context __Context;

    public CPageStyleManager(Context context) {
        __Context = context;
    }

    /***
     * 读取本地字体样式
     * @return 错误码
     */
    private E_ERROR_CODE readLocalFontStyle() {
        Pair<E_ERROR_CODE, byte[]> loadResult = CTool.
                readFileFromAssets(__Context, __FontColorStyleDefineFile);

        if (loadResult.first != E_ERROR_CODE.OK) {
            Log.e(MODULE_NAME, String.format(
                    "Read language file:[%s] failed, error code:[%s].",
                    __FontColorStyleDefineFile,
                    loadResult.first));
            return loadResult.first;
        }

        String jsonText;

        try {
            jsonText = new String(loadResult.second, StandardCharsets.UTF_8);
        } catch (Exception error) {
            Log.e(MODULE_NAME, String.
                    format("Convert bytes to string failed, error message:[%s].", error));
            return E_ERROR_CODE.ERROR_CONVERT_BYTES_TO_STRING_FAILED;
        }

        // A page object that fails to parse is logged and skipped without failing the load. An
        // exception here, such as malformed text or an element that is not an object, aborts the
        // loop and returns a decode error, and the pages read so far stay in the table.
        try {
            JSONArray fontColorStyleList = new JSONArray(jsonText);

            // 遍历解析保存
            for (int i = 0; i < fontColorStyleList.length(); i++) {
                JSONObject jsonObject = fontColorStyleList.getJSONObject(i);

                CPageStyle fontStyle = new CPageStyle();
                E_ERROR_CODE errorCode = fontStyle.parse(jsonObject);

                if (errorCode != E_ERROR_CODE.OK) {
                    Log.e(MODULE_NAME, String.
                            format("Page style data:[%s] parseConfig failed, error code:[%s].",
                                    jsonObject, errorCode));
                } else {
                    // When two entries share a page name, the first stays and later ones only log
                    // a warning; this also holds for pages read again by a retry after a partial
                    // load.
                    if (__FontColorStyleTable.containsKey(fontStyle.getPage())) {
                        Log.w(MODULE_NAME, String.format("Page:[%s] style already exist.",
                                fontStyle.getPage()));
                    } else {
                        __FontColorStyleTable.put(fontStyle.getPage(), fontStyle);
                    }
                }
            }

            __IsLoaded = true;

            return E_ERROR_CODE.OK;
        } catch (Exception error) {
            Log.e(MODULE_NAME, String.
                    format("JSON decode failed, error message:[%s].", error));
            return E_ERROR_CODE.ERROR_JSON_DECODE_FAILED;
        }
    }

    /***
     * 根据页面名获取页面样式
     * @param pageName 页面名
     * @return 错误码和样式类
     */
    public Pair<E_ERROR_CODE, CPageStyle> getPageStyle(String pageName) {
        // A read error or decode error is passed straight back with a null style.
        if (!__IsLoaded) {
            E_ERROR_CODE errorCode = readLocalFontStyle();

            if (errorCode != E_ERROR_CODE.OK) {
                return new Pair<E_ERROR_CODE, CPageStyle>(errorCode, null);
            }
        }

        if (__FontColorStyleTable.containsKey(pageName)) {
            return new Pair<E_ERROR_CODE, CPageStyle>(E_ERROR_CODE.OK,
                    __FontColorStyleTable.get(pageName));
        } else {
            Log.e(MODULE_NAME, String.format("Page style:[%s] not exist.", pageName));
            return new Pair<E_ERROR_CODE, CPageStyle>(E_ERROR_CODE.ERROR_PAGE_STYLE_NOT_EXIST, null);
        }
    }
}
