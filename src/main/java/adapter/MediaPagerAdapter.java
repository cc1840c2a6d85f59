/*
 * Feeds a ViewPager2 with one preview fragment per item, where camera files and phone files can
 * share one list. The two typed setters both replace the whole list through setItems, and
 * createFragment picks each page's fragment by the item's runtime type. Item ids come from
 * hashCode, so the pager can tell which kept fragments still match an item.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dalterex.app.album.camera.CameraImagePreviewFragment;
import com.dalterex.app.album.local.ImagePreviewFragment;
import com.dalterex.app.album.local.VideoPreviewFragment;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VVideo;

import java.util.ArrayList;
import java.util.List;

/** The pages of a media preview: one fragment per camera file (RemoteFile) or phone file (VBaseFile). */
public class MediaPagerAdapter extends FragmentStateAdapter {
    /**
     * Holds RemoteFile or VBaseFile objects; createFragment treats anything that is not a
     * RemoteFile as a VBaseFile.
     */
    public final List<Object> items = new ArrayList<>();

    public MediaPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    public void updateFiles(List<RemoteFile> files) {
        setItems(files);
    }

    public void setData(List<VBaseFile> files) {
        setItems(files);
    }

    public void setItems(List<?> files) {
        // The files are copied into items, so later changes to the caller's list reach the pager
        // only on the next set.
        items.clear();
        items.addAll(files);
        notifyDataSetChanged();
    }

    /** Camera videos play once downloaded; before that their thumbnail is shown. */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Object item = items.get(position);
        // RemoteImage is a RemoteFile, so it must be tested first or camera photos would take the
        // download-or-thumbnail path below.
        if (item instanceof RemoteImage) {
            return CameraImagePreviewFragment.Companion.newInstance((RemoteImage) item, position);
        }
        if (item instanceof RemoteFile) {
            RemoteFile file = (RemoteFile) item;
            return file.isDownloaded() ? VideoPreviewFragment.newInstance(file.getDownloadDestPath(), position)
                    : ImagePreviewFragment.Companion.newInstance(file.getThumbnailLocalPath(), position);
        }
        VBaseFile file = (VBaseFile) item;
        return file instanceof VVideo ? VideoPreviewFragment.newInstance(file.localUrl, position)
                : ImagePreviewFragment.Companion.newInstance(file.localUrl, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Ids follow the files, so a page is rebuilt when its file changes. */
    @Override
    public long getItemId(int position) {
        // Two items with equal hash codes get the same id, and the pager then sees them as one
        // page.
        return items.get(position).hashCode();
    }

    /**
     * Must agree with getItemId, because the pager asks this whether a kept fragment's id still
     * names a current item.
     */
    @Override
    public boolean containsItem(long itemId) {
        for (Object item : items) {
            if (item.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }
}
