/*
 * Shows the image at the "key_filter_image_path" extra above a single button. saveFiltered draws
 * that image in grey into a new bitmap and writes it as a JPEG next to the source. It then
 * registers the new file with the album service and finishes with the path as its result. A failed
 * write keeps the screen open and only shows a toast.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.base.ui.activity.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/** Image editor: the filter button saves a black-and-white copy of "key_filter_image_path" to the album and returns its path. */
public class ImageEditActivity extends BaseActivity {
    public ImageView imageView;
    public Bitmap image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole file is decoded into one bitmap here, and saveFiltered reads it again later.
        image = BitmapFactory.decodeFile(getIntent().getStringExtra("key_filter_image_path"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        imageView.setImageBitmap(image);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button filterButton = new Button(this);
        filterButton.setText(R.string.dialog_operate_file_filter);
        filterButton.setOnClickListener(v -> saveFiltered());
        root.addView(filterButton);
        setContentView(root);
    }

    /**
     * Builds an ARGB copy of the same size and draws the original into it through a paint whose
     * color filter removes all saturation.
     */
    public void saveFiltered() {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        // The regex swaps a trailing extension for the suffix, or appends the suffix when there is
        // none: "/a/b.png" becomes "/a/b_filter.jpg", and "/a/b" becomes "/a/b_filter.jpg".
        String path = getIntent().getStringExtra("key_filter_image_path").replaceFirst("(\\.\\w+)?$", "_filter.jpg");
        // The stream is closed by try-with-resources whether or not compress succeeds.
        try (FileOutputStream out = new FileOutputStream(path)) {
            result.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // Returning here skips album registration and setResult, so the caller gets no path.
            showToast(R.string.comm_msg_save_failed);
            return;
        }
        // The file is registered only after it has been fully written and closed.
        DalterexSDK.getModule(AlbumService.class).localResService.newFileSave(path);
        setResult(RESULT_OK, new Intent().putExtra("key_save_image_path", path));
        finish();
    }
}
