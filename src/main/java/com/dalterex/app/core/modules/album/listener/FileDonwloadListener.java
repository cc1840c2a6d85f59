/*
 * Callbacks for one camera file download: start with total size, bytes received so far, an error,
 * a stop, and completion.
 */
package com.dalterex.app.core.modules.album.listener;

import com.dalterex.app.core.modules.album.model.RemoteFile;

import download.DownloadException;

/**
 * Progress of the camera file downloads.
 */
public interface FileDonwloadListener {
    void onStart(RemoteFile file, long totalSize);

    void onDownloadSize(RemoteFile file, long downedSize);

    void onDownError(RemoteFile file, DownloadException error);

    void onStopped(RemoteFile file);

    void onFinish(RemoteFile file);
}
