package model;

/**
 * A sticker placed on a video: its image (resource or URL), size, scale and rotation.
 */
public class StickStyleInfo {
    public int iconRes;
    public String iconUrl;
    public int width;
    public int height;
    public float scale = 1f;
    public float rotation;
}
