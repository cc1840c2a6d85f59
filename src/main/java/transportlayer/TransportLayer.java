package transportlayer;

import download.DownloadCallback;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.Request;
import com.dalterex.libs.transport.model.TransportConfig;

import java.io.File;

import transfer.TransferException;

/** A way to talk to a camera: send commands and download files. */
public interface TransportLayer {
    void init(TransportConfig config) throws Exception;

    void download(String url, File dest, DownloadCallback callback, boolean interrupt) throws TransferException;

    CommandResult send(Request request);

    TransportConfig getConfig();
}
