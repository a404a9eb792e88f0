/*
 * Decides when to warn users that their paid service is ending, and records when each user was
 * last warned. The end date stored as a string on User is parsed to local midnight, compared with
 * today's midnight in whole days, and mapped to a status code: -1, 20000, 10, 5, 1 or 0. The
 * status predicates combine that code with isCheckDue, which allows a new prompt only twelve hours
 * after the time saved by saveCheckTime. Those times live in one JSON object in SettingsStore,
 * keyed by the MD5 of the user id. The class also builds the service-stop dialog and picks a
 * prompt state from the top of the activity stack.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.Md5Util;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.BaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.HomeActivity;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is created by getInstance, and most instance methods are synchronized on it,
 * so reads and writes of the stored JSON do not interleave.
 */
public class ServiceExpiryManager {

    private Context context = null;

    private static ServiceExpiryManager instance = null;
    
    private MyDBHelper dbHelper = null;

    private ServiceExpiryManager(Context context) {
        // Keeps the application context, so the instance does not hold on to the activity it was
        // created from.
        this.context = context.getApplicationContext();
        dbHelper = WatchApplication.getPreferences().getDbHelper();
    }

    /**
     * 根据当前栈顶界面返回支付提示状态
     */
    public static int getPayState(Context context, int tryUseCount) {
        int payState;
        List activities = WatchApplication.getActivityStack();
        // An empty activity stack gives state 5, the same result as the home screen with prompts
        // off and fewer than ten tries.
        if (activities.size() == 0) {
            payState = 5;
        } else {
            // Only the top of the stack is checked, and the cast requires every entry to be a
            // BaseUIActivity.
            BaseUIActivity topActivity = (BaseUIActivity) activities.get(activities.size() - 1);
            if (topActivity == null) {
                payState = 3;
            } else if (topActivity instanceof HomeActivity) {
                // On the home screen, state 1 is returned when prompts are enabled or tryUseCount
                // has reached 10. For example, with prompts off, 9 tries gives 5 and 10 tries
                // gives 1.
                if (CommonUtils.isPromptEnabled(context)) {
                    payState = 1;
                } else if (tryUseCount >= 10) {
                    payState = 1;
                } else {
                    payState = 5;
                }
            } else if (topActivity.getClass().getName().startsWith(
                    "com.qihoo360.antilostwatch.ui.activity.payment")) {
                // An activity in the payment package gives state 3, the same as a null top entry.
                // Every other activity gives 2.
                payState = 3;
            } else {
                payState = 2;
            }
        }
        
        return payState;
    }

    public static ServiceExpiryManager getInstance(Context context) {
        // Created lazily without a lock. Once the instance exists, the context passed on later
        // calls is ignored.
        if (instance == null) {
            instance = new ServiceExpiryManager(context);
        }
        return instance;
    }
    
    private synchronized String getStoredServiceJson() {
        SettingsStore store = SettingsStore.getInstance(context);
        // Returns the raw JSON string of saved check times, which may be empty before anything has
        // been saved.
        return store.getPayLastestWarningTimestamps();
    }

    static void openChargePage(Activity activity) {
        // Opens the charge URL with whatever app handles VIEW. Any exception, such as no app to
        // handle it, is caught and nothing is shown.
        try {
            Uri uri = Uri.parse("http://service.example/charge/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    public static void showServiceStopDialog(Activity activity) {
        try {
            // A finishing activity gets no dialog.
            if (!activity.isFinishing()) {
                CustomDialog customDialog = new CustomDialog(activity);
                customDialog.setTitle(R.string.service_stop_warning_tititle);
                customDialog.setMessage(R.string.service_stop_warning_msg_stoped_add);
                // Cancel only dismisses the dialog. The positive button dismisses it and then
                // opens the charge page.
                customDialog.setNegativeButton(R.string.cancel,
                        new DismissDialogListener(customDialog), R.style.dialog_button_default);
                customDialog.setPositiveButton(
                        R.string.charge_titlebar_text,
                        new ChargeDialogListener(customDialog, activity),
                        R.style.dialog_button_default);
                customDialog.show();
            }
        } catch (Exception e) {
        	// Any exception while building or showing the dialog falls back to this toast.
        	ToastUtil.showToastById(activity, R.string.start_browser_failed);
        }
    }
    
    private synchronized void saveTimestamp(String key, long time) {
        // This is a read-modify-write of the whole JSON: the stored object is loaded, this user's
        // entry is replaced, and the full string is written back.
        String result = getStoredServiceJson();
        JSONObject json = null;
        // Keys are the MD5 of the user id, matching the lookup in getSavedTime.
        key = Md5Util.md5(key);
        try {
            if (TextUtils.isEmpty(result)) {
                json = new JSONObject();
                json.put(key, time);
            } else {
                json = new JSONObject(result);
                json.put(key, time);
            }
        } catch (JSONException e) {
            // If the stored JSON cannot be parsed, it is replaced by an object holding only this
            // entry, which drops every other user's saved time.
            json = new JSONObject();
            try {
                json.put(key, time);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        SettingsStore store = SettingsStore.getInstance(context);
        store.setPayLastestWarningTimestamps(json.toString());
    }

    /**
     * 获取今天零点的毫秒数。
     */
    private long getTodayMillis() throws ParseException {
        
        Calendar c = Calendar.getInstance();
        
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(c.get(Calendar.YEAR)).append("-");
        // Calendar.MONTH is zero-based, hence the +1: March, held as 2, is written as 3.
        sBuffer.append(c.get(Calendar.MONTH) + 1).append("-");
        sBuffer.append(c.get(Calendar.DAY_OF_MONTH));

        // The string contains '-', so parseDateToMillis uses yyyy-MM-dd and returns local midnight
        // of today.
        return parseDateToMillis(sBuffer.toString());
    }

    /**
     * 根据服务截止时间获取到期状态
     */
    public synchronized int getDaysRemaining(long serviceEndMillis) {
        try {

            long endMillis = serviceEndMillis;
            long startMillis = getTodayMillis();

            return getStatusCode(endMillis, startMillis);
        } catch (Exception e) {
        }
        // If today's date cannot be parsed, -1 is returned, the same code as more than twenty days
        // left.
        return -1;
    }

    /**
     * 根据服务截止时间与当前时间相差的天数返回到期状态码。
     */
    public synchronized int getStatusCode(long endMillis, long startMillis) {
        int sub = getDayDiff(startMillis, endMillis);
        // Example: an end date 7 days ahead gives 10, 3 days ahead gives 5, today gives 1 and
        // yesterday gives 0. A gap of 11 to 20 days gives 20000, and more than 20 gives -1.
        if (sub > 20) {
            return -1;
        } else if (sub > 10) {
            return 20000;
        } else if (sub > 5) {
            return 10;
        } else if (sub >= 1) {
            return 5;
        } else if (sub >= 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 根据id查询用户
     */
    public synchronized User queryUser(String id){
    	// The id is turned into a string and matched on the id column. The first match is
    	// returned, or null when there is none.
    	List<User> list = dbHelper.getUserDao().queryForEq("id", ""+id);
    	User user = null;
    	if(list == null || list.size() == 0){
    		return null;
    	}else{
    		user = list.get(0);
    	}
    	return user;
    }
    
    /**
     * 更新服务截止时间
     */
    public synchronized void updateServiceEnd(String uid, String serviceEnd){
    	User user = queryUser(uid);
    	// Unknown uids are ignored. Otherwise the new end string is written through
    	// CommonUtils.updateUser.
    	if(user != null){
    		user.setServEnd(serviceEnd);
    		CommonUtils.updateUser(dbHelper,user,null);
    	}
    }
    
    /**
     * 距上次查看超过十二小时返回true；若记录的时间晚于当前时间，则改记为当前时间
     */
    public synchronized boolean isCheckDue(User user) {
        // A user with no saved time gets 0, so the difference is large and the check is due.
        long savedTime = getSavedTime(user.getId());

        long currentTimestamp = System.currentTimeMillis();
        long subMilisecondes = currentTimestamp - savedTime;
        
        // Twelve hours is 43,200,000 ms. A difference of exactly that counts as due.
        if (subMilisecondes >= 12L * 60 * 60 * 1000) {
            return true;
        } else if (subMilisecondes < 0) {
            // A saved time later than now is reset to now, and this call still returns false.
            saveCheckTime(user,currentTimestamp);
        }

        return false;
    }

    /**
     * 计算从startMillis到endMillis相差的天数（向上取整）
     */
    public synchronized int getDayDiff(long startMillis, long endMillis) {
        // Example: an end 36 hours after the start is 1.5 days, which rounds up to 2. An end 12
        // hours before the start is -0.5, which ceil turns into 0.
        double daymilis = 24 * 60 * 60 * 1000.0;

        double subMilis = (endMillis - startMillis);
        double diff = subMilis / daymilis;
        int sub = (int) Math.ceil(diff);
        return sub;
    }

    /**
     * 获取服务状态,Integer.MAX_VALUE属于非法数据
     */
    public synchronized int getUserStatus(User user) {
        try {
        	
            // If the end date cannot be parsed, Integer.MAX_VALUE is returned. That value matches
            // no status code, so isExpired and the other equality checks are false, while
            // shouldShowPrompt still goes on to isCheckDue.
            long currentTimestamp = getServiceEndMillis(user);

            return getDaysRemaining(currentTimestamp);

        } catch (Exception e) {

        }
        return Integer.MAX_VALUE;
    }

    public synchronized int getUserStatusAt(User user, long todayMillis) {
        try {
            // Unlike getUserStatus, this returns the raw day count from todayMillis, not a status
            // code. An end two days after todayMillis gives 2.
            long currentTimestamp = getServiceEndMillis(user);

            return getDayDiff(todayMillis, currentTimestamp);
        } catch (Exception e) {

        }
        return Integer.MAX_VALUE;
    }
    
    
    public synchronized long getSavedTime(String uid) {
        // Returns 0 when nothing is stored, when the key is missing or null, or when the JSON
        // cannot be parsed.
        long savedTime = 0L;
        String result = getStoredServiceJson();
        if (!TextUtils.isEmpty(result)) {
            try {
                uid = Md5Util.md5(uid);
                JSONObject json = new JSONObject(result);
                if (!json.isNull(uid)) {
                    savedTime = json.getLong(uid);
                }
            } catch (JSONException e) {
            }
        }
        return savedTime;
    }

    public synchronized long parseDateToMillis(String serviceEnd)
            throws ParseException {
        if (TextUtils.isEmpty(serviceEnd)) {
            // An empty end date is treated as Long.MAX_VALUE. The day count then saturates to
            // Integer.MAX_VALUE, which getStatusCode maps to -1.
            return Long.MAX_VALUE;
        }
        DateFormat df = null;
        // The format is chosen by the separator: strings containing '-' use yyyy-MM-dd, and all
        // others use yyyy/MM/dd. The result is midnight in the default time zone.
        if (serviceEnd.contains("-")) {
            df = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            df = new SimpleDateFormat("yyyy/MM/dd");
        }
        Date date = df.parse(serviceEnd);
        return date.getTime();
    }

    /**
     * 状态不为-1和20000，且超过十二小时没查看充值状态才会返回true
     */
    public synchronized boolean shouldShowPrompt(User user) {
        if (user == null) {
            return false;
        }
        int status = getUserStatus(user);
        // Codes -1 and 20000 mean more than ten days are left, so there is no prompt. Codes 10, 5,
        // 1 and 0 go on to the twelve-hour check.
        if (status == -1 || status == 20000 ) {
            return false;
        }

        return isCheckDue(user);
    }

    /**
     * 剩余天数超过二十天时返回true
     */
    public synchronized boolean isExpired(User user) {
        // Also true when the user has no end date, because an empty date maps to -1.
        return getUserStatus(user) == -1;
    }
    
    public synchronized boolean isExpiringToday(User user){
        // Status 0 means the end date is before today. This also requires the twelve-hour check to
        // be due.
        return getUserStatus(user) == 0 && isCheckDue(user);
    }

    /**
     * 剩余天数在十一到二十天之间，且超过十二小时没查看时返回true
     */
    public synchronized boolean isLongExpired(User user) {
        return getUserStatus(user) == 20000 && isCheckDue(user);
    }
    
    public synchronized boolean isWarningDue(User user){
        // Status 10 means six to ten days are left.
        return getUserStatus(user) == 10 && isCheckDue(user);
    }
    
    public synchronized boolean isFiveDaysLeft(User user){
        // Status 5 means one to five days are left.
        return getUserStatus(user) == 5 && isCheckDue(user);
    }
    
    public synchronized boolean isOneDayLeft(User user){
        // Status 1 means the end date is today.
        return getUserStatus(user) == 1 && isCheckDue(user);
    }

    /**
     * 返回用户服务的截止时间
     */
    public synchronized String getServiceEnd(User user) {
        return user.getServEnd();
    }

    /**
     * 返回用户截止日期距离今天的天数
     */
    public synchronized int getRemainingDays(User user) {
        try {
            // Returns Integer.MAX_VALUE when today's date or the end date cannot be parsed.
            return getUserStatusAt(user, getTodayMillis());
        } catch (Exception e) {

        }
        return Integer.MAX_VALUE;
    }

    /**
     * 获取服务过期的时间戳信息
     */
    public synchronized long getServiceEndMillis(User user) throws ParseException {
        long milis = parseDateToMillis(getServiceEnd(user));
        return milis;
    }

    /**
     * 保存当前次查看充值账单的时间
     */
    public synchronized void saveCheckTime(User user, long lastSeenPaymentTimestamp) {
        // Null users are ignored. The time saved here is what isCheckDue measures the twelve hours
        // from.
        if(user != null){
            saveTimestamp(user.getId(), lastSeenPaymentTimestamp);
        }
    }

}
