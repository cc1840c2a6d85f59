package album;

/**
 * One page of a camera folder's file list: count files from index start.
 */
public class FileListQuery {
    public String folder;
    public int start;
    public int count;

    public FileListQuery(String folder, int start, int count) {
        this.folder = folder;
        this.start = start;
        this.count = count;
    }
}
