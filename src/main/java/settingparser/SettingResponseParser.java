/*
 * Keeps the default parser's line handling and overrides only the result factory, so setting
 * replies arrive as StatusCommandResult objects.
 */
package settingparser;

import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.StatusCommandResult;

import parser.DefaultResponseParser;

/** Setting replies: key=value lines, as a StatusCommandResult. */
public class SettingResponseParser extends DefaultResponseParser {
    @Override
    protected MapResponse newResult() {
        return new StatusCommandResult();
    }
}
