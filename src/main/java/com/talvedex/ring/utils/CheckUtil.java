/*
 * Format checks that answer false instead of throwing: the JSON checks try to parse with org.json,
 * and isMobile matches a pattern against the whole string.
 */
package com.talvedex.ring.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 格式检查工具类
 */
public class CheckUtil {

    /**
     * @return 是否为Json对象
     */
    public static boolean isJson(String json) {
        // Null and empty text are rejected before parsing; a JSON array such as [1] is not an
        // object and also gives false.
        if (TextUtils.isEmpty(json)) return false;
        try {
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * @return 是否为Json数组
     */
    public static boolean isJsonArray(String json) {
        if (TextUtils.isEmpty(json)) return false;
        try {
            new JSONArray(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * @return 是否为以1开头的11位手机号
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
