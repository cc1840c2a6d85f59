/*
 * Downloads an HTTP resource into a local file in one of three ways: a plain copy, a copy that
 * reports progress to a DownloadCallback, or a buffered copy that checks the byte count against
 * Content-Length. Every path first calls openConnection2 to get an HttpTask that wraps the
 * HttpURLConnection, then reads its input stream into a FileOutputStream. Each path ends with
 * closeConnection in a finally block, so the task is unregistered and the connection is
 * disconnected whatever the outcome. Progress is reported in steps of progressScale. In the
 * buffered path, reporting and sleeping are also spaced by sleepIntervalMs.
 */
package app.download;

import android.net.Uri;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import download.DownloadCallback;
import download.DownloadException;
import util.FileUtils2;
import util.IoUtils;
import util.Logger;

public class HttpDownloader {
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 8000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 5000;
    public static final long DEFAULT_HTTP_READ_SHLEEP_TIME = 10L;
    /**
     * Values for bandwidthMode; downloadBuffered compares the mode with the literal 1, which
     * equals HIGHT_MODE.
     */
    public static final int HIGHT_MODE = 1;
    public static final int NORMAL_MODE = 2;
    /**
     * When false, copyStream pauses for 10 ms before a read once sleepIntervalMs has passed since
     * the last progress check.
     */
    public boolean skipSleep;
    /**
     * Number of progress steps across the whole content; the constructor keeps it within 10..500.
     */
    public int progressScale;
    public final int connectTimeout;
    public final int readTimeout;
    /**
     * Chooses the buffer size in downloadBuffered: 1 gives 81920 bytes, any other value gives
     * 8192.
     */
    public int bandwidthMode;
    /**
     * Minimum gap in milliseconds between interrupt and progress checks in copyStream, and also
     * the threshold for its pause.
     */
    public int sleepIntervalMs;
    /**
     * When false, each request sends a close header, so the connection is not reused after the
     * download.
     */
    public boolean keepAlive;

    public HttpDownloader() {
        this(false, 100);
    }

    /**
     * The clamp turns a progressScale of 1000 into 500 and 3 into 10; connectTimeout and
     * readTimeout are fixed at 8000 and 5000 ms whatever arguments are passed.
     */
    public HttpDownloader(boolean skipSleep, int progressScale) {
        connectTimeout = 8000;
        readTimeout = 5000;
        bandwidthMode =1;
        sleepIntervalMs = 100;
        keepAlive = false;
        this.skipSleep = skipSleep;
        if (progressScale > 500) {
            progressScale = 500;
        }
        if (progressScale < 10) {
            progressScale = 10;
        }
        this.progressScale = progressScale;
    }

    public HttpTask openConnection2(String url) throws IOException {
        // Characters outside the allowed set are percent-encoded; keeping '%' lets already-encoded
        // sequences through unchanged.
        String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        URL url1= new URL(encodedUrl);
        HttpURLConnection connection;
        connection = (HttpURLConnection)url1.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        if (!keepAlive) {
            connection.setRequestProperty("connection", "close");
        }
        // Giving Accept-Encoding explicitly stops the connection from asking for gzip by itself,
        // so the bytes read stay comparable with Content-Length.
        connection.setRequestProperty("Accept-Encoding", "");
        return new HttpTask(url, connection).register();
    }

    /**
     * Copies the stream to the output. Returns 0 when the whole content was read,
     * 4097 when the stream ended before the content length and 4100 when interrupted.
     */
    public final int copyStream(HttpTask connection, InputStream in, OutputStream out, long contentLength, int endBufferLen, File output, DownloadCallback listener) throws IOException {
        // The buffer is sized by the caller and each read asks for at most endBufferLen bytes.
        byte[] b = new byte[endBufferLen];
        int allCount = 0;
        int lastProgress = -1;
        connection.totalBytes = contentLength;
        long tc = System.currentTimeMillis();
        while(true) {
            if (!this.skipSleep) {
                try {
                    // tc is only reset at the progress check below, so once the interval has
                    // passed this pause happens before each read until that check runs; an
                    // interrupted sleep is ignored.
                    if (System.currentTimeMillis() - tc >= (long)this.sleepIntervalMs) {
                        Thread.sleep(10L);
                    }
                } catch (Exception ignored) {
                    ;
                }
            }

            // retry up to three times on read timeouts
            int n = 3;
            int count;
            // Only a SocketTimeoutException uses up an attempt; on the third timeout it is
            // rethrown. A read that returns 0 without timing out repeats without using up an
            // attempt.
            do {
                try {
                    count = in.read(b, 0, endBufferLen);
                } catch (SocketTimeoutException e) {
                    --n;
                    Logger.debug("HttpDownloader", " try num:" + n + ",err:" + e.getMessage());
                    if (n == 0) {
                        throw e;
                    }

                    count = 0;
                }
            } while(n > 0 && count == 0);

            if (count == -1) {
                // End of stream counts as complete once the bytes read are within one byte of
                // contentLength; for example, with a length of 1000, 999 bytes return 0 and 998
                // return 4097.
                if (allCount + 1 >= contentLength) {
                    return 0;
                }

                Logger.info("HttpDownloader", "contentLength:" + contentLength + "allCount:" + allCount);
                return 4097;
            }

            allCount += count;
            out.write(b, 0, count);
            connection.downloadedBytes = (long)allCount;
            // Interrupt checks and progress updates happen at most once per sleepIntervalMs, so a
            // stop request can take up to that long plus one read to be seen.
            if (System.currentTimeMillis() - tc >= (long)this.sleepIntervalMs) {
                tc = System.currentTimeMillis();
                if (listener != null) {
                    if (listener.isInterrupt()) {
                        return 4100;
                    }

                    // With progressScale 100, contentLength 2000 and 500 bytes read, progress is
                    // 25. onDownloadSize fires only when this step changes, and with an unknown
                    // length it fires only once, because the step stays 0.
                    int progress = contentLength <= 0L ? 0 : (int)((long)this.progressScale * allCount / contentLength);
                    if (progress != lastProgress) {
                        listener.onDownloadSize((long)allCount);
                        lastProgress = progress;
                    }
                }
            }
        }
    }

    /** Saves the body at url to output; returns false when the request or the copy fails. */
    public boolean download(String url, File output) {
        // These stay null until each step succeeds, so the finally block can close whatever was
        // opened; closeConnection and closeQuietly are given null when openConnection2 throws.
        HttpTask connection = null;
        InputStream is = null;
        FileOutputStream outstream = null;

        Logger.info("HttpDownloader", "download url:" + url);
        try {
            connection = this.openConnection2(url);
            is = connection.connection.getInputStream();
            outstream = new FileOutputStream(output);

            byte[] buf = new byte[10240];

            int count;
            // Reads until end of stream and returns true without comparing the byte count with any
            // content length.
            while((count = is.read(buf)) >= 0) {
                outstream.write(buf, 0, count);
            }
            return true;
        } catch (Exception e) {
            Logger.error("HttpDownloader", e);
            return false;
        } finally {
            this.closeConnection(connection);
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(outstream);
        }

    }

    public void downloadWithListener(String url, File output, DownloadCallback listener) {
        HttpTask connection = null;
        InputStream is = null;
        FileOutputStream outstream = null;

        try {
            byte[] buf = new byte[102400];
            connection = this.openConnection2(url);
            long contentLength;
            // getContentLengthLong exists only from API 24; below that, the int form is used,
            // which reports -1 for a missing header.
            if (Build.VERSION.SDK_INT >= 24) {
                contentLength = connection.connection.getContentLengthLong();
            } else {
                contentLength = (long)connection.connection.getContentLength();
            }
            Logger.info("HttpDownloader", url + "::content Length:" + contentLength);
            is = connection.connection.getInputStream();
            outstream = new FileOutputStream(output);
            if (listener != null) {
                // An unknown or zero length is passed on as -1.
                listener.onStart(contentLength > 0L? contentLength:-1L);
            }

            int count;
            int status = 0;
            int lastProgress = -1;
            byte currentTotalSize = 0;
            long totalSize = (long)currentTotalSize;

            while((count = is.read(buf)) >= 0) {
                outstream.write(buf, 0, count);
                totalSize += (long)count;
                int progress;
                if (listener != null) {
                    if (listener.isInterrupt()) {
                        status = 4100;
                        break;
                    }

                    // Progress is checked after every chunk rather than by time, so interrupt
                    // checks follow each read of up to 102400 bytes.
                    progress = contentLength <= 0L ? 0 : (int)((long)this.progressScale * totalSize / contentLength);
                    if (progress != lastProgress) {
                        listener.onDownloadSize(totalSize);
                        lastProgress = progress;
                    }
                }
            }

            // onFinish is called whenever the stream ends without interruption, even if fewer
            // bytes than contentLength arrived.
            if (listener != null) {
                if (status == 4100) {
                    Logger.warn("HttpDownloader", "stop download: " + output.getCanonicalPath());
                    listener.onStopped(url, output.getCanonicalPath());
                } else {
                    Logger.info("HttpDownloader", "finish download: " + output.getCanonicalPath());
                    listener.onFinish(output.getCanonicalPath());
                }
            }
        } catch (Exception e) {
            // Errors are reported through onDownError and logged, not rethrown, so callers learn
            // of failure only through the listener.
            if (listener != null) {
                listener.onDownError(new DownloadException(e), output.getAbsolutePath());
            }

            Logger.error("HttpDownloader", e);
        } finally {
            this.closeConnection(connection);
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(outstream);
        }

    }

    public int downloadBuffered(String url, File output, DownloadCallback listener, boolean needBuffered) throws IOException {
        int ret;
        int socketBufLen = 8192;
        if(this.bandwidthMode == 1) {
            socketBufLen = 81920;
        }

        // With the default mode 1 and needBuffered true, both buffers and each read use 163840
        // bytes.
        int buffLen = needBuffered ? socketBufLen * 2 : socketBufLen;
        Logger.info("HttpDownloader", "download bandwidth mode:" + (this.bandwidthMode == 1 ? "H" : "N"));
        FileUtils2.makeDirs(output.getParent());
        HttpTask connection = this.openConnection2(url);
        InputStream in;
        try {
            in = connection.connection.getInputStream();
        } catch (IOException e) {
            this.closeConnection(connection);
            throw e;
        }
        long contentLength;
        if (Build.VERSION.SDK_INT >= 24) {
            contentLength = connection.connection.getContentLengthLong();
        } else {
            contentLength = (long)connection.connection.getContentLength();
        }

        Logger.info("HttpDownloader", url + "::content Length:" + contentLength);
        // A missing or zero length is rejected before any file is opened; the connection is closed
        // first, then the listener gets code 4098, and then the exception is thrown.
        if (contentLength <= 0L) {
            this.closeConnection(connection);
            if (listener != null) {
                listener.onDownError(new DownloadException("the content Length is null.", 4098), output.getCanonicalPath());
            }

            throw new IOException("the content Length is null" + contentLength);
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(in, buffLen);
            if (listener != null) {
                listener.onStart(contentLength);
            }

            os = new BufferedOutputStream(new FileOutputStream(output), buffLen);
            ret = this.copyStream(connection, is, os, contentLength, buffLen, output, listener);
            // The streams are closed before the callbacks so the file is flushed when onFinish or
            // onStopped runs; closing them again in finally has no effect.
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
            if (listener != null) {
                if (ret == 4100) {
                    Logger.warn("HttpDownloader", "stop download: " + output.getCanonicalPath());
                    listener.onStopped(url, output.getCanonicalPath());
                } else if (ret != 0) {
                    Logger.warn("HttpDownloader", "error download: " + output.getCanonicalPath() + ",err:" + ret);
                    listener.onDownError(new DownloadException("the download size is not equal contentLength:" + contentLength, ret), output.getCanonicalPath());
                    throw new IOException("the download size is not equal contentLength:" + contentLength);
                } else {
                    Logger.info("HttpDownloader", "finish download: " + output.getCanonicalPath());
                    listener.onFinish(output.getCanonicalPath());
                }
            }
        } finally {
            this.closeConnection(connection);
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
        }

        return ret;
    }

    /**
     * Tolerates null so it can run from finally blocks where openConnection2 failed; it
     * unregisters the task first and ignores any exception from reading the response code or from
     * disconnecting.
     */
    public final void closeConnection(HttpTask connection) {
        if (connection == null) {
            return;
        }

        connection.unregister();

        try {
            connection.connection.getResponseCode();
        } catch (Exception ignored) {
            ;
        }

        try {
            connection.connection.disconnect();
        } catch (Exception ignored) {
            ;
        }

    }
}
