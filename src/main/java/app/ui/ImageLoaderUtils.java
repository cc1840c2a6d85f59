/*
 * Loads images into ImageView widgets through Glide: avatars cropped to a circle, generic sources
 * as they are, and uncached full-size originals. Each method returns at once when the target view
 * is null.
 */
package app.ui;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dalterex.base.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.graphics.drawable.Drawable;
import app.image.CropCircleTransformation;

public class ImageLoaderUtils {

    public static void loadAvatar(final Context context, String avatar, final ImageView iv) {
        if (iv == null)
            return;

        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(avatar);

        int placeHolderResId;
        // The same drawable is passed to both placeholder and error below.
        placeHolderResId = R.drawable.ic_avatar_nor2;
        // The circle crop is applied to every avatar. A failed load shows the same drawable as the
        // placeholder.
        requestBuilder.placeholder(ContextCompat.getDrawable(context, placeHolderResId))
                .error(ContextCompat.getDrawable(context, placeHolderResId)).transform(new CropCircleTransformation(context))
                .into(iv);
    }

    public static <T> void loadImage(final Context context, T data, ImageView iv) {
        if (iv == null)
            return;
        // data is generic, so any source type Glide's load accepts can be passed.
        Glide.with(context).load(data).into(iv);
    }

    public static void loadOriginalImage(Context context, String url, ImageView iv) {
        if (iv == null)
            return;
        // Integer.MIN_VALUE is Glide's original-size value, so the image is decoded at full
        // dimensions. Skipping the disk cache and transforms keeps it unscaled, and it is fetched
        // from source again whenever memory holds no copy.
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontTransform()
                .into(iv);
    }
}
