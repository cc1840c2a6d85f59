/*
 * A Glide bitmap transformation that crops the largest centered square from the source and draws
 * it as an anti-aliased circle on a transparent background. The output bitmap comes from Glide's
 * BitmapPool when one is free and is handed back wrapped for that pool. The cache key is a fixed
 * string, so every instance shares cached results.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.Transformation;

public class CropCircleTransformation implements Transformation<Bitmap> {

    public final BitmapPool bitmapPool;

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapPool pool) {
        bitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        // The side is the shorter dimension. For a 400x300 source, size is 300, x is 50 and y is
        // 0, which cuts 50 pixels from each side horizontally.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // A pooled bitmap is reused when one of this size and config is free. Otherwise a new one
        // is allocated.
        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            // Shifting the shader by (-50, 0) in the example puts source pixel (50, 0) at the
            // canvas origin, so the circle covers the centered square.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The circle is inscribed in the square: a radius of 150 centered at (150, 150) for size
        // 300. Pixels outside it are not drawn.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Wrapping with the pool lets Glide return the result bitmap to the pool once it is
        // released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
        // The key bytes come only from the constant id, so the output size and source do not
        // affect it.
        messageDigest.update(getId().getBytes());
    }

    public String getId() {
        return "CropCircleTransformation()";
    }
}
