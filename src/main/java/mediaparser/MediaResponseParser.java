package mediaparser;

import parser.DefaultResponseParser;

/** Replies of media (record, snapshot, work mode) commands. */
public class MediaResponseParser extends DefaultResponseParser {
}
