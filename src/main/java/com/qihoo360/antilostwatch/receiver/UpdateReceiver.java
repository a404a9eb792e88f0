/*
 * Drives update checks, update notices and installs by reacting to broadcasts. Each intent first
 * goes through handleAction, which handles this app's own update actions: scheduled checks, retry,
 * cancel, new-version display, the download dialog and errors. It then goes through
 * handleUpdateEvent, which turns external update events tagged with product elderguard into this
 * app's own broadcasts. Checks repeat through an AlarmManager alarm that fires ACTION_UPDATE_CHECK
 * every nine hours, using request code UPDATE so scheduling and cancelling address the same
 * PendingIntent. The hasUpdateNotice flag, set here and read by UpdateTimeoutTask three seconds
 * after a check ends, decides whether a no-new-version broadcast goes out.
 */
package com.qihoo360.antilostwatch.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.ui.activity.CustomDialogActivity;
import com.qihoo360.antilostwatch.update.ChannelUtil;
import com.qihoo360.antilostwatch.update.UpdateInfo;
import com.qihoo360.antilostwatch.update.UpdateManager;
import com.qihoo360.antilostwatch.update.UpdateUtil;

import java.util.Calendar;

public class UpdateReceiver extends BroadcastReceiver {

	/**
	 * Set true by an install or update notice and reset when a check ends; this state lives on
	 * this receiver instance.
	 */
	boolean hasUpdateNotice = false;
	/**
	 * Created lazily on the first elderguard event, on the thread that runs onReceive.
	 */
	private Handler updateHandler;

	private static final String ACTION_UPDATE_CHECK = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_CHECK";
	private static final String ACTION_UPDATE_HAS_NEW_VERSION = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_HAS_NEW_VERSION";
	private static final String ACTION_UPDATE_SHOW_DOWNLOAD = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_SHOW_DOWNLOAD";
	private static final String ACTION_UPDATE_ERROR = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_ERROR";
	private static final String ACTION_UPDATE_RETRY = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_RETRY";
	private static final String ACTION_UPDATE_CANCEL = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_CANCEL";
	private static final String ACTION_UPDATE_NO_NEW_VERSION = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_NO_NEW_VERSION";
	private static final String ACTION_DOWNLOAD_FINISH = "com.qihoo360.antilostwatch.elder.ACTION_DOWNLOAD_FINISH";
	private static final String ACTION_DOWNLOAD_UPDATE = "com.qihoo360.antilostwatch.elder.ACTION_DOWNLOAD_UPDATE";
	private static final String ACTION_DOWNLOAD_ERROR = "com.qihoo360.antilostwatch.elder.ACTION_DOWNLOAD_ERROR";

	/**
	 * Nine hours in milliseconds: 9 × 60 × 60 × 1000 = 32,400,000, which fits in an int.
	 */
	private static final int UPDATE_CHECK_PERIOD = 9 * 60 * 60 * 1000;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Both dispatchers see every intent, but their action strings don't overlap, so at most
		// one branch in total runs.
		handleAction(context, intent, action);
		handleUpdateEvent(context, intent, action);
	}

	private void handleUpdateEvent(final Context context, Intent intent, String action) {
		String product = intent.getStringExtra("product");
		// Events for any other product, or events without a product extra, are ignored.
		if (!"elderguard".equals(product)) {
			return;
		}
		if (updateHandler == null) {
			updateHandler = new Handler();
		}
		if ("com.qihoo.antivirus.update.action.UPDATE_CHECK_OVER_E".equals(action)) {
			WatchApplication.getPreferences().saveLastCheckTime(System.currentTimeMillis());
			hasUpdateNotice = false;
			// After a check ends, the code waits 3 s for a notice; if none sets hasUpdateNotice in
			// that time, UpdateTimeoutTask broadcasts that there is no new version.
			updateHandler.postDelayed(new UpdateTimeoutTask(this, context), 3000);
		} else if ("com.qihoo.antivirus.update.action.APP_PROGRESS_E".equals(action)) {
			long current = intent.getLongExtra("current", 0);
			long total = intent.getLongExtra("total", 0);
			// The longs are narrowed to int, so sizes above 2,147,483,647 wrap; total goes in as
			// the content length and current as the downloaded length.
			broadcastDownloadProgress(context, (int) total, (int) current);
		} else if ("com.qihoo.antivirus.update.action.UPDATE_OVER_E".equals(action)) {
			String path = intent.getStringExtra("app_path");
			// The downloaded path goes to onDownloadFinished, which installs the file only if it
			// holds this app's package.
			onDownloadFinished(context, path);
		} else if ("com.qihoo.antivirus.update.action.INSTALL_NOTICE_E".equals(action)) {
			// An install notice carries a local file path, while an update notice (below) carries
			// a size instead.
			WatchApplication.getPreferences().saveLastCheckTime(System.currentTimeMillis());
			hasUpdateNotice = true;
			String appDecription = intent.getStringExtra("app_desc");
			String appPath = intent.getStringExtra("app_path");
			String version = intent.getStringExtra("app_version");
			String force = intent.getStringExtra("force");
			UpdateInfo info = new UpdateInfo();
			info.setDescription(appDecription);
			info.setPath(appPath);
			info.setVersion(version);
			info.setForce(force);
			broadcastNewVersion(context, info);
		} else if ("com.qihoo.antivirus.update.action.UPDATE_NOTICE_E".equals(action)) {
			// The check time is saved and the flag set before broadcasting, so the pending timeout
			// task sends no no-new-version broadcast.
			WatchApplication.getPreferences().saveLastCheckTime(System.currentTimeMillis());
			hasUpdateNotice = true;
			String appDecription = intent.getStringExtra("app_desc");
			String appPath = intent.getStringExtra("app_size");
			String version = intent.getStringExtra("app_version");
			String force = intent.getStringExtra("force");
			UpdateInfo info = new UpdateInfo();
			info.setDescription(appDecription);
			// The app_size value is stored as the size; this notice sets no path.
			info.setSize(appPath);
			info.setVersion(version);
			info.setForce(force);
			broadcastNewVersion(context, info);
		} else if ("com.qihoo.antivirus.update.action.ERROR_E".equals(action)) {
			String error = intent.getStringExtra("error_code");
			// An error pushes the next check a full period ahead before reporting the failure.
			rescheduleUpdateCheck(context);
			sendUpdateError(context, -2);
		}

	}

	/**
	 * Sent as an ordered broadcast, so receivers get it one at a time by priority and any of them
	 * can abort it.
	 */
	final void sendNoNewVersion(Context context) {
		Intent noNewVersionIntent = new Intent(ACTION_UPDATE_NO_NEW_VERSION);
		context.sendOrderedBroadcast(noNewVersionIntent, null);
	}

	private void handleAction(Context context, Intent intent, String action) {
		if (ACTION_UPDATE_RETRY.equals(action)) {
			// Retry does not check now; it moves the next alarm nine hours from the current time.
			rescheduleUpdateCheck(context);
		} else if (ACTION_UPDATE_CANCEL.equals(action)) {
			clearUpdateNotifications(context);
		} else if (ACTION_UPDATE_CHECK.equals(action)) {
			// This is where the repeating alarm set by scheduleUpdateCheck lands.
			checkForUpdate(context);
		} else if (ACTION_UPDATE_HAS_NEW_VERSION.equals(action)) {
			// The info travels as a Serializable extra under apk_info, the same key
			// broadcastNewVersion writes.
			UpdateInfo info = (UpdateInfo) intent.getSerializableExtra("apk_info");
			showUpdateChoice(context, info);
		} else if (ACTION_UPDATE_SHOW_DOWNLOAD.equals(action)) {
			Intent dialogIntent = new Intent(context, CustomDialogActivity.class);
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialogIntent.putExtra("type", 0);
			context.startActivity(dialogIntent);
		} else if (ACTION_UPDATE_ERROR.equals(action)) {
			// ACTION_UPDATE_ERROR is re-sent as an unordered ACTION_DOWNLOAD_ERROR carrying the
			// check-network message.
			Intent errorIntent = new Intent(ACTION_DOWNLOAD_ERROR);
			errorIntent.putExtra("error_msg", context.getString(R.string.update_content_error_check_net));
			context.sendBroadcast(errorIntent);
		}
	}

	private void showUpdateChoice(Context context, UpdateInfo info) {
		// A foreground app gets the dialog at once; otherwise a tappable notification opens the
		// same dialog.
		if (AppUtils.isAppInForeground(context)) {
			showUpdateDialog(context, info);
		} else {
			showUpdateNotification(context, info);
		}
	}

	private void checkForUpdate(final Context context) {
		SettingsStore settings = SettingsStore.getInstance(context);
		// When scheduleAutoUpdate returns false, the alarm is replaced so the next check is nine
		// hours from now; when it returns true, the existing schedule is kept.
		if (!UpdateUtil.scheduleAutoUpdate(context, settings, 2)) {
			cancelUpdateCheck(context);
			long nextTimeMillis = Calendar.getInstance().getTimeInMillis();
			nextTimeMillis += UPDATE_CHECK_PERIOD;
			scheduleUpdateCheck(context, nextTimeMillis);
		}
	}

	private void broadcastNewVersion(Context context, UpdateInfo info) {
		Intent newVersionIntent = new Intent(ACTION_UPDATE_HAS_NEW_VERSION);
		newVersionIntent.putExtra("apk_info", info);
		// Ordered, like the no-new-version broadcast; ACTION_UPDATE_HAS_NEW_VERSION is handled by
		// handleAction above.
		context.sendOrderedBroadcast(newVersionIntent, null);
	}

	private void broadcastDownloadProgress(Context context, int contentLength, int downloadLength) {
		Intent newVersionIntent = new Intent(ACTION_DOWNLOAD_UPDATE);
		newVersionIntent.putExtra("content_length", contentLength);
		newVersionIntent.putExtra("download_length", downloadLength);
		context.sendBroadcast(newVersionIntent);
	}

	private void showUpdateNotification(Context context, UpdateInfo info) {
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		// Tapping the notification dismisses it, and sound is added only when CommonUtils reports
		// the device is not muted.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (!CommonUtils.isMuted()) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		notification.when = System.currentTimeMillis();
		Intent dialogIntent = new Intent(context, CustomDialogActivity.class);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.putExtra("type", 1);
		dialogIntent.putExtra("force", info.getForce());
		dialogIntent.putExtra("size", info.getSize());
		dialogIntent.putExtra("path", info.getPath());
		dialogIntent.putExtra("version", info.getVersion());
		dialogIntent.putExtra("description", info.getDescription());
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Any earlier update-error notification is removed before the choice notification is
		// posted.
		nm.cancel(UPDATE_ERROR);
		// Request code CHOOSE_UPDATE with FLAG_UPDATE_CURRENT means a newer notice replaces the
		// extras of the existing pending intent instead of adding another one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, CHOOSE_UPDATE, dialogIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, context.getText(R.string.app_name),
				context.getText(R.string.update_notify_content), pendingIntent);
		// Uses notification id CHOOSE_UPDATE, which clearUpdateNotifications cancels.
		nm.notify(CHOOSE_UPDATE, notification);
	}

	private void showUpdateDialog(Context context, UpdateInfo info) {
		// Only a forced update (force == 1) saves its details, along with the installed version
		// name, to preferences before the dialog opens.
		if (info.getForce() == 1) {
			WatchApplication.getPreferences().saveUpdateOldVersion(AppUtils.getVersionName(context));
			WatchApplication.getPreferences().saveUpdateVersion(info.getVersion());
			WatchApplication.getPreferences().saveUpdateSize(info.getSize());
			WatchApplication.getPreferences().saveUpdateForce(info.getForce());
			WatchApplication.getPreferences().saveUpdateDescription(info.getDescription());
		}
		Intent intent = new Intent(context, CustomDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Same extras as the notification's pending intent, so the dialog looks the same whichever
		// path opened it.
		intent.putExtra("type", 1);
		intent.putExtra("force", info.getForce());
		intent.putExtra("size", info.getSize());
		intent.putExtra("path", info.getPath());
		intent.putExtra("version", info.getVersion());
		intent.putExtra("description", info.getDescription());
		context.startActivity(intent);
	}

	private void clearUpdateNotifications(Context context) {
		// Marks no update as in progress and removes both update notifications, using the
		// application context's notification service.
		UpdateManager.updating = false;
		NotificationManager nm = (NotificationManager) WatchApplication.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(UPDATE_ERROR);
		nm.cancel(CHOOSE_UPDATE);

	}

	private void sendUpdateError(Context context, int type) {
		// Clears notifications first, then picks the download-error or the check-error broadcast
		// from UpdateManager.updating.
		clearUpdateNotifications(context);
		if (UpdateManager.updating) {
			Intent errorIntent = new Intent(ACTION_DOWNLOAD_ERROR);
			errorIntent.putExtra("error_msg", context.getString(R.string.update_content_error_download_net));
			context.sendOrderedBroadcast(errorIntent, null);
		} else {
			Intent errorIntent = new Intent(ACTION_UPDATE_ERROR);
			errorIntent.putExtra("error_msg", context.getString(R.string.update_content_error_check_net));
			context.sendOrderedBroadcast(errorIntent, null);
		}
	}

	/**
	 * UPDATE_ERROR and CHOOSE_UPDATE are notification ids, and CHOOSE_UPDATE is also the pending
	 * activity's request code; UPDATE is the request code of the alarm's broadcast.
	 */
	private static final int UPDATE_ERROR = 1000;
	private static final int CHOOSE_UPDATE = 1001;

	private static final int UPDATE = 1002;

	private void onDownloadFinished(Context context, String filePath) {
		// Notifications are cleared even when the file turns out not to be installable.
		clearUpdateNotifications(context);

		// Only an archive whose package name equals this app's is installed and followed by
		// ACTION_DOWNLOAD_FINISH; otherwise nothing is broadcast.
		if (!isOwnPackageArchive(context, filePath)) {
			return;
		}
		ChannelUtil.installApk(context, filePath);
		Intent downloadIntent = new Intent(ACTION_DOWNLOAD_FINISH);
		context.sendBroadcast(downloadIntent);
	}

	/**
	 * A null or empty path returns false, and so does an archive the package manager can't parse,
	 * which yields null.
	 */
	private static boolean isOwnPackageArchive(Context context, String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return false;
		}
		PackageInfo archiveInfo = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
		return archiveInfo != null && context.getPackageName().equals(archiveInfo.packageName);
	}

	/**
	 * Example: at current time T, the alarm is cancelled and set again to first fire at T +
	 * 32,400,000 ms.
	 */
	private void rescheduleUpdateCheck(Context context) {
		long nextTimeMillis = System.currentTimeMillis();
		nextTimeMillis += UPDATE_CHECK_PERIOD;
		cancelUpdateCheck(context);
		scheduleUpdateCheck(context, nextTimeMillis);
	}

	/**
	 * RTC_WAKEUP fires at wall-clock time even if the device sleeps, first at the given time and
	 * then every nine hours, matching UPDATE_CHECK_PERIOD.
	 */
	public static void scheduleUpdateCheck(Context context, long time) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_UPDATE_CHECK);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, UPDATE, intent, 0);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_HOUR * 9, alarmIntent);
	}

	/**
	 * Rebuilds a PendingIntent with the same action and request code UPDATE as
	 * scheduleUpdateCheck, so AlarmManager.cancel matches the scheduled alarm.
	 */
	public static void cancelUpdateCheck(Context context) {
		Intent intent = new Intent(ACTION_UPDATE_CHECK);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, UPDATE, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent);
	}
}
