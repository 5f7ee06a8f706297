package foundation.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads server replies: plain values out of an org.json object, and model classes by Gson, the
 * JSON keys matching the models' field names. A missing key or a value of the wrong shape gives
 * the default (or null) instead of an exception.
 */
public class JSONUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * The whole object as a model, e.g. a reply's data object.
     */
    public static <T> T getObject(JSONObject json, Class<T> cls) {
        return json == null ? null : fromJson(json.toString(), cls);
    }

    /**
     * The array under key as a list of models; empty when the key holds no array.
     */
    public static <T> ArrayList<T> getObjectList(JSONObject json, String key, Class<T> cls) {
        return getObjectList(getJSONArray(json, key, null), cls);
    }

    /**
     * The array's items as models; empty for null.
     */
    public static <T> ArrayList<T> getObjectList(JSONArray array, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            T item = fromJson(array.opt(i).toString(), cls);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static int getInt(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    public static String getString(JSONObject json, String key, String def) {
        if (json == null || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray def) {
        if (json == null) {
            return def;
        }
        JSONArray array = json.optJSONArray(key);
        return array == null ? def : array;
    }

    public static String[] getStringArray(JSONObject json, String key, String[] def) {
        List<String> list = getStringList(json, key, null);
        return list == null ? def : list.toArray(new String[0]);
    }

    public static List<String> getStringList(JSONObject json, String key, List<String> def) {
        JSONArray array = getJSONArray(json, key, null);
        if (array == null) {
            return def;
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
