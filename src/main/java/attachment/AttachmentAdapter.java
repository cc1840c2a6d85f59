/*
 * Shows attachment paths as 64 dp image squares and adds picked images to the list. paths holds
 * file paths plus one empty string, the slot that opens the content picker. onPicked copies the
 * chosen image into a temp file, inserts it before that slot, and drops the slot once the limit is
 * passed. The picker is registered on the activity's registry and unregistered when the fragment
 * is destroyed.
 */
package attachment;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import helper.ScreenUtils;
import storage.FileNameUtils;

/** Feedback attachments as a row of images; the empty path is the slot that picks another image from the gallery. */
public class AttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the most entries the list keeps: once images plus the slot exceed it, the slot is
     * dropped, so three images is the most a user can add.
     */
    public static final int MAX_ATTACHMENT_COUNT = 3;

    public final BaseActivity activity;
    public final Fragment fragment;
    public final ActivityResultLauncher<String> picker;
    public List<String> paths = new ArrayList<>();

    public AttachmentAdapter(BaseActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // Registered on the activity's registry directly, as the adapter is made after the fragment was created.
        picker = activity.getActivityResultRegistry().register("feedback_attachment",
                new ActivityResultContracts.GetContent(), this::onPicked);
        fragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Without this the registry would keep the onPicked callback, and with it this
                // adapter, after the fragment is gone.
                picker.unregister();
            }
        });
    }

    public void setPaths(List<String> paths) {
        // Keeps the caller's own list, which onPicked later changes in place, so the list must be
        // mutable and end with the empty slot.
        this.paths = paths;
        notifyDataSetChanged();
    }

    public List<String> getPaths() {
        return paths;
    }

    /** Copies the picked image to a temp file and puts it before the empty slot, dropping the slot at the limit. */
    public void onPicked(Uri uri) {
        if (uri == null) {
            return;
        }
        String path = FileNameUtils.getTempPath();
        // Copies in 8 KB chunks. On any failure the partial temp file is deleted, a toast is shown
        // and the list is left unchanged.
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            new File(path).delete();
            Toast.makeText(activity, R.string.feedback_attachment_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Inserting at size-1 puts the image just before the slot: ["a", ""] becomes ["a", "b",
        // ""], which keeps the slot. ["a", "b", ""] becomes four entries, so the slot is removed
        // and three images remain.
        paths.add(paths.size() - 1, path);
        if (paths.size() > MAX_ATTACHMENT_COUNT) {
            paths.remove("");
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        int size = ScreenUtils.dp2px(parent.getContext(), 64f);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        String path = paths.get(position);
        if (path.isEmpty()) {
            // Clearing first stops a Glide load started earlier for a recycled view from replacing
            // the add icon.
            Glide.with(fragment).clear(image);
            image.setImageResource(android.R.drawable.ic_input_add);
            image.setOnClickListener(v -> picker.launch("image/*"));
        } else {
            Glide.with(fragment).load(new File(path)).into(image);
            // Image squares have no click action; clearing the listener keeps a recycled slot view
            // from opening the picker.
            image.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
