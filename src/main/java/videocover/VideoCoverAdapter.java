/*
 * Shows ImageInfo entries as thumbnails in a RecyclerView. Each entry has a close button that
 * removes it and a tap action that opens a pager activity over every entry's label. The label
 * field is both the image source that Glide loads and the path that removeItemByPath matches.
 * items is the only backing list, and getItems returns it directly, so changes made through it
 * skip the adapter's notifications.
 */
package videocover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.LocalImagePagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.bumptech.glide.Glide;
import app.view.ImageInfo;

public class VideoCoverAdapter extends RecyclerView.Adapter<VideoCoverAdapter.CoverViewHolder> {
    public final List<ImageInfo> items = new ArrayList<>();

    public void addItem(ImageInfo item) {
        items.add(item);
        // The new item sits at the last index, so only that row is announced.
        notifyItemInserted(items.size() - 1);
    }

    @NonNull
    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.video_select_cover_item, parent, false);
        return new CoverViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeItem(ImageInfo item) {
        final int index = items.indexOf(item);
        if (index > -1) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeItemByPath(String path) {
        // Stops at the first label equal to path; Objects.equals lets a null path match a null
        // label. If nothing matches, the list and views stay unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(items.get(i).label, path)) {
                items.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public List<ImageInfo> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull CoverViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CoverViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbImage;
        public final ImageView closeButton;

        public CoverViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.iv_video_thumb_image);
            closeButton = itemView.findViewById(R.id.iv_close);
        }

        private void openPreview(int position, View itemView) {
            List<ImageInfo> mList = getItems();

            // Labels are copied in list order, so the tapped position points to the same entry
            // inside the pager.
            String[] mUrl = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                mUrl[i] = mList.get(i).label;
            }
            Intent i = new Intent(thumbImage.getContext(), LocalImagePagerActivity.class);
            i.putExtra("imgs_extr", mUrl);
            i.putExtra("img_pos", position);
            i.putExtra("from", 6);
            thumbImage.getContext().startActivity(i);
        }

        public void bind(int position) {
            // The close listener captures the item object, so it removes that entry even if rows
            // shift. The preview listener captures the position as it was at bind time.
            final ImageInfo item = VideoCoverAdapter.this.items.get(position);
            closeButton.setOnClickListener(v -> onCloseClicked(item, v));
            thumbImage.setOnClickListener(v -> openPreview(position, v));
            Glide.with(thumbImage.getContext()).load(item.label).into(thumbImage);
        }

        private void onCloseClicked(ImageInfo item, View v) {
            removeItem(item);
        }
    }

}
