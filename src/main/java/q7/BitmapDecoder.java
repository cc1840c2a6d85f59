/*
 * Static helpers that turn image files, videos and text into Bitmaps and write bitmaps back to
 * files, with no state kept between calls. The sized decode reads the image bounds first and then
 * decodes at a reduced sample size. The thumbnail path reads one frame through a
 * MediaMetadataRetriever that is released in a finally block. The QR path encodes with ZXing and
 * paints the matrix pixel by pixel into an ARGB_8888 bitmap.
 */
package q7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Decodes, scales and saves bitmaps. */
public class BitmapDecoder {

    /**
     * Full-size decode; BitmapFactory returns null when the file is missing or not a decodable
     * image.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Decodes with the largest power-of-two sample size that keeps the image at least reqWidth x reqHeight; exact scales it to that size. */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight, boolean exact) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels; its return
        // value is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 image with req 1000x750 doubles from 1 to 2 (2000x1500 still fits)
        // and to 4 (1000x750 still fits), then stops at 8 (500 < 1000), so sampleSize is 4.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        // Must be reset, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Exact scaling stretches to reqWidth x reqHeight without keeping the aspect ratio, and is
        // skipped when the decode returned null.
        return exact && bitmap != null ? Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true) : bitmap;
    }

    /** A frame of the (local or http) video; MICRO_KIND gives a 96x96 thumbnail. */
    public static Bitmap createVideoThumbnail(String url, int kind) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Remote sources go through the overload that takes a header map, here empty.
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<>());
            } else {
                retriever.setDataSource(url);
            }
            // With no time given, the retriever picks the frame itself.
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap != null && kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
                // extractThumbnail crops from the centre, and OPTIONS_RECYCLE_INPUT recycles the
                // full-size frame once the crop is made.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            return bitmap;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // release can itself throw; swallowing that keeps the bitmap or null already chosen as
            // the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // The caller keeps ownership; the bitmap is not recycled.
        return saveBitmap(bitmap, path, false);
    }

    /** Writes the bitmap as JPEG (PNG for a .png path); recycle frees it afterwards. */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean recycle) {
        // The extension check ignores case, so "A.PNG" is saved as PNG; quality 90 matters only
        // for JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 90, out);
        } catch (Exception e) {
            return false;
        } finally {
            // Runs in finally, so the bitmap is recycled even when writing failed; it must not be
            // drawn after that.
            if (recycle) bitmap.recycle();
        }
    }

    /** A width x height QR code of content; errorCorrection is L/M/Q/H, margin in modules; null on failure. */
    public static Bitmap createQrCode(String content, int width, int height, String charset, String errorCorrection,
                                      String margin, int colorBlack, int colorWhite) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, charset);
        // errorCorrection must match a constant name exactly (L, M, Q or H); this lookup runs
        // before the try, so any other value throws to the caller.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrection));
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major layout: for width 200, pixel (5, 2) lands at index 2 * 200 + 5 = 405.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
