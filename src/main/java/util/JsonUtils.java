package util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** JSON text to objects (Gson). */
public class JsonUtils {

    /** Object of type cls read from json, or null when json is empty or unparsable. */
    public static <T> T fromJson(Class<T> cls, String json) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
