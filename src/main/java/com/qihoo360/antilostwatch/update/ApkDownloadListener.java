package com.qihoo360.antilostwatch.update;

/**
 * Reports an ApkDownloader's progress; called on the download thread.
 */
public interface ApkDownloadListener {
    /** @param length content length in bytes, -1 when unknown */
    void onStart(int length);

    /**
     * download is the bytes written so far; total is the length onStart got, -1 when unknown.
     */
    void onProgress(int download, int total);

    void onComplete();

    void onError(String e);

    void onCancel();
}
