package parser;

import com.dalterex.app.core.modules.album.model.RemoteFile;

/** Builds the query parts of the JSON API's album requests. */
public class AlbumCommandBuilder {

    /** The query naming one file on the camera. */
    public String buildFilePath(RemoteFile file) {
        return "?path=" + file.remoteUrl;
    }
}
