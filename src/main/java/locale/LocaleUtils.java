package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** App language: applying the chosen locale and questions about it. */
public class LocaleUtils {

    /** Makes locale the default and applies it to the app's resources. */
    public static void setAppLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        updateConfiguration(context, context.getResources().getConfiguration(), locale);
    }

    /** Applies locale to config and to context's resources. */
    public static void updateConfiguration(Context context, Configuration config, Locale locale) {
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /** Context whose resources use locale. */
    public static Context wrapLocale(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    public static boolean isSimplifiedChinese() {
        return isSimplifiedChinese(Locale.getDefault());
    }

    public static boolean isSimplifiedChinese(Locale l) {
        return "zh".equals(l.getLanguage()) && ("Hans".equals(l.getScript()) || "CN".equals(l.getCountry()) || "SG".equals(l.getCountry()));
    }

    public static boolean isTraditionalChinese() {
        return "zh".equals(Locale.getDefault().getLanguage()) && !isSimplifiedChinese();
    }

    /** Phone number is the first contact choice (simplified Chinese). */
    public static boolean isPhoneFirst() {
        return isSimplifiedChinese();
    }

    /** Phone number is offered as contact (any Chinese). */
    public static boolean isPhoneAllowed() {
        return isSimplifiedChinese() || isTraditionalChinese();
    }

    public static boolean supportsPhoneContact() {
        return isPhoneFirst() || isPhoneAllowed();
    }
}
