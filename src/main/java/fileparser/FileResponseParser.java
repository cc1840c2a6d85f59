/*
 * Turns a reply body into an XmlCommandResult that holds the raw text and its DOM document, parsed
 * from the text's UTF-8 bytes.
 */
package fileparser;

import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.XmlCommandResult;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import parser.ResponseParser;

/** XML replies (file lists) as a DOM document. */
public class FileResponseParser implements ResponseParser {
    @Override
    public CommandResult parse(String content, int httpCode) {
        XmlCommandResult result = new XmlCommandResult();
        result.content = content;
        try {
            result.document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
            // Code 0 requires both a successful parse and HTTP 200, so status 404 with valid XML
            // still gives -1. A parse failure also gives -1 and leaves document unset.
            result.code = httpCode == 200 ? 0 : -1;
        } catch (Exception e) {
            result.code = -1;
        }
        return result;
    }
}
