package com.weltara.sdk.tools;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class JsonUtil {

    /**
     * The map as a JSON object string, e.g. {a=1} gives {"a":"1"}.
     */
    public static String MapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /**
     * The object's top-level entries with their values as JSON gives them (String, Integer,
     * Boolean, nested JSONObject/JSONArray, JSONObject.NULL, ...).
     */
    public static HashMap<String, Object> jsonToHashMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
