package configparser;

import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.DataResult;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ResponseParser;

/** JSON replies: data is the JSONObject or JSONArray, or the raw text when it is not JSON. */
public class DataCache implements ResponseParser {
    @Override
    public CommandResult parse(String content, int httpCode) {
        DataResult result = new DataResult();
        result.content = content;
        result.code = httpCode == 200 ? 0 : -1;
        try {
            result.data = content.trim().startsWith("[") ? new JSONArray(content) : new JSONObject(content);
        } catch (Exception e) {
            result.data = content;
        }
        return result;
    }
}
