package parser;

import com.dalterex.libs.transport.model.CommandResult;

/** Turns a camera's reply body (and HTTP code) into a result. */
public interface ResponseParser {
    CommandResult parse(String content, int httpCode);
}
