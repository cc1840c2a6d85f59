package upgradeparser;

import parser.DefaultResponseParser;

/** Replies of firmware upgrade commands. */
public class UpgradeResponseParser extends DefaultResponseParser {
}
