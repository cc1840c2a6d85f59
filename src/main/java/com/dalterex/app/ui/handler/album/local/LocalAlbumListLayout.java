/*
 * A RecyclerView that shows the album's images, normal videos and warn videos from the local
 * resource service as one four-column grid, sorted by createTime, newest first. refresh can first
 * remove service records for files gone from storage, then reload the list. A tap either opens the
 * local video player, with an index counted within the video's own kind, or forwards the whole
 * list to the media preview route.
 */
package com.dalterex.app.ui.handler.album.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.LocalVideoPlayerActivity;
import com.xiaojinzi.component.impl.Router;

import java.io.File;
import java.util.ArrayList;

/** The phone album as a grid of thumbnails, newest first; a tap opens the media preview. */
public class LocalAlbumListLayout extends RecyclerView {
    /**
     * After each reload its order is the grid's order, and the positions passed to openPreview
     * index into it.
     */
    public final ArrayList<VBaseFile> files = new ArrayList<>();

    public LocalAlbumListLayout(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 4));
        setAdapter(new FileAdapter());
    }

    /** Reloads the album; after a deletion the rows of files gone from storage are dropped first. */
    public void refresh(boolean deleted, boolean reload) {
        LocalResService service = DalterexSDK.getModule(AlbumService.class).localResService;
        // This removes only the service's records; the rows stay in files until a reload rebuilds
        // the list.
        if (deleted) {
            for (VBaseFile file : files) {
                if (!new File(file.localUrl).exists()) {
                    service.deleteFile(file.localUrl, file.getMediaType());
                }
            }
        }
        // Images, normal videos and warn videos are merged, then sorted by createTime descending:
        // times 100, 300 and 200 become 300, 200, 100. List.sort is stable, so equal times keep
        // query order, with images before videos.
        if (reload) {
            files.clear();
            files.addAll(service.getDbAllImages());
            files.addAll(service.getDbNormalVideos());
            files.addAll(service.getDbAllWarn());
            files.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            getAdapter().notifyDataSetChanged();
        }
    }

    /** A video plays in the local player over the album's normal or warn (makeType 1) videos; a photo opens the media preview. */
    public void openPreview(int position) {
        // The player index counts only earlier videos of the same kind. For [normal video, photo,
        // warn video, normal video], tapping position 3 sends "from" 1 and "img_pos" 1.
        if (files.get(position) instanceof VVideo) {
            boolean warn = files.get(position).makeType == 1;
            int index = (int) files.subList(0, position).stream().filter(f -> f instanceof VVideo && (f.makeType == 1) == warn).count();
            getContext().startActivity(new Intent(getContext(), LocalVideoPlayerActivity.class)
                    .putExtra("from", warn ? 2 : 1).putExtra("img_pos", index));
            return;
        }
        // Photos get the whole mixed list, videos included, with the tapped position; the list is
        // passed as a Serializable ArrayList.
        Bundle bundle = new Bundle();
        bundle.putInt("initial_position", position);
        bundle.putSerializable("media_files", files);
        Router.with(getContext()).host("app").path("local_media_preview").putAll(bundle).forward();
    }

    public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_recycle_item, parent, false)) {
            };
            // Each row's height is a quarter of the grid's width, which matches the four columns.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 4));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VBaseFile file = files.get(position);
            ImageView image = holder.itemView.findViewById(R.id.recycler_image);
            Glide.with(image).load(new File(file.localUrl)).into(image);
            ((TextView) holder.itemView.findViewById(R.id.tv_thumb_duration)).setText(file instanceof VVideo
                    ? DateUtils.formatElapsedTime(((VVideo) file).duration) : "");
            // The position is read at click time, so it stays correct after the list has been
            // reloaded.
            holder.itemView.setOnClickListener(v -> openPreview(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
