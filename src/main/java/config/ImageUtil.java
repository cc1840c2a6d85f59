package config;

import java.util.Map;

/** Maps a standard command topic to the camera's own topic name. */
public class ImageUtil {

    /** The camera's topic for topic, or null when baseTopic names none. */
    public static String resolve(Map<String, String> baseTopic, String topic) {
        return baseTopic == null ? null : baseTopic.get(topic);
    }
}
