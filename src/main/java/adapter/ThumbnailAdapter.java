/*
 * Binds camera or phone files to square image views loaded with Glide, and dims every thumbnail
 * but the selected one. Setting the list or the selection rebinds every row, and a tap goes to one
 * listener with the item's position at the moment of the tap. The view model is only held here for
 * callers to read through getViewModel.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.VBaseFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import helper.ScreenUtils;
import viewmodel.BasePreviewViewModel;

/** The thumbnail strip of a media preview (camera RemoteFiles or phone VBaseFiles); the selected one is shown opaque. */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(ThumbnailAdapter adapter, View view, int position);
    }

    public final BasePreviewViewModel<?> viewModel;
    /**
     * Kept by reference, not copied. An item that is not a RemoteFile is cast to VBaseFile when
     * bound.
     */
    public List<?> list = new ArrayList<>();
    /**
     * -1 matches no position, so every thumbnail starts at half opacity until a selection is set.
     */
    public int selectedPosition = -1;
    public OnItemClickListener onItemClickListener;

    public ThumbnailAdapter(BasePreviewViewModel<?> viewModel) {
        this.viewModel = viewModel;
    }

    public BasePreviewViewModel<?> getViewModel() {
        return viewModel;
    }

    public void setList(List<?> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Each thumbnail is a square 56 dp on a side, converted to pixels for its layout params.
        int size = ScreenUtils.dp2px(parent.getContext(), 56f);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        Object item = list.get(position);
        // A camera file shows its downloaded thumbnail path, a phone file its own local file.
        String path = item instanceof RemoteFile ? ((RemoteFile) item).getThumbnailLocalPath() : ((VBaseFile) item).localUrl;
        Glide.with(image).load(new File(path)).into(image);
        // Only the row at selectedPosition is opaque; all others are drawn at 0.5 alpha.
        image.setAlpha(position == selectedPosition ? 1f : 0.5f);
        image.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read when the tap happens rather than when the row was bound, so
                // it stays right after items move; RecyclerView gives NO_POSITION (-1) for a
                // holder no longer in the adapter.
                onItemClickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
