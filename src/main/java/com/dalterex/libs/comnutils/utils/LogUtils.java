package com.dalterex.libs.comnutils.utils;

import util.Logger;

/** Logger under the name some callers use. */
public class LogUtils extends Logger {
}
