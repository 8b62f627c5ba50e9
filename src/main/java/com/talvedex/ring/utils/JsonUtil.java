package com.talvedex.ring.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Json数据解析工具类
 */
public class JsonUtil {

    /**
     * @param json  Json格式
     * @param clazz 目标类型
     * @return 返回的实体类, 如果格式有误返回为null
     * @description 解析Json的Bean
     */
    public static <T> T getBean(String json, Class<T> clazz) {
        T t = null;
        if (CheckUtil.isJson(json)) {
            Gson gson = new Gson();
            t = gson.fromJson(json, clazz);
        }
        return t;
    }

    /**
     * @param jsonArray Json数组
     * @param typetoken 目标类型
     * @return 返回的实体类集合, 如果格式有误返回为null
     * @description 解析Json数组
     */
    public static <T> List<T> getList(String jsonArray,
                                      TypeToken<List<T>> typetoken) {
        List<T> tArray = null;
        if (CheckUtil.isJsonArray(jsonArray)) {
            Gson gson = new Gson();
            tArray = gson.fromJson(jsonArray, typetoken.getType());
        }
        return tArray;
    }


    /**
     * @param json  Json格式
     * @param clazz 目标类型
     * @return 解析得到的Map
     * @description 解析Json为Map
     */
    public static <T> Map<String, T> getMap(String json, Class<T> clazz) {
        return new Gson().fromJson(json, TypeToken.getParameterized(HashMap.class, String.class, clazz).getType());
    }


    /**
     * 将对象转为Json字符串
     *
     * @param data 要被转化的数据类
     * @return Json格式
     */
    public static String toJson(Object data) {
        return new Gson().toJson(data);
    }
}
