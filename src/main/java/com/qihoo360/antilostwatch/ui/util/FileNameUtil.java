package com.qihoo360.antilostwatch.ui.util;

import com.qihoo360.antilostwatch.ui.model.MediaUrl;

/**
 * Local file names for downloaded media.
 */
public class FileNameUtil {

    /**
     * The name a media file from this url is stored under: the same key the voice downloader
     * uses (MediaUrl.getSearchKey).
     */
    public static String fromUrl(String url) {
        // A null url becomes the empty string, so null never reaches toSearchKey.
        return MediaUrl.toSearchKey(url == null ? "" : url);
    }
}
