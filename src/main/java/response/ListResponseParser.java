package response;

import parser.DefaultResponseParser;

/** Replies of list and upload commands (key=value lines). */
public class ListResponseParser extends DefaultResponseParser {
}
