/*
 * Non-final string key constants for web page options: URL, title, back navigation, refresh button
 * and local flag.
 */
package app.ui;

public class WebExtraKeys {
    public static String WEB_URL = "web_url";
    public static String IS_CAN_GO_BACK = "isCanGoBack";
    public static String HAS_REFRESH_BTN = "hasRefeshBtn";
    public static String IS_LOCAL = "islocal";
    public static String TITLE = "title";
}
