package com.qihoo360.antilostwatch.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.DeviceListRequest;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;
import com.qihoo360.antilostwatch.ui.model.MediaUrl;

import java.util.List;

/**
 * CommonUtils plus the helpers of the push and payment code: device list requests, message
 * classification and downloads, notifications, and a few more formats and paths.
 */
public class EnvUtil extends CommonUtils {

    /** Notification ids of this class start here, so they do not meet the fixed ids used elsewhere. */
    private static final int NOTIFY_ID_MESSAGE = 3000;
    private static final int NOTIFY_ID_NOTICE = 3001;

    /**
     * Created by the first download and kept for the life of the process. It is only touched under
     * the class lock of downloadMessageFile.
     */
    private static VoiceLoader voiceLoader = null;

    // ------------------------------------------------------------------ account and requests

    /**
     * The qid of the signed-in account; empty when signed out.
     */
    public static String getLoginQid(Context context) {
        return getSessionId(context);
    }

    /**
     * The phone identifier sent with every signed request.
     */
    public static String getDeviceParam(Context context) {
        return getDeviceId(context);
    }

    /**
     * Asks for the account's watch list: time 0 gets the whole list, any other time only the
     * watches changed since then. Must be called on a thread with a looper.
     */
    public static void requestDeviceList(long time, RequestListener listener) {
        FormRequest request = new DeviceListRequest();
        request.putParam("update_time", Long.valueOf(time));
        RequestThread thread = new RequestThread();
        thread.setListener(listener);
        thread.startRequest(request);
    }

    public static User queryUser(MyDBHelper helper, Context context, String id) {
        return loadUser(helper, context, id);
    }

    public static void deleteUser(MyDBHelper helper, String id) {
        removeUserFromDb(helper, id);
    }

    /**
     * A watch of the account was added: its pending add request is done.
     */
    public static void onDeviceAdded(Context context, String qrcode) {
        processQrcode(context, qrcode);
    }

    public static String getUserTypeName(Context context, User user) {
        return getDeviceName(context, user);
    }

    // ------------------------------------------------------------------ pushed messages

    /**
     * Sorts a pushed result of a remote command (location, recording) against the stored rows of
     * the same watch, type and sequence: an answered row already there makes it old (no list);
     * otherwise it is stored as answered and goes to replaceMessages when the phone still holds
     * its own pending request (which it replaces), else to insertMessages.
     */
    public static void classifyMessage(MyDBHelper helper, String uid, PushMessage message,
                                       List<PushMessage> insertMessages, List<PushMessage> replaceMessages) {
        // The answered check comes first, so a push delivered twice is neither stored twice nor
        // listed twice.
        try {
            PushMessage answered = (PushMessage) helper.getPushMessageDao().queryBuilder().where()
                    .eq("uid", uid).and().eq("type", message.getType()).and()
                    .eq("seq", message.getSeq()).and().eq("isPending", 0).queryForFirst();
            if (answered != null) {
                return;
            }
            PushMessage pending = (PushMessage) helper.getPushMessageDao().queryBuilder().where()
                    .eq("uid", uid).and().eq("type", message.getType()).and()
                    .eq("seq", message.getSeq()).and().eq("isPending", 1).queryForFirst();
            // The message is stored before the pending row is deleted. If the delete fails, both
            // rows stay and the message goes to neither list.
            message.setIsPending(0);
            helper.getPushMessageDao().create(message);
            if (pending != null) {
                helper.getPushMessageDao().delete(pending);
                replaceMessages.add(message);
            } else {
                insertMessages.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts loading the voice file of a message into the voice folder, so it plays at once
     * later. Messages without a url are skipped.
     */
    public static synchronized void downloadMessageFile(PushMessage message) {
        // Before the application context exists, or without a url, nothing is queued.
        if (message == null || TextUtils.isEmpty(message.getUrl()) || WatchApplication.appContext == null) {
            return;
        }
        if (voiceLoader == null) {
            voiceLoader = new VoiceLoader(WatchApplication.appContext);
            // The callbacks are left empty because the result is not needed here; the file only
            // has to reach the voice folder.
            voiceLoader.setListener(new VoiceLoadListener() {
                @Override
                public void onDownloadResult(int retCode, MediaUrl voiceItem) {
                }

                @Override
                public void onDownloadStart(MediaUrl voiceItem) {
                }

                @Override
                public void onDownloadSuccess(MediaUrl voiceItem) {
                }
            });
            voiceLoader.start();
        }
        voiceLoader.enqueue(new MediaUrl(message.getUrl()));
    }

    /**
     * One piece of a live recording pushed by the watch, handed to the stream player.
     */
    public static void handleTrackData(Context context, String deviceId, int seq, int count,
                                       int recordTime, int totalFrames, String data) {
        DataStreamLoader.getInstance().receiveData(context, deviceId, seq, count, recordTime,
                totalFrames, data);
    }

    // ------------------------------------------------------------------ notifications

    private static void notify(Context context, NotificationManager nm, String tag, int id,
                               String text, LanchParamAbs param) {
        // setPackage keeps the broadcast inside this app.
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_OPEN_APP");
        intent.setPackage(context.getPackageName());
        if (param != null) {
            intent.putExtra("params_key", param);
        }
        // The notification id doubles as the request code, so pending intents with different ids
        // stay apart. FLAG_UPDATE_CURRENT gives a reused id the newest params_key. Newer Android
        // releases require a mutability flag on every PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getText(R.string.app_name))
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (!isSilent()) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // Callers without a manager pass null, and the system service is looked up instead.
        NotificationManager manager = nm != null ? nm
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tag and id together identify the notification. A second notify with the same pair
        // replaces the first.
        manager.notify(tag, id, builder.build());
    }

    /**
     * The watch's name and what happened: a low battery (type 1) in the chat's words, the others
     * their place where they have one (never the push's raw fields).
     */
    private static String describe(Context context, User user, PushMessage message) {
        String name = user == null ? null : user.getNameMemo();
        String detail = message == null ? null : message.getAddress();
        // b_r is shown as a percent and defaults to 0 when absent. For example, b_r 15 puts "15%"
        // into message_battery_low_text.
        if (message != null && message.getType() == 1) {
            detail = context.getString(R.string.message_battery_low_text, message.getOtherByJson().optInt("b_r", 0) + "%");
        }
        // With name "Watch A" and detail "Park Road" the result is "Watch A: Park Road". Without a
        // name it is just the detail, or "" when there is none.
        if (TextUtils.isEmpty(name)) {
            return detail == null ? "" : detail;
        }
        return TextUtils.isEmpty(detail) ? name : name + ": " + detail;
    }

    /**
     * Notification for a new message of a watch, tagged with the watch id and numbered with the
     * message id so cancelNotification can take it back. Tapping it opens the message page.
     */
    public static void showNotification(Context context, NotificationManager nm, User user, int type,
                                        int id, boolean online, PushMessage message) {
        if (user == null) {
            return;
        }
        // The tag is the watch id and the number is the message id, the same pair
        // cancelNotification(context, id, user.getId()) expects.
        notify(context, nm, user.getId(), id, describe(context, user, message), createLaunchParam(user, id, type));
    }

    public static void cancelNotification(Context context, int id, String owner) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Only a notification matching both this tag and this id is removed.
            nm.cancel(owner, id);
        }
    }

    /**
     * Notification that a voice or recording arrived for a watch.
     */
    public static void showMessageNotification(PushMessage message) {
        Context context = WatchApplication.appContext;
        if (context == null || message == null) {
            return;
        }
        // The id is fixed, so a newer voice or recording of the same watch replaces the earlier
        // notification. Other watches keep their own, because the tag differs.
        User user = loadUser(null, context, message.getUid());
        // Without a stored user the broadcast carries no params_key.
        notify(context, null, message.getUid(), NOTIFY_ID_MESSAGE, describe(context, user, message),
                user == null ? null : createLaunchParam(user, message.getId(), message.getType()));
    }

    /**
     * Notification carrying a notice text pushed for a watch ("msg" or "content"); nothing without
     * a text.
     */
    public static void showNotice(Context context, NotificationManager nm, ExtraFields fields) {
        // "msg" wins over "content" when both are present.
        String text = fields.optString("msg", "");
        if (TextUtils.isEmpty(text)) {
            text = fields.optString("content", "");
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String deviceId = fields.optString("device_id", "");
        // When no stored user matches device_id, the notice is still shown but carries no launch
        // params.
        User user = loadUser(null, context, deviceId);
        LanchParamAbs param = null;
        if (user != null) {
            param = new LanchParamAbs();
            param.setLaunchType(3);
            param.putParam("uid", user.getId());
        }
        notify(context, nm, deviceId, NOTIFY_ID_NOTICE, text, param);
    }

    public static void postPaymentEvent(Context context, PaymentEvent event) {
        submitEvent(context, event);
    }

    // ------------------------------------------------------------------ formats

    public static String formatShortDate(long millis) {
        return formatMonthDay(millis);
    }

    public static String formatFullDate(long millis) {
        return formatYearMonthDay(millis);
    }

    public static String formatDateWithContext(Context context, String date) {
        return formatDate(context, date);
    }

    public static String formatDisplayDate(Context context, String date) {
        return formatDate(context, date);
    }

    // ------------------------------------------------------------------ paths and device state

    /**
     * The app's folder with a trailing "/".
     */
    public static String getAppDir() {
        return getStorageDir();
    }

    public static String getLogDir() {
        // The trailing "/" lets callers append a file name directly.
        return getAppDirPath("log") + "/";
    }

    public static String getFilePath(String name) {
        return getStoragePath(name);
    }

    public static boolean isSdCardMounted() {
        return hasExternalStorage();
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public static void initWebView(WebView webView) {
        configureWebView(webView);
    }

    /**
     * Old web views do not take raw spaces in a url.
     */
    public static String adaptLegacyUrl(String url) {
        // Only spaces are encoded, so "a b" becomes "a%20b". Every other character passes through
        // unchanged.
        return url == null ? null : url.replace(" ", "%20");
    }

    // ------------------------------------------------------------------ icons and pictures

    /**
     * Icon number sent when a watch is added under the relationship name: the offered names
     * (baby_relationship_0 to _5) give 1 to 6, a self-written one 0.
     */
    public static int getIconId(Context context, String name) {
        int index = getRelationshipIndex(context, name);
        // Indices 0 to 5 map to 1 to 6, and any index of 6 or more gives 0.
        return index < 6 ? index + 1 : 0;
    }

    public static int getHeadIconRes(int icon) {
        return getIconResId(icon);
    }

    public static Bitmap getHeadBitmap(Context context, User user, int icon) {
        return BitmapFactory.decodeResource(context.getResources(), getIconResId(icon));
    }

    public static void setHeadIcon(Context context, User user, ImageView view) {
        loadAvatar(context, user, view, null);
    }

    public static Bitmap getUserAvatar(Context context, User user) {
        return getUserAvatar(context, user, -1);
    }

    public static Bitmap getHeadIcon(Context context, User user) {
        return getUserAvatar(context, user, -1);
    }

    public static Bitmap toRoundBitmap(Bitmap src, float divisor) {
        return roundBitmap(src, divisor);
    }

    /**
     * A copy with rounded corners of radius min(width, height) / divisor; 2 gives a circle.
     */
    public static Bitmap roundBitmap(Bitmap src, float divisor) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // ARGB_8888 keeps the pixels outside the rounded rectangle transparent.
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A divisor of 0 or less falls back to 2, so a zero or negative radius never occurs. For
        // example, a 100x60 bitmap with divisor 4 gets radius 60 / 4 = 15.
        float radius = Math.min(width, height) / (divisor <= 0 ? 2.0f : divisor);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return out;
    }
}
