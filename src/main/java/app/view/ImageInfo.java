/*
 * Holds a text label and a Bitmap that callers assign after construction.
 */
package app.view;

import android.graphics.Bitmap;

public class ImageInfo{
    public String label;
    public Bitmap image;

    public ImageInfo(String label){
        this.label = label;
    }
}
