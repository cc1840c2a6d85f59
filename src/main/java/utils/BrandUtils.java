package utils;

import locale.LocaleUtils;

/** LocaleUtils under the name some callers use. */
public class BrandUtils extends LocaleUtils {
}
