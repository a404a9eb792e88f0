package com.qihoo360.antilostwatch.update;

import com.qihoo360.antilostwatch.manager.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to path on its own thread. The file is written under path + ".tmp" and renamed
 * when complete, so path exists only for a whole download.
 */
public class ApkDownloader extends Thread {
    private final String url;
    private final String path;
    private final ApkDownloadListener listener;
    /**
     * Volatile because cancel() runs on another thread; the loop reads it before each read, so a
     * cancel stops the copy within one 8 KB buffer, or after the 45 s read timeout when a read
     * blocks.
     */
    private volatile boolean cancelled = false;

    public ApkDownloader(String url, String path, ApkDownloadListener listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        File target = new File(path);
        File temp = new File(path + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        // Set only after the rename succeeds; while it is false, finally deletes the temp file.
        boolean done = false;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(45000);
            connection.setRequestProperty("User-agent", AppUtils.getAppVersionTag());
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("http " + code);
            }
            // -1 when the server sends no length, and passed on unchanged.
            int total = connection.getContentLength();
            listener.onStart(total);
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int download = 0;
            int read;
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                download += read;
                listener.onProgress(download, total);
            }
            // Closed before the rename so the temp file is complete on disk; out = null keeps
            // finally from closing it a second time.
            out.close();
            out = null;
            if (!cancelled) {
                // An apk left at path by an earlier run is removed, so the rename does not meet an
                // existing file.
                target.delete();
                done = temp.renameTo(target);
                if (!done) {
                    throw new java.io.IOException("rename failed");
                }
            }
        } catch (Exception e) {
            // A cancel reports no error, even when the cancel itself caused the exception;
            // onCancel follows below instead.
            if (!cancelled) {
                // A null message arrives as the text "null".
                listener.onError(String.valueOf(e.getMessage()));
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            // A failed or cancelled run never leaves a temp file behind.
            if (!done) {
                temp.delete();
            }
        }
        // The callbacks run only after cleanup, so the listener sees a closed connection and a
        // renamed file. A cancel that comes after a successful rename still reports onCancel and
        // not onComplete.
        if (cancelled) {
            listener.onCancel();
        } else if (done) {
            listener.onComplete();
        }
    }
}
