package com.qihoo360.antilostwatch.update;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.service.UpdateCheckService;

public class UpdateUtil {
    /**
     * Asks UpdateCheckService for a check (from: 1 app start, 2 the periodic alarm); the service
     * runs it a minute later and keeps the first request of a kind.
     *
     * @return false when the service could not be asked, so the caller schedules the next try
     */
    public static boolean scheduleAutoUpdate(Context context, SettingsStore settings, int from) {
        try {
            Intent intent = new Intent(context, UpdateCheckService.class);
            intent.setAction("com.qihoo360.antilostwatch.elder.ACTION_AUTO_UPDATE");
            intent.putExtra("from", from);
            // null means the service was not found. A start the system refuses throws and also
            // ends in false.
            return context.startService(intent) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @return free bytes on the external storage, -1 when it is not mounted or can't be read
     */
    public static long getAvailableStorage() {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return -1;
            }
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Counts only the bytes the app may use, not blocks kept back for the system.
            return stat.getAvailableBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
