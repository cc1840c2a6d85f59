package app.camera;

/** Option values of GoPlus settings are hex ids. */
public class SettingOptionUtils {
    /** The option at index as a number (hex, with or without "0x"). */
    public static int ParseHexAt(String[] options, int index) {
        String value = options[index].trim();
        return Integer.parseInt(value.startsWith("0x") || value.startsWith("0X") ? value.substring(2) : value, 16);
    }
}
