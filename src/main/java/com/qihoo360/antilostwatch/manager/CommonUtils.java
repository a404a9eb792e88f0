package com.qihoo360.antilostwatch.manager;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.qihoo360.antilostwatch.AppConstants;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.blelib.BluetoothServiceHelper;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;
import com.qihoo360.antilostwatch.service.BluetoothLeService;
import com.qihoo360.antilostwatch.service.PushService;
import com.qihoo360.antilostwatch.ui.activity.SosDialogActivity;
import com.qihoo360.antilostwatch.ui.activity.history.events.ImageCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Shared helpers of the app: network state, dates and durations, names shown for a watch, files
 * and folders, stored users, avatars, text spans and a few device checks.
 * <p>
 * Dates are exchanged as "yyyy-MM-dd" and times as "yyyy-MM-dd HH:mm:ss", in the default time
 * zone. The app's files live in the app's folder on external storage (getStoragePath()).
 */
public class CommonUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Seconds per slot of the do-not-disturb mask: 144 ten-minute slots a day, 48 per long. */
    private static final int DND_SLOT_SECONDS = 600;
    /**
     * 144 slots of 600 s make exactly 86400 s, the whole day.
     */
    private static final int DND_SLOTS = 144;
    /**
     * Three longs with 48 used bits each hold the 144 slots; bits 48 to 63 stay 0.
     */
    private static final int DND_SLOTS_PER_LONG = 48;

    /**
     * Exactly 11 digits with a leading 1, matched after isMobileNumber has removed separators and
     * the country code.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");

    /**
     * Cached for the process by getHelper; setDbHelper replaces it.
     */
    private static MyDBHelper dbHelper = null;

    // ------------------------------------------------------------------ checks

    /**
     * The app may only run when it carries its own signature (AppUtils.checkSignatureMatch).
     */
    public static boolean isAppUsable(Context context) {
        return AppUtils.checkSignatureMatch(context);
    }

    /**
     * Tail of the signed sample that AppUtils.checkSignatureMatch decrypts. The tree does not hold
     * it, so nothing is appended and the sample is incomplete.
     */
    public static String getSignSampleSuffix() {
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        // Any failure, such as a missing network-state permission, counts as no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isForeground(Context context) {
        // Any failure counts as not in the foreground.
        try {
            return AppUtils.isAppInForeground(context);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppActive(Context context) {
        return isForeground(context);
    }

    /**
     * The phone supports BLE and its Bluetooth adapter is switched on.
     */
    public static boolean isBluetoothAvailable(Context context) {
        if (!BluetoothServiceHelper.isSupportBLE(context)) {
            return false;
        }
        // Null on a phone without Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * The phone supports BLE and at least one stored watch has a Bluetooth address.
     */
    public static boolean hasBtDevice(Context context) {
        if (!BluetoothServiceHelper.isSupportBLE(context)) {
            return false;
        }
        try {
            // Every stored watch is read; a database error gives false.
            List users = getHelper(context).getUserDao().queryForAll();
            for (Object o : users) {
                if (((User) o).isBit()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Bluetooth monitoring with its status notification is on.
     */
    public static boolean isMonitorEnabled(Context context) {
        // Needs both BLE support and the notification setting.
        return BluetoothServiceHelper.isSupportBLE(context)
                && SettingsStore.getInstance(context).isShowNotification();
    }

    /**
     * The Bluetooth warning settings apply only on a phone with BLE.
     */
    public static boolean isWarningSupported(Context context) {
        return BluetoothServiceHelper.isSupportBLE(context);
    }

    /**
     * Wi-Fi hand-over reports are made only for a signed-in account with Wi-Fi switched on.
     */
    public static boolean isWifiMonitorEnabled(Context context) {
        if (TextUtils.isEmpty(getSessionId(context))) {
            return false;
        }
        // Uses the application context so that the Wi-Fi service does not hold an activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    /**
     * The payment prompt is offered only while it can be acted on, that is with a network.
     */
    public static boolean isPromptEnabled(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Locating is held back while there is no network.
     */
    public static boolean isLocateRestricted() {
        return !isNetworkAvailable(WatchApplication.appContext);
    }

    /**
     * The page menu is offered while the page is alive and can reach the network.
     */
    public static boolean isMenuAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && isNetworkAvailable(activity);
    }

    /**
     * True while do-not-disturb is switched on and the current time of day lies in its saved
     * period.
     */
    public static boolean isAlarmSuppressed() {
        Context context = WatchApplication.appContext;
        SettingsStore store = SettingsStore.getInstance(context);
        // With the mode switched off, the mask is not read at all.
        if (!store.isDontDisturbMode()) {
            return false;
        }
        long[] mask = {store.getDontDisturbMask1(), store.getDontDisturbMask2(), store.getDontDisturbMask3()};
        Calendar now = Calendar.getInstance();
        // Seconds since local midnight. For example, 22:35:10 is 81310 s, which is slot 135, bit
        // 39 of the third long.
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        return isDndSlotSet(mask, seconds / DND_SLOT_SECONDS);
    }

    public static boolean isMuted() {
        return isAlarmSuppressed();
    }

    public static boolean isSilent() {
        return isAlarmSuppressed();
    }

    public static boolean shouldMuteSound() {
        return isAlarmSuppressed();
    }

    /**
     * 0 when the password may be used, 11 when it is empty and 1 when it is shorter than 6 or
     * longer than 20 characters or contains white space.
     */
    public static int checkPassword(String password) {
        // An empty password (11) is told apart from a badly formed one (1). Length is counted in
        // UTF-16 units.
        if (password == null || password.length() == 0) {
            return 11;
        }
        if (password.length() < 6 || password.length() > 20) {
            return 1;
        }
        for (int i = 0; i < password.length(); i++) {
            if (Character.isWhitespace(password.charAt(i))) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * An 11-digit mainland mobile number starting with 1; spaces, dashes and a leading +86 or 86
     * are ignored.
     */
    public static boolean isMobileNumber(String phone) {
        if (phone == null) {
            return false;
        }
        // Separators are removed first, so the prefix checks see the bare digits.
        String number = phone.replace(" ", "").replace("-", "");
        if (number.startsWith("+86")) {
            number = number.substring(3);
        } else if (number.startsWith("86") && number.length() == 13) {
            number = number.substring(2);
        }
        return MOBILE_PATTERN.matcher(number).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isMobileNumber(phone);
    }

    /**
     * A Bluetooth address in the form "AA:BB:CC:DD:EE:FF", from twelve hex digits with or without
     * ':' or '-' between the pairs; null when the text is not such an address.
     */
    public static String normalizeAddress(String address) {
        if (address == null) {
            return null;
        }
        // Separators are removed wherever they stand, so "a1-b2-c3-d4-e5-f6" and "A1B2C3D4E5F6"
        // both give "A1:B2:C3:D4:E5:F6".
        String hex = address.trim().replace(":", "").replace("-", "").toUpperCase(Locale.US);
        if (!hex.matches("^[0-9A-F]{12}$")) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    public static boolean isDoubleEqual(double a, double b) {
        // Values less than 0.000001 apart count as equal, whatever their magnitude.
        return Math.abs(a - b) < 0.000001;
    }

    // ------------------------------------------------------------------ dates and times

    private static String format(long millis, String pattern) {
        // A new SimpleDateFormat on each call, since instances are not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Parses the whole text with pattern; null when it does not fit.
     */
    private static Date parseStrict(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        // Not lenient, so out-of-range fields such as month 13 or day 32 fail instead of rolling
        // over.
        df.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = df.parse(text.trim(), pos);
        // The parse must use up all of the trimmed text; any trailing characters reject it.
        return (date != null && pos.getIndex() == text.trim().length()) ? date : null;
    }

    /**
     * "2015-06-01" for a time on that day.
     */
    public static String formatDate(long millis) {
        return format(millis, DATE_PATTERN);
    }

    /**
     * A stored date or time text (such as a service end date) in the locale's long date form; the
     * text is returned unchanged when it cannot be read.
     */
    public static String formatDate(Context context, String date) {
        try {
            Date d = parseDate(date);
            // Uses the long date style of the default locale, so the wording follows the phone's
            // language.
            return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(d);
        } catch (Exception e) {
            // Also reached for null input, which gives an empty text.
            return date == null ? "" : date;
        }
    }

    public static String formatServiceEnd(Context context, String servEnd) {
        return formatDate(context, servEnd);
    }

    public static String getServiceEndInfo(Context context, User user) {
        return formatServiceEnd(context, user == null ? null : user.getServEnd());
    }

    public static String formatDay(long millis) {
        return formatDate(millis);
    }

    public static String formatMonthDay(long millis) {
        return format(millis, "MM-dd");
    }

    public static String formatYearMonthDay(long millis) {
        return format(millis, DATE_PATTERN);
    }

    /**
     * "2015-06-01 08:30:00".
     */
    public static String formatTime(long millis) {
        return format(millis, DATE_TIME_PATTERN);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * A length of time in seconds, as in formatDuration.
     */
    public static String formatTime(Context context, int seconds) {
        return formatDuration(seconds);
    }

    /**
     * A length of time in seconds: "05:07" for 307, "1:02:03" for 3723. Negative values count as 0.
     */
    public static String formatDuration(int seconds) {
        int s = Math.max(0, seconds);
        if (s >= 3600) {
            // Locale.US keeps ASCII digits whatever the phone's locale. For example, 3600 gives
            // "1:00:00" and 59 gives "00:59".
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static String formatDuration(Context context, int seconds) {
        return formatDuration(seconds);
    }

    /**
     * How long the watch stayed at a place ("d_t", seconds), as in formatDuration.
     */
    public static String getWearStateText(Context context, int seconds) {
        return formatDuration(seconds);
    }

    /**
     * "08:30", the current time of day.
     */
    public static String getCurrentTimeText() {
        return format(System.currentTimeMillis(), "HH:mm");
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" (the whole text must fit one of them).
     */
    public static Date parseDate(String text) throws ParseException {
        // A text with a time fails the whole-text check of the date pattern, and the reverse also
        // holds, so at most one pattern matches.
        Date date = parseStrict(text, DATE_TIME_PATTERN);
        if (date == null) {
            date = parseStrict(text, DATE_PATTERN);
        }
        if (date == null) {
            throw new ParseException("Unparseable date: " + text, 0);
        }
        return date;
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss"; a plain date is accepted as well.
     */
    public static Date parseDateTime(String text) throws ParseException {
        return parseDate(text);
    }

    /**
     * The day of a "yyyy-MM-dd" text; today when it cannot be read.
     */
    public static Calendar parseDay(String text) {
        // Unreadable text keeps the current date and time of day; a parsed plain date sits at
        // 00:00.
        Calendar calendar = Calendar.getInstance();
        Date date = parseStrict(text, DATE_PATTERN);
        if (date == null) {
            date = parseStrict(text, DATE_TIME_PATTERN);
        }
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * 00:00:00.000 of the calendar's day; the calendar itself is not changed.
     */
    public static Date getDayStart(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * 23:59:59.999 of the calendar's day; the calendar itself is not changed.
     */
    public static Date getDayEnd(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    public static Date startOfDay(Calendar calendar) {
        return getDayStart(calendar);
    }

    public static Date endOfDay(Calendar calendar) {
        return getDayEnd(calendar);
    }

    public static boolean isSameDay(long a, long b) {
        // Compares local calendar days, so 23:59 and 00:01 of the next day differ though they are
        // two minutes apart.
        return formatDate(a).equals(formatDate(b));
    }

    /**
     * Time of a track point: "08:30", "08:30-09:10" for a point that spans a period, with "MM-dd "
     * in front when it is not today.
     */
    public static String formatTrackTime(Context context, Track track) {
        if (track == null || track.getTime() == null) {
            return "";
        }
        long start = track.getTime().getTime();
        String text = format(start, "HH:mm");
        // An end time is shown only when it lies after the start.
        if (track.etime != null && track.etime.getTime() > start) {
            text = text + "-" + format(track.etime.getTime(), "HH:mm");
        }
        if (!isSameDay(start, System.currentTimeMillis())) {
            text = formatMonthDay(start) + " " + text;
        }
        return text;
    }

    public static String getTrackDescription(Context context, Track track) {
        return formatTrackTime(context, track);
    }

    /**
     * Oldest point first; points without a time go to the front.
     */
    public static void sortTracks(List tracks) {
        // Lists with 0 or 1 entries need no sort; null is ignored.
        if (tracks == null || tracks.size() < 2) {
            return;
        }
        Collections.sort(tracks, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Date t1 = ((Track) o1).getTime();
                Date t2 = ((Track) o2).getTime();
                if (t1 == null || t2 == null) {
                    // Null sorts before any time and two nulls are equal, so the order stays
                    // consistent for the sort.
                    return t1 == null ? (t2 == null ? 0 : -1) : 1;
                }
                return t1.compareTo(t2);
            }
        });
    }

    /**
     * Stores the time of an add request under its key (the QR code), until the device is added.
     */
    public static void saveTime(Context context, String key, long time) {
        if (key == null) {
            return;
        }
        // Stored as the decimal text of the milliseconds.
        SettingsStore.getInstance(context).putString(getTimeKey(key), String.valueOf(time));
    }

    private static String getTimeKey(String key) {
        // Hashing gives every QR text a key of fixed form; saveTime and processQrcode must build
        // it the same way.
        return "add_request_time_" + Md5Util.md5(key);
    }

    /**
     * The device added with this QR code (or number) is in the account now, so its pending add
     * request time is dropped.
     */
    public static void processQrcode(Context context, String qrcode) {
        if (qrcode != null) {
            // Only the pending time is removed; the QR text itself is not stored.
            SettingsStore.getInstance(context).removeKey(getTimeKey(qrcode));
        }
    }

    public static void saveQrcode(Context context, String qrcode) {
        processQrcode(context, qrcode);
    }

    // ------------------------------------------------------------------ do-not-disturb mask

    private static boolean isDndSlotSet(long[] mask, int slot) {
        int index = slot / DND_SLOTS_PER_LONG;
        int bit = slot % DND_SLOTS_PER_LONG;
        // Slots beyond the array count as unset, so a short mask reads as off there.
        return index < mask.length && (mask[index] & (1L << bit)) != 0;
    }

    /**
     * Turns a period (range[0] start, range[1] end, seconds of the day; an end not after the
     * start runs into the next day) into the three-long mask of ten-minute slots, slot 0 being
     * 00:00-00:10 in bit 0 of result[0]. False for an empty period or a result shorter than 3.
     */
    public static boolean encodeDontDisturb(int[] range, long[] result) {
        if (range == null || range.length < 2 || result == null || result.length < 3) {
            return false;
        }
        // Normalised into 0..86399 first, so -600 becomes 85800 (slot 143) and 86400 becomes 0.
        int begin = ((range[0] % 86400) + 86400) % 86400 / DND_SLOT_SECONDS;
        int end = ((range[1] % 86400) + 86400) % 86400 / DND_SLOT_SECONDS;
        // Times within the same ten minutes count as equal, and a whole-day period (0 to 86400)
        // cannot be set.
        if (begin == end) {
            return false;
        }
        // Cleared before setting bits, so old content of result does not mix in.
        result[0] = 0;
        result[1] = 0;
        result[2] = 0;
        // Wraps past slot 143. For example, 22:00 to 07:00 sets slots 132 to 143 and 0 to 41; the
        // end slot itself stays clear.
        for (int slot = begin; slot != end; slot = (slot + 1) % DND_SLOTS) {
            result[slot / DND_SLOTS_PER_LONG] |= 1L << (slot % DND_SLOTS_PER_LONG);
        }
        return true;
    }

    /**
     * The inverse of encodeDontDisturb for a mask holding one period: range gets its start and end
     * in seconds of the day. False when the mask is empty, full or not one period.
     */
    public static boolean decodeDontDisturb(int[] range, long[] mask) {
        if (range == null || range.length < 2 || mask == null || mask.length < 3) {
            return false;
        }
        int start = -1;
        int end = -1;
        int starts = 0;
        for (int slot = 0; slot < DND_SLOTS; slot++) {
            boolean set = isDndSlotSet(mask, slot);
            // The slot before 0 is 143, so a period across midnight counts as one start, not two.
            boolean prev = isDndSlotSet(mask, (slot + DND_SLOTS - 1) % DND_SLOTS);
            if (set && !prev) {
                start = slot;
                starts++;
            }
            if (!set && prev) {
                end = slot;
            }
        }
        // Zero starts means the mask is empty or full; more than one start means several periods.
        if (starts != 1 || end < 0) {
            return false;
        }
        // Slot starts in seconds: start 132 and end 42 give 79200 and 25200, that is 22:00 and
        // 07:00.
        range[0] = start * DND_SLOT_SECONDS;
        range[1] = end * DND_SLOT_SECONDS;
        return true;
    }

    // ------------------------------------------------------------------ names shown for a watch

    private static Context appContext(Context context) {
        // Falls back to the application context, so callers may pass null.
        return context != null ? context : WatchApplication.appContext;
    }

    /**
     * The kind of device of a watch (DeviceTypeHelper.getTypeName), as used in texts such as
     * "the [watch] of ...".
     */
    public static String getDeviceName(Context context, User user) {
        return DeviceTypeHelper.getTypeName(appContext(context), user);
    }

    /**
     * getDeviceName for the current watch.
     */
    public static String getDeviceName(Context context) {
        return getDeviceName(context, WatchApplication.getCurrentUser());
    }

    public static String getDeviceName() {
        return getDeviceName(WatchApplication.appContext);
    }

    public static String getDisplayName(Context context, User user) {
        return getDeviceName(context, user);
    }

    public static String getDisplayName(Context context) {
        return getDeviceName(context);
    }

    public static String getUserLabel(Context context, User user) {
        return getDeviceName(context, user);
    }

    public static String getDeviceLabel(Context context, User user) {
        return getDeviceName(context, user);
    }

    public static String getUserTitle(Context context, User user) {
        return getDeviceName(context, user);
    }

    public static String getUserDisplayName(Context context, User user) {
        return getDeviceName(context, user);
    }

    public static String getWatchName(Context context) {
        return getDeviceName(context);
    }

    public static String getFailureTip(Context context) {
        return getDeviceName(context);
    }

    public static String getAccountName(Context context) {
        return getDeviceName(context);
    }

    public static String getAppName(Context context) {
        return appContext(context).getString(R.string.app_name);
    }

    // ------------------------------------------------------------------ phone and app

    /**
     * Identifier of this phone sent with requests: the Android id.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            // Failures are logged and give an empty id, never null.
            id = Settings.Secure.getString(appContext(context).getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id == null ? "" : id;
    }

    /**
     * Session of the signed-in account (its qid); empty when signed out.
     */
    public static String getSessionId(Context context) {
        // An empty qid is how the signed-out state shows elsewhere in this class.
        String qid = WatchApplication.getPreferences().getQid();
        return qid == null ? "" : qid;
    }

    /**
     * The account holder's phone number.
     */
    public static String getPhoneNumber(Context context) {
        String phone = WatchApplication.getPreferences().getMyPhone();
        // Falls back to getTelNum when getMyPhone is empty; gives an empty text when both are
        // missing.
        if (TextUtils.isEmpty(phone)) {
            phone = WatchApplication.getPreferences().getTelNum();
        }
        return phone == null ? "" : phone;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "Manufacturer Model (Android x.y)".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * The phone as a JSON object text: model, os and app version; the start of the account's
     * extra settings after an account switch.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("model", Build.MODEL);
            json.put("os", Build.VERSION.RELEASE);
            json.put("app_ver", AppUtils.getVersionName(context));
            return json.toString();
        } catch (Exception e) {
            // Gives an empty JSON object when building fails, so callers always get JSON text.
            return "{}";
        }
    }

    /**
     * Phone details sent with feedback.
     */
    public static HashMap getDeviceParams(Context context, boolean planIsAdd) {
        HashMap params = new HashMap();
        params.put("model", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        params.put("app_ver", AppUtils.getVersionName(context));
        params.put("plan", planIsAdd ? "1" : "0");
        return params;
    }

    /**
     * Cell of the serving GSM network: count is the MCC, index the LAC, label the cell id; all 0
     * or empty when unknown.
     */
    public static StatusHolder getCellInfo(TelephonyManager telephonyManager) {
        StatusHolder holder = new StatusHolder();
        try {
            if (telephonyManager != null) {
                String operator = telephonyManager.getNetworkOperator();
                if (operator != null && operator.length() >= 3) {
                    // The network operator starts with the three-digit MCC, followed by the MNC.
                    holder.count = Integer.parseInt(operator.substring(0, 3));
                }
                Object location = telephonyManager.getCellLocation();
                if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsm = (GsmCellLocation) location;
                    // An unknown LAC or cell id comes as -1; they become 0 and an empty text.
                    holder.index = Math.max(0, gsm.getLac());
                    holder.label = gsm.getCid() > 0 ? String.valueOf(gsm.getCid()) : "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Value of the positioning frequency tip: the indoor positioning interval last reported with
     * the tracks ("m_t"), empty while none was reported.
     */
    public static String getFrequencyTipsValue() {
        Context context = WatchApplication.appContext;
        // The default of -1 marks that no value was stored.
        int value = context.getSharedPreferences("SettingInfo", Context.MODE_PRIVATE).getInt("track_t", -1);
        return value < 0 ? "" : String.valueOf(value);
    }

    /**
     * Opens the dialer with number filled in.
     */
    public static void callNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // ACTION_DIAL only fills in the number and needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Needed when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void callPhone(Activity activity, String number) {
        callNumber(activity, number);
    }

    /**
     * Shows a point in a map app. from may be null; false when no app can show it.
     */
    public static boolean startMapApp(Context context, AMapLocation from, AMapLocation to) {
        if (to == null) {
            return false;
        }
        String label = to.getPoiName();
        if (TextUtils.isEmpty(label)) {
            label = to.getRoad();
        }
        String point = to.getLatitude() + "," + to.getLongitude();
        // A geo URI with the point as the query and the label in parentheses:
        // "geo:LAT,LNG?q=LAT,LNG(label)".
        String uri = "geo:" + point + "?q=" + point + (TextUtils.isEmpty(label) ? "" : "(" + Uri.encode(label) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity would throw when no app handles the intent, hence the check.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean openMapApp(Context context, AMapLocation from, AMapLocation to) {
        return startMapApp(context, from, to);
    }

    /**
     * Settings shared by the app's web pages.
     */
    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Launch parameters opening the message page of the watch at message msgId.
     */
    public static LanchParamAbs createLaunchParam(User user, int msgId, int type) {
        if (user == null) {
            return null;
        }
        LanchParamAbs param = new LanchParamAbs();
        param.setLaunchType(2);
        param.putParam("uid", user.getId());
        String name = user.getNameMemo();
        param.putParam("userName", name == null ? "" : name);
        param.putParam("msg_id", Integer.valueOf(msgId));
        param.putParam("type", Integer.valueOf(type));
        return param;
    }

    /**
     * Shows the alarm dialog for an SOS or a lost Bluetooth link.
     */
    public static void submitEvent(Context context, PaymentEvent event) {
        if (event == null || event.user == null) {
            return;
        }
        Intent intent = new Intent(context, SosDialogActivity.class);
        // May be started from any context, including a service, hence the new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uid", event.user.getId());
        intent.putExtra("name", event.user.getNameMemo());
        intent.putExtra("time", event.time);
        intent.putExtra("msgType", event.msgType);
        intent.putExtra("type", event.type);
        intent.putExtra("id", event.id);
        intent.putExtra("other", event.address);
        intent.putExtra("sz", event.inSafeZone);
        intent.putExtra("lat", event.lat);
        intent.putExtra("lng", event.lng);
        intent.putExtra("rad", event.radius);
        intent.putExtra("isGps", event.isGps);
        context.startActivity(intent);
    }

    // ------------------------------------------------------------------ sign-in state

    /**
     * Signs the phone out: stops the push and Bluetooth services, removes notifications, forgets
     * the account's session and the current watch.
     */
    public static void logout(Context context) {
        // Uses the application context, since the services and the static state outlive the
        // caller.
        Context ctx = context.getApplicationContext();
        try {
            // Each stop runs in its own try, so one failure does not keep the rest of the sign-out
            // from running.
            PushService.stop(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BluetoothLeService.requestStop(ctx, "logout");
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
        SettingsStore2 prefs = WatchApplication.getPreferences();
        // the server ends the session (account/logout) off the main thread
        new Thread(new ScheduledStringTask(prefs.getAppToken(), prefs.getQid())).start();
        // The task above has already taken the token and qid, before these calls clear them.
        // Moving it below would send empty values.
        prefs.saveQid("");
        prefs.saveQ("");
        prefs.saveT("");
        prefs.saveAppToken("");
        WatchApplication.setCurrentUser(null);
        PushMessageSource.clear();
    }

    public static void clearLoginInfo(Context context) {
        logout(context);
    }

    /**
     * Before the login page is opened from another flow the old session is ended.
     */
    public static void prepareForLogin(Context context) {
        logout(context);
    }

    // ------------------------------------------------------------------ stored users

    public static void setDbHelper(MyDBHelper helper) {
        dbHelper = helper;
    }

    private static MyDBHelper getHelper(Context context) {
        if (dbHelper == null) {
            // Uses the application context, so the cached helper holds no activity.
            dbHelper = OpenHelperManager.getHelper(appContext(context).getApplicationContext(), MyDBHelper.class);
        }
        return dbHelper;
    }

    /**
     * The stored watch with this id, or null.
     */
    public static User loadUser(MyDBHelper helper, Context context, String id) {
        if (id == null) {
            return null;
        }
        try {
            MyDBHelper h = helper != null ? helper : getHelper(context);
            // queryForFirst gives null when no row matches; a database error is logged and also
            // gives null.
            return (User) h.getUserDao().queryBuilder().where().eq("id", id).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static User findUser(MyDBHelper helper, Context context, String id) {
        return loadUser(helper, context, id);
    }

    public static User getUser(MyDBHelper helper, Context context, String id) {
        return loadUser(helper, context, id);
    }

    /**
     * Writes user; with old (the stored copy) the values kept only on this phone are carried over:
     * the list position, the memo name of a watch the phone user renamed while not its admin, and
     * the account qid, QR code and short number when the new copy lacks them.
     */
    public static void saveUser(MyDBHelper helper, User user, User old) {
        if (user == null) {
            return;
        }
        if (old != null) {
            // Values kept only on this phone are copied from old before writing, so writing the
            // new copy does not lose them.
            user.setDeviceOrder(old.getDeviceOrder());
            // The memo name edited on this phone is kept only for a watch this account does not
            // administer.
            if (!user.isAdmin() && old.isHasEdit()) {
                user.setNameMemo(old.getNameMemo());
                user.setHasEdit(true);
            }
            if (TextUtils.isEmpty(user.getQid())) {
                user.setQid(old.getQid());
            }
            if (TextUtils.isEmpty(user.getQrcode())) {
                user.setQrcode(old.getQrcode());
            }
            // The short number is carried over only while the phone number is unchanged.
            if (TextUtils.isEmpty(user.getShortSimCard()) && TextUtils.equals(user.getPhone(), old.getPhone())) {
                user.setShortSimCard(old.getShortSimCard());
            }
        }
        // getHelper(null) falls back to the application context.
        MyDBHelper h = helper != null ? helper : getHelper(null);
        h.getUserDao().createOrUpdate(user);
    }

    public static void updateUser(MyDBHelper helper, User user, User old) {
        saveUser(helper, user, old);
    }

    /**
     * Stores the server's copy of a watch over the local one (which may be null).
     */
    public static void mergeUser(MyDBHelper helper, User serverUser, User localUser) {
        saveUser(helper, serverUser, localUser);
    }

    /**
     * Deletes the watch and everything stored for it (tracks, messages, timeline, cached data);
     * true when the watch itself was stored.
     */
    public static boolean removeUserFromDb(MyDBHelper helper, String id) {
        if (id == null) {
            return false;
        }
        MyDBHelper h = helper != null ? helper : getHelper(null);
        boolean removed = false;
        try {
            // The watch row goes first; the related tables are cleared even when no watch row
            // existed. An exception stops the remaining deletes, and the result still reflects
            // only the watch row.
            removed = h.getUserDao().deleteById(id) > 0;
            deleteByUid(h.getTrackDao(), id);
            deleteByUid(h.getPushMessageDao(), id);
            deleteByUid(h.getTimelineDao(), id);
            deleteByUid(h.getDeviceDataCacheDao(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return removed;
    }

    private static void deleteByUid(RuntimeExceptionDao dao, String uid) throws java.sql.SQLException {
        DeleteBuilder builder = dao.deleteBuilder();
        builder.where().eq("uid", uid);
        builder.delete();
    }

    public static boolean deleteDeviceRecord(MyDBHelper helper, String id) {
        return removeUserFromDb(helper, id);
    }

    public static void clearUserData(MyDBHelper helper, String id) {
        removeUserFromDb(helper, id);
    }

    /**
     * A watch with a Bluetooth address is monitored from now on and the Bluetooth service restarted.
     */
    public static void bindBtAddress(Context context, String deviceId, String btAddress) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(btAddress)) {
            return;
        }
        SettingsStore.getInstance(context).updateMonitorAutoConnect(deviceId, true);
        BluetoothLeService.launchAction(context, "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
    }

    /**
     * Forgets the Bluetooth state of a removed watch and stops monitoring it.
     */
    public static void clearDeviceBinding(Context context, String deviceId, String btAddress) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        SettingsStore store = SettingsStore.getInstance(context);
        store.removeBleConnected(deviceId);
        store.removeMonitorAutoConnect(deviceId);
        if (!TextUtils.isEmpty(btAddress)) {
            // The Bluetooth service is asked to stop only for a watch that had an address.
            BluetoothLeService.requestStop(context, deviceId);
        }
    }

    // ------------------------------------------------------------------ files and folders

    /**
     * The app's folder on external storage (its external files folder); without a context yet,
     * the same path built from the external storage root.
     */
    public static String getStoragePath() {
        File dir = null;
        Context context = WatchApplication.appContext;
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            // Used only when no context is set yet or both folders are unavailable.
            dir = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/com.qihoo360.antilostwatch.elder/files");
        }
        // Created on every call, so callers can write into it at once.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A path under the app's folder; name starts with "/".
     */
    public static String getStoragePath(String name) {
        // Plain concatenation: name "/log" gives "<folder>/log", while "log" would be glued onto
        // the folder name.
        return getStoragePath() + name;
    }

    /**
     * The app's folder with a trailing "/".
     */
    public static String getStorageDir() {
        return getStoragePath() + "/";
    }

    /**
     * A folder under the app's folder, created when missing, without a trailing "/".
     */
    public static String getAppDirPath(String name) {
        File dir = new File(getStoragePath(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Root for the map engine's files (MapsInitializer.sdcardDir).
     */
    public static String getSdcardDir() {
        return getStoragePath();
    }

    public static String getMapCacheDir() {
        return getSdcardDir();
    }

    /**
     * Where the offline maps are kept.
     */
    public static String getMapDir() {
        return getSdcardDir() + "/amap/mini_mapv3/";
    }

    /**
     * Folder for exported recordings, with a trailing "/".
     */
    public static String getExportDir() {
        return getAppDirPath("export") + "/";
    }

    /**
     * The temporary files cleared by "clear cache" (AppConstants.cacheDir).
     */
    public static String getCachePath() {
        return AppConstants.cacheDir;
    }

    /**
     * Copies every file and folder under src into dst.
     */
    public static void copyDirectory(String src, String dst) throws java.io.IOException {
        File source = new File(src);
        File target = new File(dst);
        if (!target.exists()) {
            target.mkdirs();
        }
        File[] children = source.listFiles();
        // Null when src is not a readable folder; then only dst is made.
        if (children == null) {
            return;
        }
        for (File child : children) {
            File dest = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child.getAbsolutePath(), dest.getAbsolutePath());
            } else {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(child);
                    // An existing file of the same name is overwritten. A failure ends the copy,
                    // and the files copied so far stay in place.
                    out = new FileOutputStream(dest);
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    try { if (in != null) in.close(); } catch (Exception e) { }
                    try { if (out != null) out.close(); } catch (Exception e) { }
                }
            }
        }
    }

    /**
     * Deletes a file or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        FileUtils.deleteFile(file);
    }

    /**
     * The file path behind a picked or captured image: the path of a file uri, or the media
     * store's data column of a content uri; null when unknown.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri without a scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                // Only the DATA column of the first row is read; the cursor is closed on every
                // path.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ numbers and text

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * "512B", "1.5KB", "12.3MB", "1.1GB".
     */
    public static String formatFileSize(long size) {
        // For example, 1023 gives "1023B", 1536 gives "1.5KB" and 1572864 gives "1.5MB".
        if (size < 1024) {
            return size + "B";
        }
        // DecimalFormat uses the default locale's symbols, so the decimal point may print as a
        // comma.
        DecimalFormat df = new DecimalFormat("0.#");
        double value = size / 1024.0;
        if (value < 1024) {
            return df.format(value) + "KB";
        }
        value /= 1024.0;
        if (value < 1024) {
            return df.format(value) + "MB";
        }
        return df.format(value / 1024.0) + "GB";
    }

    /**
     * At most one decimal and none for whole numbers: 7 gives "7", 42.37 gives "42.4".
     */
    public static String formatNumber(double value) {
        return new DecimalFormat("0.#").format(value);
    }

    /**
     * A distance in metres: "850m" below a kilometre, "1.2km" from there.
     */
    public static String formatDistance(Context context, long meters) {
        if (meters < 1000) {
            return meters + "m";
        }
        // For example, 1260 gives "1.3km" and exactly 1000 gives "1km".
        return formatNumber(meters / 1000.0) + "km";
    }

    public static String formatValue(Context context, long meters) {
        return formatDistance(context, meters);
    }

    /**
     * Keeps the first 3 and last 4 characters and puts maskChar over the rest ("138****5678");
     * texts of 7 characters or less keep only their first and last character.
     */
    public static String mask(String text, char maskChar) {
        if (text == null) {
            return "";
        }
        int length = text.length();
        // Texts of one or two characters are left unmasked.
        if (length <= 2) {
            return text;
        }
        // For example, "12345678" gives "123*5678" and "123456" gives "1****6".
        int head = length > 7 ? 3 : 1;
        int tail = length > 7 ? 4 : 1;
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < length - tail; i++) {
            sb.append(maskChar);
        }
        sb.append(text.substring(length - tail));
        return sb.toString();
    }

    public static String maskMiddle(String text, char maskChar) {
        return mask(text, maskChar);
    }

    public static String maskText(String text, char maskChar) {
        return mask(text, maskChar);
    }

    /**
     * text in the colour colorRes, optionally bold and underlined, and linked to url when url is
     * not empty.
     */
    public static SpannableStringBuilder buildSpannable(Context context, String text, boolean bold,
                                                        int colorRes, boolean underline, String url) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text == null ? "" : text);
        int length = ssb.length();
        if (length == 0) {
            return ssb;
        }
        // With EXCLUSIVE_EXCLUSIVE, text added later at either end does not take these spans.
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), 0, length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (underline) {
            ssb.setSpan(new UnderlineSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(url)) {
            ssb.setSpan(new URLSpan(url), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static SpannableStringBuilder colorText(Context context, String text, boolean bold,
                                                   int colorRes, boolean underline, String url) {
        return buildSpannable(context, text, bold, colorRes, underline, url);
    }

    public static SpannableStringBuilder buildColoredText(Context context, String text, boolean bold,
                                                          int colorRes, boolean underline, String url) {
        return buildSpannable(context, text, bold, colorRes, underline, url);
    }

    // ------------------------------------------------------------------ icons

    /**
     * Drawable of a family member's icon number 0 to 6 (relationship_type_0 to _6); other numbers
     * give icon 0.
     */
    public static int getIconResId(int icon) {
        switch (icon) {
            case 1:
                return R.drawable.relationship_type_1;
            case 2:
                return R.drawable.relationship_type_2;
            case 3:
                return R.drawable.relationship_type_3;
            case 4:
                return R.drawable.relationship_type_4;
            case 5:
                return R.drawable.relationship_type_5;
            case 6:
                return R.drawable.relationship_type_6;
            default:
                return R.drawable.relationship_type_0;
        }
    }

    /**
     * The icon number whose name (watch_contact_icon_name_N) is name; 0 when none is.
     */
    public static int getIconByName(Context context, String name) {
        if (name == null) {
            return 0;
        }
        int[] names = {R.string.watch_contact_icon_name_0, R.string.watch_contact_icon_name_1,
                R.string.watch_contact_icon_name_2, R.string.watch_contact_icon_name_3,
                R.string.watch_contact_icon_name_4, R.string.watch_contact_icon_name_5,
                R.string.watch_contact_icon_name_6};
        for (int i = 0; i < names.length; i++) {
            // Compares against localized strings, so the match follows the current language.
            if (name.equals(context.getString(names[i]))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Position of relationship among the offered ones (baby_relationship_0 to _5); 6, the
     * self-written one, for any other text.
     */
    public static int getRelationshipIndex(Context context, String relationship) {
        int[] titles = {R.string.baby_relationship_0, R.string.baby_relationship_1,
                R.string.baby_relationship_2, R.string.baby_relationship_3,
                R.string.baby_relationship_4, R.string.baby_relationship_5};
        if (relationship != null) {
            for (int i = 0; i < titles.length; i++) {
                if (relationship.equals(context.getString(titles[i]))) {
                    return i;
                }
            }
        }
        return 6;
    }

    /**
     * Big icon of relationship position index, as on the relationship page: positions 0 to 5 show
     * relationship_type_big_1 to _6, the self-written one relationship_type_big_0.
     */
    public static int getRelationshipIconRes(int index) {
        switch (index) {
            case 0:
                return R.drawable.relationship_type_big_1;
            case 1:
                return R.drawable.relationship_type_big_2;
            case 2:
                return R.drawable.relationship_type_big_3;
            case 3:
                return R.drawable.relationship_type_big_4;
            case 4:
                return R.drawable.relationship_type_big_5;
            case 5:
                return R.drawable.relationship_type_big_6;
            default:
                return R.drawable.relationship_type_big_0;
        }
    }

    /**
     * Icon of a safe zone by its label: 0 for a home ("家"), 2 for a school ("校"), 1 for any other.
     */
    public static int getIconIndex(Context context, String label) {
        if (label != null) {
            if (label.contains("家")) {
                return 0;
            }
            if (label.contains("校")) {
                return 2;
            }
        }
        return 1;
    }

    // ------------------------------------------------------------------ avatars and bitmaps

    /**
     * Picture shown while a watch has no head picture of its own: the girl's for gender 1.
     */
    static int getDefaultHeadRes(User user) {
        return (user != null && user.getGender() == 1) ? R.drawable.default_head_girl_big
                : R.drawable.default_head_big;
    }

    private static boolean hasHeadUrl(User user) {
        // Only http and https urls are loaded; any other value keeps the default picture.
        return user != null && user.getHeadIcon() != null
                && (user.getHeadIcon().startsWith("http://") || user.getHeadIcon().startsWith("https://"));
    }

    /**
     * Shows the watch's head picture in view: the default picture at once, then the picture at the
     * watch's head icon url once it is loaded. listener (may be null) hears the load as well.
     */
    public static void loadAvatar(Context context, User user, final ImageView view,
                                  final ImageLoader.ImageListener listener) {
        if (view != null) {
            // Set before loading so that a reused view does not show a previous watch's picture
            // while the load runs.
            view.setImageResource(getDefaultHeadRes(user));
        }
        if (!hasHeadUrl(user)) {
            return;
        }
        ImageCacheManager.getImageLoader(context).get(user.getHeadIcon(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                // The loader may answer at once with no bitmap while the request runs; the default
                // picture stays then.
                if (view != null && container.getBitmap() != null) {
                    view.setImageBitmap(container.getBitmap());
                }
                if (listener != null) {
                    listener.onResponse(container, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
    }

    public static void loadAvatarInto(Context context, User user, ImageView view,
                                      ImageLoader.ImageListener listener) {
        loadAvatar(context, user, view, listener);
    }

    public static void loadHeadIcon(Context context, User user, ImageView view,
                                    ImageLoader.ImageListener listener) {
        loadAvatar(context, user, view, listener);
    }

    public static void loadUserHead(Context context, User user, ImageView view,
                                    ImageLoader.ImageListener listener) {
        loadAvatar(context, user, view, listener);
    }

    public static void displayAvatar(Context context, User user, ImageView view,
                                     ImageLoader.ImageListener listener) {
        loadAvatar(context, user, view, listener);
    }

    /**
     * The watch's head picture as a bitmap: the cached copy of its head icon url when there is
     * one, else the picture defaultRes (or the default head picture when defaultRes is not
     * positive).
     */
    public static Bitmap getUserAvatar(Context context, User user, int defaultRes) {
        if (hasHeadUrl(user)) {
            // Reads the file cache only, not the in-memory one; no download is started.
            File cached = new File(BitmapUtils.getBitmapCachePath(context, user.getHeadIcon()));
            Bitmap bitmap = BitmapUtils.decodeFileWithRetry(cached);
            if (bitmap != null) {
                return bitmap;
            }
        }
        int res = defaultRes > 0 ? defaultRes : getDefaultHeadRes(user);
        return BitmapFactory.decodeResource(context.getResources(), res);
    }

    /**
     * Draws a view that is not on screen into a bitmap of its own measured size.
     */
    public static Bitmap viewToBitmap(View view) {
        // UNSPECIFIED lets the view take the size it wants; max(1) is used because createBitmap
        // rejects 0.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A picture given by a local address: a file path, a "file://" uri or a base64 "data:" uri;
     * null for anything else or when it cannot be decoded.
     */
    public static Bitmap getBitmap(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            if (url.startsWith("data:")) {
                // Everything after the first comma is taken as base64; the media type is not
                // checked.
                int comma = url.indexOf(',');
                if (comma < 0) {
                    return null;
                }
                byte[] data = Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            String path = url.startsWith("file://") ? url.substring(7) : url;
            return BitmapUtils.decodeFileWithRetry(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
