/*
 * Builds a four-column grid of the camera's files by merging the RemoteFile lists stored under the
 * given keys in the shared remote resource service, then sorting them. refresh() rebuilds the
 * files field, and the adapter reads it directly. A tap calls openPreview, which copies the files
 * into the service's tmpDownFileList before opening a viewer. Videos open the remote player with a
 * position counted among videos only; every other type opens the camera media preview route with
 * the grid position.
 */
package com.dalterex.app.ui.handler.album.remote;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.RemoteVideoPlayerActivity;
import com.xiaojinzi.component.impl.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The camera's files of some lists (keys of RemoteResService.fileLists) as a grid; a tap opens the camera media preview (videos: the remote player). */
public class RemoteAlbumListLayout extends RecyclerView {
    /**
     * Backs the adapter directly and is filled only by refresh(), so it stays empty until
     * refresh() is first called.
     */
    public final ArrayList<RemoteFile> files = new ArrayList<>();
    public final String[] listKeys;

    public RemoteAlbumListLayout(Context context, String... listKeys) {
        super(context);
        this.listKeys = listKeys;
        setLayoutManager(new GridLayoutManager(context, 4));
        setAdapter(new FileAdapter());
    }

    /** Shows the lists last read from the camera, newest first. */
    public void refresh() {
        // Keys missing from fileLists are skipped, so an unknown key adds nothing.
        RemoteResService service = DalterexSDK.getModule(AlbumService.class).remoteResService;
        files.clear();
        for (String key : listKeys) {
            List<RemoteFile> list = service.fileLists.get(key);
            if (list != null) {
                files.addAll(list);
            }
        }
        // A null comparator sorts by RemoteFile's own compareTo.
        files.sort(null);
        getAdapter().notifyDataSetChanged();
    }

    public void openPreview(int position) {
        // The viewers read this shared list, so it is refilled from the grid on every tap and
        // replaces whatever it held before.
        List<RemoteFile> tmp = DalterexSDK.getModule(AlbumService.class).remoteResService.tmpDownFileList;
        tmp.clear();
        tmp.addAll(files);
        // camera videos play from the camera in the remote player
        if (files.get(position) instanceof RemoteVideo) {
            // The player is indexed within this video-only list. For example, with grid items
            // [photo, video A, photo, video B], tapping B (grid position 3) passes img_pos 1.
            tmp.removeIf(f -> !(f instanceof RemoteVideo));
            getContext().startActivity(new Intent(getContext(), RemoteVideoPlayerActivity.class).putExtra("img_pos", tmp.indexOf(files.get(position))));
            return;
        }
        // Here the whole grid was copied, so the grid position is also the index into
        // tmpDownFileList.
        Router.with(getContext()).host("app").path("camera_media_preview").putInt("initial_position", position).forward();
    }

    public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_recycle_item, parent, false)) {
            };
            // Each cell is as tall as a quarter of the grid's width, so with four columns the
            // cells come out about square.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 4));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RemoteFile file = files.get(position);
            ImageView image = holder.itemView.findViewById(R.id.recycler_image);
            // The thumbnail is loaded from a local file path, not fetched from the camera.
            Glide.with(image).load(new File(file.getThumbnailLocalPath())).into(image);
            ((TextView) holder.itemView.findViewById(R.id.tv_thumb_duration)).setText(file.name);
            // The position is read when the tap happens rather than captured at bind time, so it
            // follows later changes to the list.
            holder.itemView.setOnClickListener(v -> openPreview(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
