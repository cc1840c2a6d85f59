/*
 * Turns a CGI reply into a MapResponse. HTTP 200 gives code 0; any other status gives code -1 with
 * the status as errorCode. A bare integer on the first line then replaces errorCode and fails the
 * result when it is nonzero. Every line with '=' after its first character adds a trimmed,
 * lower-cased key and a trimmed value.
 */
package parser;

import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.MapResponse;

import java.util.HashMap;

/**
 * Parses a CGI reply: an optional first line with a number (0 = ok) and "OK", then key=value lines.
 * Keys are kept in lower case.
 */
public class DefaultResponseParser implements ResponseParser {

    protected MapResponse newResult() {
        return new MapResponse();
    }

    @Override
    public CommandResult parse(String content, int httpCode) {
        MapResponse result = newResult();
        result.content = content;
        result.map = new HashMap<>();
        result.code = httpCode == 200 ? 0 : -1;
        result.errorCode = result.code == 0 ? 0 : httpCode;
        if (content == null) {
            return result;
        }
        String[] lines = content.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            int eq = line.indexOf('=');
            // Only the first '=' splits the line, so values may contain '='. A repeated key keeps
            // its last value.
            if (eq > 0) {
                result.map.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
            } else if (i == 0 && line.matches("-?\\d+")) {
                result.errorCode = Integer.parseInt(line);
                if (result.errorCode != 0) {
                    result.code = -1;
                }
            }
        }
        return result;
    }
}
