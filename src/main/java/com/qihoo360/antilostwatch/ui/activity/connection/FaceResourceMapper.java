/*
 * Builds and caches the list of face entries from a built-in JSON list. Each entry's id is mapped
 * by reflection to a drawable field named face_ plus the id, with the face_101 image as fallback.
 * getFacePage cuts the cached list into fixed-size pages, and getFaceCount returns its size. Every
 * public method goes through getFaces, so the first call to any of them builds the cache.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.resource.Drawables;
import com.qihoo360.antilostwatch.manager.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Emoticon resource mapping utility
 *
 */
public class FaceResourceMapper {
    /**
     * Shared static cache; when it is null or empty it is rebuilt, so an empty list left by a
     * failed parse is tried again on the next call.
     */
    private static List faces;

    /**
     * Reads the static field named face_ plus the id from Drawables by reflection, e.g. id 103
     * reads face_103. Any exception is printed and yields 0.
     */
    public static int getFaceResource(final int id) {
        int resourceId;
        try {
            resourceId = (Integer) ReflectUtils.getStaticField(Drawables.class.getName(), "face_" + id);
        } catch (Exception e) {
            e.printStackTrace();
            resourceId = 0;
        }

        return resourceId;
    }

    public static List getFaces() {
        if (faces != null && faces.size() > 0) {
            return faces;
        }

        // The new list replaces the cache before parsing, so if parsing fails part way the entries
        // added before the failure are kept.
        faces = new ArrayList();

        try {
            String facesString = "" +
                "[" +
                "{\"id\":0, \"name\":\"文字表情\", \"url\":\"\"}," +
                "{\"id\":101, \"name\":\"赞\", \"url\":\"\"}," +
                "{\"id\":102, \"name\":\"么么哒\", \"url\":\"\"}," +
                "{\"id\":103, \"name\":\"想你\", \"url\":\"\"}," +
                "{\"id\":104, \"name\":\"加油\", \"url\":\"\"}," +
                "{\"id\":105, \"name\":\"鬼脸\", \"url\":\"\"}," +
                "{\"id\":106, \"name\":\"晚安\", \"url\":\"\"}," +
                "{\"id\":107, \"name\":\"快过来\", \"url\":\"\"}," +
                "{\"id\":108, \"name\":\"生气\", \"url\":\"\"}," +
                "{\"id\":109, \"name\":\"回家了\", \"url\":\"\"}," +
                "{\"id\":110, \"name\":\"吃饭啦\", \"url\":\"\"}," +
                "{\"id\":111, \"name\":\"起床啦\", \"url\":\"\"}," +
                "{\"id\":112, \"name\":\"做作业\", \"url\":\"\"}," +
                "{\"id\":113, \"name\":\"马上到\", \"url\":\"\"}," +
                "{\"id\":114, \"name\":\"别走远\", \"url\":\"\"}," +
                "{\"id\":115, \"name\":\"听话\", \"url\":\"\"}," +
                "{\"id\":116, \"name\":\"听课\", \"url\":\"\"}" +
                "]";

            JSONArray user = new JSONArray(facesString);
            int length = user.length();
            // Seventeen entries are parsed in order: id 0 first, then 101 to 116; each url is
            // empty.
            for (int i = 0; i < length; i++) {
                JSONObject json = user.getJSONObject(i);
                int id = json.getInt("id");
                int resourceId = getFaceResource(id);
                // Ids with no drawable found fall back to the face_101 image, so every entry has a
                // picture.
                if (resourceId == 0) {
                    resourceId = R.drawable.face_101;
                }
                ConnectionResult result = new ConnectionResult();
                result.faceId = id;
                result.name = json.getString("name");
                result.url = json.getString("url");
                result.resourceId = resourceId;
                faces.add(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return faces;
    }

    /**
     * Returns the entries from pageIndex * pageSize up to pageSize of them, never past the end.
     * With the 17 entries and pageSize 8, page 0 gives entries 0 to 7, page 2 only entry 16, page
     * 3 an empty list; pageSize 0 always gives an empty list.
     */
    public static List getFacePage(int pageIndex, int pageSize) {
        List tempList = new ArrayList();
        List dataList = getFaces();
        if (pageIndex * pageSize < dataList.size()) {
            for (int i = 0; i < pageSize; i++) {
                if (pageIndex * pageSize + i < dataList.size()) {
                    tempList.add(dataList.get(pageIndex * pageSize + i));
                }
            }
        }

        return tempList;
    }

    public static int getFaceCount() {

        // The count includes the id 0 entry.
        return getFaces().size();
    }

}
