// Stand-in for the SQLCipher flavour of ORMLite's com.j256.ormlite.android.apptools.OpenHelperManager
// (replaces the ormlite-android 4.48 class of the same name, which is bound to that jar's helper):
// one shared helper per process, counted; the last releaseHelper() closes it and the next
// getHelper builds a new one.
package com.j256.ormlite.android.apptools;

import android.content.Context;

import java.lang.reflect.Constructor;

public class OpenHelperManager {
    private static OrmLiteSqliteOpenHelper helper;
    private static int instanceCount;

    @SuppressWarnings("unchecked")
    public static synchronized <T extends OrmLiteSqliteOpenHelper> T getHelper(Context context,
            Class<T> openHelperClass) {
        if (helper == null) {
            // This passes the caller's context, whereas ORMLite builds the helper with
            // context.getApplicationContext().
            helper = construct(context, openHelperClass);
            instanceCount = 0;
        } else if (!openHelperClass.isInstance(helper)) {
            throw new IllegalStateException("Helper class was " + helper.getClass()
                    + " but is trying to be reset to " + openHelperClass);
        }
        instanceCount++;
        return (T) helper;
    }

    public static synchronized void releaseHelper() {
        instanceCount--;
        if (instanceCount <= 0) {
            if (helper != null) {
                helper.close();
                helper = null;
            }
            instanceCount = 0;
        }
    }

    private static <T extends OrmLiteSqliteOpenHelper> T construct(Context context, Class<T> helperClass) {
        try {
            Constructor<T> constructor = helperClass.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("Could not construct an instance of " + helperClass, e);
        }
    }
}
