package config;

/** Maps a standard command topic to the camera's own topic name. */
public class ImageUtil {

    /** The camera's topic for topic (baseTopic + topic), or null when the camera has no base topic. */
    public static String resolve(String baseTopic, String topic) {
        return baseTopic == null ? null : baseTopic + topic;
    }
}
