package app.text;

import util.StringUtils;

/** StringUtils under the name some callers use. */
public class StrUtils extends StringUtils {
}
