/*
 * Picks the splash ad to show from cached server data. getCurrentSplash parses the cached
 * start-page list and takes the first entry whose time window contains now. It keeps that entry
 * only if its picture file exists under the splash directory and the file's MD5 matches pic_mac.
 * SplashInfo is stored in a separate cache entry. The single instance is created lazily.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.protocol.AdConfig;
import com.qihoo360.antilostwatch.protocol.ApiResponse;
import com.qihoo360.antilostwatch.protocol.DefaultParams;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 启动画面管理器
 */
public class SplashManager {
    private static SplashManager instance;

    private SplashManager() {
    }

    /**
     * Creates the instance on the first call and returns it afterwards.
     */
    public static SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    public void reset() {

    }

    public SplashInfo loadSplashInfo() {
        SplashInfo info = null;
        String json = CacheUtil.getCachedData("", 10);
        // Gives null when nothing is cached or the cached text is empty.
        if (json != null && json.length() != 0) {
            info = new SplashInfo();
            info.fromJson(json);
        }
        return info;
    }

    public void saveSplashInfo(SplashInfo info) {
        // A null info saves an empty string, which loadSplashInfo later reads back as null.
        String json = info == null ? "" : info.toJson();
        CacheUtil.saveCachedData(json, "", 10);
    }

    /**
     * 从本地缓存中获取所有启动画面
     */
    private List loadCachedPages() {
        List pages = null;
        String data = CacheUtil.getCachedData("", 9);
        if (data != null && data.length() != 0) {
            pages = fetchStartPages(data);
        }
        return pages;
    }

    /**
     * Returns null when the data fails to parse or retcode is not 0.
     */
    private List fetchStartPages(String data) {
        List pages = null;
        try {
            ApiResponse response = new ApiResponse();
            JsonParser parser = new JsonParser(response, DefaultParams.newRegistry());
            parser.parseJson(data);
            // A missing retcode makes the cast throw; the catch turns that into a null result.
            int retcode = (Integer)response.get("retcode");
            if (retcode == 0) {
                pages = (List)response.get("start_pages");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pages;
    }

    public String getSplashDir() {
        return EnvUtil.getAppDir() + ".splash";
    }

    public AdConfig getCurrentSplash() {
        AdConfig splash = null;
        List pages = loadCachedPages();
        if (pages != null && pages.size() > 0) {
            // Now in seconds, the unit of start_time and end_time.
            long now = Calendar.getInstance().getTimeInMillis() / 1000L;
            for (Iterator iterator = pages.iterator(); iterator.hasNext(); ) {
                AdConfig mapItem = (AdConfig)iterator.next();
                long startTime = mapItem.getInt("start_time");
                long endTime = mapItem.getInt("end_time");
                // Start is inclusive and end exclusive: with start 1000 and end 2000, now 2000
                // matches nothing.
                if (now >= startTime && now < endTime) {
                    splash = mapItem;
                    break;
                }
            }
        }
        // Only the first entry that matches in time is checked, so a bad picture for it yields
        // null even if a later entry would match.
        if (splash != null && !isPictureValid(splash)) {
            splash = null;
        }
        return splash;
    }

    private boolean isPictureValid(AdConfig splash) {
        boolean valid = false;
        try {
            File pictureFile = new File(getPicturePath(splash));
            if (pictureFile.exists() && pictureFile.isFile()) {
                // Both digests are lower-cased, so upper- or lower-case hex in pic_mac both match.
                String pictureMac = splash.getString("pic_mac").toLowerCase();
                String fileMac = Md5Util.md5OfFile(pictureFile.getAbsolutePath()).toLowerCase();
                if (pictureMac.equals(fileMac)) {
                    valid = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    public String getPicturePath(AdConfig splash) {
        String filePath = null;
        try {
            String pictureUrl = splash.getString("pic_url");
            // Takes the text after the last '/', e.g. ".../p/a.png" gives "a.png"; a URL without a
            // slash is used whole.
            String filename = pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1,
                    pictureUrl.length());
            int activityId = splash.getInt("activity_id");
            // Builds the path as splash dir/activity_id/filename. Any failure leaves it null,
            // which makes isPictureValid return false.
            filePath = getSplashDir() + "/" + activityId + "/" + filename;
        } catch (Exception e) {
        }
        return filePath;
    }
}
