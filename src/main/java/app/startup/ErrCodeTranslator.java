/*
 * Translates device-reported text such as error messages and value units into the current app
 * language, using three maps filled from XML: a fixed Chinese default table, a per-locale table,
 * and an optional per-device dictionary read from assets. loadErrorStrings must run before
 * translate, since translate iterates errorKeys, which only the first load sets. translate first
 * swaps known Chinese phrases for default text, then looks the whole string up in the locale
 * table, and failing that replaces one recognised unit or level word inside it. loadDeviceDict and
 * getLabel work separately, over deviceDict alone.
 */
package app.startup;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import util.IoUtils;
import util.Logger;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;

import util.StringUtils;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class ErrCodeTranslator {

    /**
     * Used as a whole-string match: digits, optional spaces, then "h", for example "12 h" or "3h";
     * a lone "h" also matches.
     */
    public static final String HOUR_REGEXP = "[0-9]*\\s*h";
    public static final String TAG = "ErrCodeStr";

    /**
     * Locale table, keyed by lowercase text or unit words; cleared and refilled on every
     * loadErrorStrings call.
     */
    public static final HashMap<String, String> localizedErrors = new HashMap<>(100);
    /**
     * Chinese default table, loaded only once, on the first loadErrorStrings call.
     */
    public static final HashMap<String, String> defaultErrors = new HashMap<>(100);
    public static final HashMap<String, String> deviceDict = new HashMap<>(100);
    /**
     * Live key view of defaultErrors; stays null until the first loadErrorStrings call.
     */
    public static Set<String> errorKeys;

    public static String translate(String s, Device device) {

        // Devices of this type and vendor keep their own text unless translation is forced
        if (device != null && device.devType == 7) {
            // The vendor match ignores case; only the capacity value 2 lets such text through to
            // translation.
            if ("HUAXIN".equalsIgnoreCase(device.sp)) {
                if (device.capacity.settingTranslate != 2) {
                    return s.trim();
                }
            }
        }

        s = s.trim();
        // Chinese text is matched against the default keys: an exact match is replaced by its
        // default value, and text containing "分钟" has just that phrase replaced. The first hit
        // ends the loop.
        if (StringUtils.containsChinese(s)) {
            for (String key : errorKeys) {
                if (s.equals(key)) {
                    s = defaultErrors.get(key);
                    break;
                }
                if (s.contains("分钟") && key.equals("分钟")) {
                    s = s.replace(key, defaultErrors.get(key));
                    break;
                }
            }
        }

        String lowTrimStr = "";
        // s can only be null here if a default value looked up above was null.
        if (s == null) {
            return lowTrimStr;
        }
        lowTrimStr = s.toLowerCase().trim();
        // Direct lookup of the whole lowercased text; translateUnit hands back s itself when
        // nothing is found, which the equality check below detects.
        String str = translateUnit(lowTrimStr, s);
        if (str.equals(s)) {
            // No direct translation: translate the unit part of the text
            if (lowTrimStr.contains("min")) {
                // "minutes" is tried before "minute" and "min"; replacing "min" first would turn
                // "30 minutes" into the translation followed by "utes".
                if (lowTrimStr.contains("minutes")) {
                    str = lowTrimStr.replace("minutes", translateUnit(lowTrimStr, "min"));
                } else if (lowTrimStr.contains("minute")) {
                    str = lowTrimStr.replace("minute", translateUnit(lowTrimStr, "min"));
                } else {
                    str = lowTrimStr.replace("min", translateUnit(lowTrimStr, "min"));
                }
            } else if (lowTrimStr.contains("sec")) {
                // "sec" comes before "ms", so text like "100 msec" is handled as seconds.
                str = lowTrimStr.replace("sec", translateUnit(lowTrimStr, "sec"));
            } else if (lowTrimStr.endsWith("days")) {
                str = lowTrimStr.replace("days", translateUnit(lowTrimStr, "days"));
            } else if (lowTrimStr.contains("ms")) {
                // Example: "500 ms" has no direct entry, so "ms" is replaced by the locale's "ms"
                // entry, or kept when there is none.
                str = lowTrimStr.replace("ms", translateUnit(lowTrimStr, "ms"));
            } else if (lowTrimStr.contains("hour")) {
                str = lowTrimStr.replace("hour", translateUnit(lowTrimStr, "hour"));
            } else if (lowTrimStr.endsWith("h") && matchesRegex(lowTrimStr, HOUR_REGEXP)) {
                // Reached only for text such as "12 h"; every "h" is replaced, and the regex
                // allows just one.
                str = lowTrimStr.replace("h", translateUnit(lowTrimStr, "hour"));
            } else if (lowTrimStr.endsWith("fps")) {
                str = lowTrimStr.replace("fps", translateUnit(lowTrimStr, "fps"));
            } else if (lowTrimStr.endsWith("fps/s")) {
                str = lowTrimStr.replace("fps/s", translateUnit(lowTrimStr, "fps/s"));
            } else if (lowTrimStr.endsWith("s/f")) {
                str = lowTrimStr.replace("s/f", translateUnit(lowTrimStr, "s/f"));
            } else if (lowTrimStr.endsWith("frame/s")) {
                str = lowTrimStr.replace("frame/s", translateUnit(lowTrimStr, "frame/s"));
            } else if (lowTrimStr.equals("yellow")) {
                // "yellow" is matched exactly before the "low" check, since it contains "low" and
                // would otherwise have that part replaced.
                str = translateUnit(lowTrimStr, "yellow");
            } else if (lowTrimStr.contains("low")) {
                str = lowTrimStr.replace("low", translateUnit(lowTrimStr, "low"));
            } else if (lowTrimStr.contains("middle")) {
                str = lowTrimStr.replace("middle", translateUnit(lowTrimStr, "middle"));
            } else if (lowTrimStr.equals("very high")) {
                // "very high" is matched exactly before the general "high" replacement so the
                // phrase gets its own entry.
                str = translateUnit(lowTrimStr, "very high");
            } else if (lowTrimStr.contains("high")) {
                str = lowTrimStr.replace("high", translateUnit(lowTrimStr, "high"));
            } else if (lowTrimStr.endsWith("pic")) {
                str = lowTrimStr.replace("pic", translateUnit(lowTrimStr, "pic"));
            }

        }

        // Fallback results are built from the lowercased text; when no branch matches, the trimmed
        // input is returned with its original case.
        return str;
    }


    public static String translateText(String s) {
        return translate(s, null);
    }


    /**
     * When the unit has no entry, or only an empty one, the unit itself is returned, so a replace
     * call in translate leaves the text as it was.
     */
    public static String translateUnit(String text, String unit) {
        String translated = localizedErrors.get(unit.toLowerCase());
        if (!StringUtils.isEmpty(translated)) {
            return fixSecondsPlural(text, translated);
        }
        return unit;
    }

    /**
     * For text mentioning seconds, the leading number is checked: numbers ending in 2, 3 or 4,
     * except 12 to 14, get "Sekundy"; others keep "Sekunda".
     */
    public static String fixSecondsPlural(String text, String translated) {
        // Only the number at the very start of the text counts; trimmed text such as "sec 5" has
        // no leading digit and is left alone.
        if (text.contains("sec")) {
            int end = 0;
            while (end < text.length() && Character.isDigit(text.charAt(end))) {
                end++;
            }
            if (end > 0) {
                // Only the last two digits are read: "23 sec" gives 23 and becomes "Sekundy", "13
                // sec" keeps "Sekunda", and "112 sec" reads 12 and keeps it.
                int n = Integer.parseInt(text.substring(Math.max(0, end - 2), end));
                int last = n % 10;
                if (last >= 2 && last <= 4 && n / 10 != 1) {
                    translated = translated.replace("Sekunda", "Sekundy");
                }
            }
        }
        return translated;
    }

    public static synchronized void loadDeviceDict(Context context, Device device) {
        // Cleared first so an earlier device's labels never survive, even when the method returns
        // early below.
        deviceDict.clear();
        if (device == null) {
            return; // null 传入，就不进行下面的转换
        }
        if (StringUtils.isEmpty(device.getBrand()) || StringUtils.isEmpty(device.getModel())) {
            return;
        }
        // Example: brand "B", model "M1" and locale en_US give "b_m1_en_us.xml", lowercased and
        // read from assets; with no locale nothing is loaded.
        String filename = device.getBrand() + "_" + device.getModel() + "_";
        Locale langLocale = ConfigMgr.appInfo.curLocale;
        if (langLocale != null) {
            String s = langLocale.getLanguage() + "_" + langLocale.getCountry();
            filename += s + ".xml";
        } else {
            filename = null;
        }
        if (!StringUtils.isEmpty(filename)) {
            loadCustomDict(context, deviceDict, filename.toLowerCase());
        }
    }

    public static synchronized void loadErrorStrings(Context context) {
        // The default table and errorKeys are set up once; later calls only reload the locale
        // table, so calling again after a locale change is enough.
        if (defaultErrors.size() <= 0) {
            loadXmlStrings(context, defaultErrors, R.xml.errcode_zh_dft_string);
            errorKeys = defaultErrors.keySet();
        }

        localizedErrors.clear();
        Locale defaultLocale = ConfigMgr.appInfo.curLocale;
        int i;
        // Language and country must both match, except that any "la" or "ar" language matches
        // regardless of country; anything else, such as fr_CA, or no locale at all, falls back to
        // the en_US file.
        if (defaultLocale != null) {
            String langCfg = defaultLocale.getLanguage() + "_" + defaultLocale.getCountry();
            Logger.w(TAG, "loadErrorInfo:"+langCfg);
            if (langCfg.equals("zh_CN")) {
                i = R.xml.errcode_string_zh_cn;
            } else if (langCfg.equals("zh_TW")) {
                i = R.xml.errcode_string_zh_tw;
            } else if (langCfg.equals("ja_JP")) {
                i = R.xml.errcode_string_ja_jp;
            } else if (langCfg.equals("ru_RU")) {
                i = R.xml.errcode_string_ru_ru;
            } else if (langCfg.equals("uk_UA")) {
                i = R.xml.errcode_string_uk_ua;
            } else if (langCfg.equals("de_DE")) {
                i = R.xml.errcode_string_de_de;
            } else if (langCfg.equals("it_IT")) {
                i = R.xml.errcode_string_it_it;
            } else if (langCfg.equals("es_ES")) {
                i = R.xml.errcode_string_es_es;
            } else if (langCfg.equals("fr_FR")) {
                i = R.xml.errcode_string_fr_fr;
            } else if (langCfg.equals("iw_IL")) {
                i = R.xml.errcode_string_iw_il;
            } else if (langCfg.equals("ko_KR")) {
                i = R.xml.errcode_string_ko_kr;
            } else if (langCfg.equals("th_TH")) {
                i = R.xml.errcode_string_th_th;
            } else if (langCfg.equals("tr_TR")) {
                i = R.xml.errcode_string_tr_tr;
            } else if (langCfg.equals("vi_VN")) {
                i = R.xml.errcode_string_vi_vn;
            } else if (langCfg.equals("pl_PL")) {
                i = R.xml.errcode_string_pl_pl;
            } else if (langCfg.equals("nl_NL")) {
                i = R.xml.errcode_string_nl_nl;
            } else if (langCfg.equals("pt_PT")) {
                i = R.xml.errcode_string_pt_pt;
            } else if (langCfg.equals("cs_CZ")) {
                i = R.xml.errcode_string_cs_cz;
            } else if (langCfg.equals("sk_SK")) {
                i = R.xml.errcode_string_sk_sk;
            } else if (langCfg.equals("sv_SE")) {
                i = R.xml.errcode_string_sv_se;
            } else if (langCfg.equals("hu_HU")) {
                i = R.xml.errcode_string_hu_hu;
            } else if (langCfg.equals("ms_MY")) {
                i = R.xml.errcode_string_ms_my;
            } else if (langCfg.equals("da_DK")) {
                i = R.xml.errcode_string_da_dk;
            } else if (langCfg.equals("fa_AF")) {
                i = R.xml.errcode_string_fa_af;
            } else if (langCfg.equals("el_GR")) {
                i = R.xml.errcode_string_el_gr;
            } else if (langCfg.startsWith("la")) {
                i = R.xml.errcode_string_la;
            } else if (langCfg.equals("ro_RO")) {
                i = R.xml.errcode_string_ro_ro;
            } else if (langCfg.equals("my_MM")) {
                i = R.xml.errcode_string_my_mm;
            } else if (langCfg.startsWith("ar")) {
                i = R.xml.errcode_string_ar;
            } else {
                i = R.xml.errcode_string_en_us;
            }
        } else {
            i = R.xml.errcode_string_en_us;
        }
        loadXmlStrings(context, localizedErrors, i);
    }

    /**
     * Returns null for keys missing from the current device dictionary, or when no dictionary has
     * been loaded.
     */
    public static String getLabel(String key) {
        return deviceDict.get(key);
    }

    /**
     * Reads every element named "String", in any case, and stores its key and value attributes.
     * The key and value variables carry over between elements, so an element missing an attribute
     * reuses the previous one. A missing asset or parse error is logged and leaves whatever
     * entries were read so far.
     */
    public static void loadCustomDict(Context ctx, HashMap<String, String> map, String filename) {
        InputStreamReader inputStreamReader = null;
        XmlPullParser newPullParser = Xml.newPullParser();
        try {
            inputStreamReader = new InputStreamReader(ctx.getResources().getAssets().open(filename));
            newPullParser.setInput(inputStreamReader);
            String key = "";
            String value = "";
            while (newPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (newPullParser.getEventType() == XmlPullParser.START_TAG && "String".equalsIgnoreCase(newPullParser.getName())) {
                    for (int i = 0; i < newPullParser.getAttributeCount(); i++) {
                        if ("key".equals(newPullParser.getAttributeName(i))) {
                            key = newPullParser.getAttributeValue(i);
                        } else if ("value".equals(newPullParser.getAttributeName(i))) {
                            value = newPullParser.getAttributeValue(i);
                        }
                    }
                    map.put(key, value);
                }
                newPullParser.next();
            }
            Logger.w(TAG, "load custom dev dic:" + filename);
            // The reader is closed on every path: after success, after a logged exception, and
            // before any other throwable is rethrown.
            IoUtils.closeQuietly(inputStreamReader);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            IoUtils.closeQuietly(inputStreamReader);
        } catch (Throwable throwable) {
            IoUtils.closeQuietly(inputStreamReader);
            throw throwable;
        }
    }

    /**
     * Same element format as loadCustomDict, but read from a compiled XML resource. A parse error
     * is logged and the parser is still closed; other throwables close it and are rethrown.
     */
    public static void loadXmlStrings(Context ctx, HashMap<String, String> map, int resId) {
        XmlResourceParser xml = ctx.getResources().getXml(resId);
        try {
            try {
                String key = "";
                String value = "";
                while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (xml.getEventType() == XmlPullParser.START_TAG && "String".equalsIgnoreCase(xml.getName())) {
                        for (int i = 0; i < xml.getAttributeCount(); i++) {
                            if ("key".equals(xml.getAttributeName(i))) {
                                key = xml.getAttributeValue(i);
                            } else if ("value".equals(xml.getAttributeName(i))) {
                                value = xml.getAttributeValue(i);
                            }
                        }
                        map.put(key, value);
                    }
                    xml.next();
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
                if (xml == null) {
                    return;
                }
            }
            xml.close();
        } catch (Throwable throwable) {
            if (xml != null) {
                xml.close();
            }
            throw throwable;
        }
    }

    /**
     * Pattern.matches needs the whole input to match: "12 h" passes, "12 hz" does not.
     */
    public static boolean matchesRegex(String input, String regex) {
        return Pattern.matches(regex, input);
    }

}
