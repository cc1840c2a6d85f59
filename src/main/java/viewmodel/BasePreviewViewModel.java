/*
 * Holds a preview screen's file list and selected position as LiveData, along with a title and
 * loading and thumbnail flags that the UI observes. publishFiles replaces the list and shows
 * thumbnails only when there is more than one file. selectPosition updates the "n/count" title and
 * then the position, and skips a position that has not changed unless forced. setCurrentPosition
 * does the same as selectPosition.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/** Shared state of the media preview screens: the files, the selected position, the title "n/count" and the loading flag. */
public abstract class BasePreviewViewModel<T> extends ViewModel {
    protected final MutableLiveData<List<T>> files = new MutableLiveData<>(new ArrayList<>());
    protected final MutableLiveData<Integer> position = new MutableLiveData<>();
    protected final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    protected final MutableLiveData<String> title = new MutableLiveData<>();
    protected final MutableLiveData<Boolean> thumbnailVisible = new MutableLiveData<>(false);

    public LiveData<List<T>> files() {
        return files;
    }

    /**
     * This is returned as mutable, so a caller can set the position directly, but doing so leaves
     * the title unchanged.
     */
    public MutableLiveData<Integer> getPosition() {
        return position;
    }

    public LiveData<Boolean> loading() {
        return loading;
    }

    public LiveData<String> title() {
        return title;
    }

    public LiveData<Boolean> thumbnailVisible() {
        return thumbnailVisible;
    }

    public int getCount() {
        return files.getValue().size();
    }

    public T getCurrentFile() {
        Integer index = position.getValue();
        // Null when nothing is selected yet or when the index is outside the current list, for
        // example after a shorter list is published.
        return index == null || index < 0 || index >= getCount() ? null : files.getValue().get(index);
    }

    public void publishFiles(List<T> list) {
        files.setValue(list);
        thumbnailVisible.setValue(list.size() > 1);
    }

    public void selectPosition(int index) {
        selectPosition(index, false);
    }

    /** force re-posts an unchanged position, e.g. after the file at it was removed. */
    public void selectPosition(int index, boolean force) {
        Integer old = position.getValue();
        if (force || old == null || old != index) {
            // The title is set before the position so that position observers read the matching
            // title; index 2 of 5 files gives "3/5". LiveData requires setValue to run on the main
            // thread.
            title.setValue((index + 1) + "/" + getCount());
            position.setValue(index);
        }
    }

    public void setCurrentPosition(int index) {
        selectPosition(index, false);
    }

    public void setCurrentPosition(int index, boolean force) {
        selectPosition(index, force);
    }
}
