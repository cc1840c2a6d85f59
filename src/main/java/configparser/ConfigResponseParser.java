package configparser;

import parser.DefaultResponseParser;

/** Replies of config commands. */
public class ConfigResponseParser extends DefaultResponseParser {
}
