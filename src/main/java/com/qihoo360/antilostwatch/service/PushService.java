/*
 * Runs as a sticky Android service that, while a login qid exists, keeps a push connection, a
 * repeating five-minute alarm and a screen on/off receiver alive, and routes incoming push
 * messages. Messages reach it by two paths: the a(String, List) callback, or a pulled message list
 * passed to handleMessageList. Both paths end in dispatchPushBatch, which switches on msg_type,
 * writes new rows through ORMLite DAOs, and posts UI-facing work to msgHandler as Message "what"
 * codes for the installed callback. onStartCommand is the control entry point; the static start,
 * stop, check and notifyNetworkChanged helpers send it actions, and a missing qid tears everything
 * down. State shared across paths includes the stored max push id, wifiBssid, retryCount and
 * lastCheckTime.
 */
package com.qihoo360.antilostwatch.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.WifiAssistRequest;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.PushMsgDevice;
import com.qihoo360.antilostwatch.dao.model.PushMsgWatchContact;
import com.qihoo360.antilostwatch.dao.model.RealTimeTrack;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.event.DataChangeEvent;
import com.qihoo360.antilostwatch.event.DataObservable;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.RequestExecutor;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.ConnectionObservable;
import com.qihoo360.antilostwatch.manager.DisplayState;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.Logger;
import com.qihoo360.antilostwatch.manager.PaymentEvent;
import com.qihoo360.antilostwatch.manager.PushMessageSource;
import com.qihoo360.antilostwatch.manager.QidObservable;
import com.qihoo360.antilostwatch.manager.ResultHolder;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.TrackObservable;
import com.qihoo360.antilostwatch.manager.VoiceMessageUtil;
import com.qihoo360.antilostwatch.ui.activity.CustomDialogActivity;
import com.qihoo360.antilostwatch.ui.activity.balance.BalanceDialogActivity;
import com.qihoo360.antilostwatch.ui.activity.history.events.NewMessageRequest;
import com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager;

import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the three a(...) callbacks of com.qihoo.a.b. Each one either parses and dispatches a
 * batch or posts a Message code to msgHandler; none does heavier work inline.
 */
public class PushService extends Service implements com.qihoo.a.b {

	private static final String TAG = "PushService";
	/**
	 * onStartCommand compares intent actions against these four strings. scheduleAlarm and
	 * cancelAlarm both rebuild the ACTION_CHECK intent, so their PendingIntents match each other.
	 */
	private static final String ACTION_CHECK = "com.qihoo360.antilostwatch.elder.pushservice.ACTION_CHECK";
	private static final String ACTION_START = "com.qihoo360.antilostwatch.elder.pushservice.ACTION_START";
	private static final String ACTION_STOP = "com.qihoo360.antilostwatch.elder.pushservice.ACTION_STOP";
	private static final String ACTION_NETWORK_CHANGED = "com.qihoo360.antilostwatch.elder.pushservice.ACTION_NETWORK_CHANGED";
	private MyDBHelper dbHelper = null;
	private NotificationManager notificationManager;
	private CallbackHandler msgHandler = null;
	private SettingsStore settings;
	/**
	 * Starts true; handlePushMessage passes its value into notifications and into PaymentEvent.
	 */
	AtomicBoolean online = new AtomicBoolean(true);
	/**
	 * Set true in onDestroy just before message 4 is posted, and exposed through isDestroyed.
	 */
	private boolean destroyed = false;
	/**
	 * Started in onCreate and quit in onDestroy. setWatchBssid asks it to locate, and
	 * dispatchLocation cancels its alarm once a fix arrives.
	 */
	private WorkerThread locationClient;
	/**
	 * Holds the BSSID from the last wifi network-change intent. checkWifiAndLocate compares it
	 * with the current connection, then resets it to "".
	 */
	private String wifiBssid = "";
	/**
	 * Created lazily by getExecutor and shut down in onDestroy. uploadWifiScan refuses to send
	 * once it is null or shut down.
	 */
	private ExecutorService executor = null;
	private com.qihoo.a.c pushClient;
	/**
	 * Registered in startMonitoring for screen on and off, and unregistered in cleanup.
	 */
	private BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	/**
	 * Caps retryConnect at two reconnect attempts until fetchMessagesIfIdle resets retryCount to
	 * zero.
	 */
	private static final int MAX_RETRY_COUNT = 2;
	/**
	 * 5 * 60 * 1000 = 300000 ms. This value is both the first delay and the repeat period of the
	 * ACTION_CHECK alarm.
	 */
	private static final long ALARM_INTERVAL = 5 * 60 * 1000;
	private AtomicInteger retryCount = new AtomicInteger(0);
	/**
	 * Wall-clock time of the last fetch that actually started; fetchMessagesIfIdle uses it to
	 * enforce a 180-second gap.
	 */
	private long lastCheckTime = 0;
	private AsyncRequestTask fetchTask = null;
	/**
	 * Sent as max_len, capping how many entries one pull may return.
	 */
	private static final int MESSAGE_LIST_LENGTH = 200;
	/**
	 * Installed on msgHandler in onCreate; it receives every Message code this class posts.
	 */
	private Handler.Callback callback = new PushServiceHandlerCallback(this);
	private String logPath = EnvUtil.getLogDir() + "push_service_log.txt";

	/**
	 * Keeps input order. Any item whose a() string fails to parse is dropped, so one bad entry
	 * does not lose the rest of the batch.
	 */
	private List<ExtraFields> parseMessages(List<com.qihoo.a.a.b> qihooMessageList) {
		List<ExtraFields> messageList = new ArrayList<ExtraFields>();
		for( com.qihoo.a.a.b message : qihooMessageList){
			try {
				ExtraFields fields = VoiceMessageUtil.parseVoiceMessage(message.a());
				messageList.add(fields);
			} catch (Exception e) {
				//abandon this message
			}
		}
		return messageList;
	}

	/**
	 * Handles a pulled message list. message_list is an object whose values are arrays of message
	 * strings. Every array is flattened into one list and sorted, and the largest id is cached so
	 * the next fetchMessages resumes from it. The batch then takes the same dispatchPushBatch path
	 * as live pushes. Any exception, including bad JSON or one unparsable entry, discards the
	 * whole batch without a trace.
	 */
	void handleMessageList(int seq, String message) {
		try {
			JSONObject messageObj = new JSONObject(message);
			// A missing retcode defaults to 1, so a response without it counts as failure and
			// nothing is dispatched.
			int retcode = messageObj.optInt("retcode", 1);
			int errcode = messageObj.optInt("errcode", -1);
			if (retcode == 0) {//globally success
				JSONObject messageList = messageObj.optJSONObject("message_list");
				if (messageList != null) {
					List<ExtraFields> messages = new ArrayList<ExtraFields>();
					Iterator<?> keys =  messageList.keys();
					while(keys.hasNext()) {
						Object object = keys.next();
						// Keys whose value is not an array return null here and are skipped.
						JSONArray jsonArray = messageList.optJSONArray(object.toString());
						if( jsonArray != null ) {//not null
							for(int i = 0; i < jsonArray.length(); i++){
								String content = jsonArray.getString(i);
								// Unlike parseMessages, a single entry that fails here throws out
								// the whole pulled batch through the outer catch.
								ExtraFields fields =VoiceMessageUtil.parseVoiceMessage(content);
								messages.add(fields);
							}
						}
					}
					Collections.sort(messages, new ItemIdComparator(this));
					// The last entry has the largest id. An empty message_list throws here, and
					// the outer catch drops the (empty) batch.
					CacheUtil.updateUserNewMaxId(messages.get(messages.size() - 1).getPushMessage().getId());
					logPush("【push推送】 拉消息 " + message);
					dispatchPushBatch(messages);
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Does nothing while no login qid is stored. Otherwise onStartCommand receives ACTION_START
	 * and runs startMonitoring.
	 */
	public static void start(Context context) {
		// when user is logged in, it has qid
		if (!TextUtils.isEmpty(EnvUtil.getLoginQid(context))) {
			Intent intent = new Intent(context, PushService.class);
			intent.setAction(ACTION_START);
			context.startService(intent);
		}
	}

	/**
	 * Sends no "mac" extra. setWatchBssid therefore sees a null BSSID and skips locating, so the
	 * only effect is checkPushClient.
	 */
	public static void notifyNetworkChanged(Context context, boolean isConnected) {
		// when user is logged in, it has qid
		if (!TextUtils.isEmpty(EnvUtil.getLoginQid(context))) {
			Intent intent = new Intent(context, PushService.class);
			intent.setAction(ACTION_NETWORK_CHANGED);
			intent.putExtra("is_connected", isConnected);
			context.startService(intent);
		}
	}

	/**
	 * The watchMac extra becomes the bssid in onStartCommand. When isConnected is true and the mac
	 * is non-empty, it triggers a location fix, and checkWifiAndLocate then compares that fix
	 * against the current wifi.
	 */
	public static void notifyNetworkChangedWithMac(Context context,	boolean isConnected, String watchMac) {
		// when user is logged in, it has qid
		if (!TextUtils.isEmpty(EnvUtil.getLoginQid(context))) {
			Intent intent = new Intent(context, PushService.class);
			intent.setAction(ACTION_NETWORK_CHANGED);
			intent.putExtra("is_connected", isConnected);
			intent.putExtra("mac", watchMac);
			context.startService(intent);
		}
	}

	/**
	 * Stops the worker's pending alarm before handing the fix to the handler as message 11, so one
	 * fix does not also fire a timeout path.
	 */
	void dispatchLocation(AMapLocation location) {
		locationClient.cancelAlarm();
		Message message = msgHandler.obtainMessage(11);
		message.obj = location;
		message.sendToTarget();
	}

	/**
	 * Synchronized on the service so concurrent callers cannot both miss the lookup and insert
	 * twice. A row counts as present when uid, id and type all match.
	 */
	private synchronized void saveIfAbsent(MyDBHelper dbHelper, PushMessage msg) throws SQLException{
		PushMessage pushMessage = dbHelper.getPushMessageDao().queryBuilder().where()
				.eq("uid", msg.getUid()).and().eq("id", msg.getId()).and().eq("type", msg.getType())
				.queryForFirst();
		if( pushMessage == null){
			dbHelper.getPushMessageDao().createOrUpdate(msg);
			logPush("【push推送】 完成保存系统消息【新消息】");
		}
	}

	/**
	 * Only subtypes 1, 2 and 3 are stored, through saveForAllUsers. Any other subtype is neither
	 * saved nor added to newMessages.
	 */
	private void handleSubtype(MyDBHelper dbHelper, PushMessage msg, List<PushMessage> newMessages) {
		int subType = msg.getSubtype();
		switch (subType) {
		case 1:
		case 2:
		case 3:
			saveForAllUsers(dbHelper, msg, newMessages);
			break;
		}
	}
	/**
	 * Notifies PushMessageSource observers first, for every non-null message. It then loads the
	 * owner User by uid; the result may be null and is passed on as is. Types in the first case
	 * group get a system notification. Type 17 may post a PaymentEvent. All other types stop after
	 * the observers.
	 */
	void handlePushMessage(PushMessage message) {
		if (message != null) {
			PushMessageSource.getInstance().notifyObservers(message);
			int type = message.getType();
			String owner = message.getUid();
			int id = message.getId();
			JSONObject other = message.getOtherByJson();
			// d_t defaults to -1 when "other" lacks it and is only used in the type 17
			// PaymentEvent.
			int dt = other.optInt("d_t", -1);
			try {
				User loginUser = getDbHelper().getUserDao().queryBuilder()
						.where().eq("id", owner)
						.queryForFirst();
				switch (type) {
				case 1:
				case 2:
				case 4:
				case 7:
				case 27:
				case 28:
				case 29:
				case 101:
				case 102: {

					EnvUtil.showNotification(this,
							notificationManager, loginUser, type, id, online.get(),message);
					break;
				}
				case 17: {
					double lat = message.getLat(), lng = message
							.getLng();
					double rad = other.optDouble("rad", 0.0);
					String addr = other.optString("addr", null);
					if (addr == null || addr.length() == 0) {
						addr = "";
					}
					message.isGps();
					Date createDate = message.getTime();
					String timeStr = EnvUtil
							.formatTime(createDate.getTime());
					long cur = Calendar.getInstance()
							.getTimeInMillis();
					// The window is 300 * 1000 = 300000 ms. A location created 4 minutes ago
					// passes; one created 6 minutes ago is dropped silently.
					if( createDate != null && createDate.getTime() > cur - 300*1000 ) {//在五分钟之内
						// Clears any notification already shown for this id and owner before the
						// PaymentEvent is posted.
						EnvUtil.cancelNotification(this, id, owner);
						EnvUtil.postPaymentEvent(
								this,
								new PaymentEvent(loginUser, type, dt,
										id, timeStr, online
										.get(), addr, lat, lng,
										rad, false,
										4,
										false));
					}

					break;

				}
				}
			} catch (Exception e) {
				// Database or notification failures are printed and swallowed, so the observers
				// notified above are not rolled back.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the message's "other" field with a tip built from the user's name memo, stores the
	 * row, and raises the message-bar flag. The refresh broadcast is limited to this app's
	 * package.
	 */
	private void notifyChargeSuccess(PushMessage msg, User user, String chargeTime, String endTime) {
		String host = user.getNameMemo();
		String message = String.format(getString(R.string.charge_success_push_message_tip), host);
		msg.setOther(message);
		getDbHelper().getPushMessageDao().create(msg);
		settings.setMessageBar(true);
		Intent messageIntent = new Intent(
				"com.qihoo360.antilostwatch.elder.ACTION_MESSAGEBAR_REFRESHLIST");
		messageIntent.setPackage(getPackageName());
		sendBroadcast(messageIntent);
	}

	/**
	 * Deduplicates against the single last id kept in settings: an id equal to it is skipped, and
	 * any other id is stored before the switch. For example, ids 5, 5, 6 broadcast once for 5 and
	 * once for 6. Unknown types also consume their id. broadcastContactEvent shares the same
	 * stored id.
	 */
	void broadcastDeviceEvent(PushMsgDevice msg) {
		if( msg != null ) {
			try {
				Intent intent = null;
				int msgId = msg.getMsgId();
				if (msgId != settings.getMaxUserPushId()) {
					settings.setMaxUserPushId(msgId);
					switch (msg.getMsgType()) {
					case 8: {
						intent = new Intent(
								"com.qihoo360.antilostwatch.elder.ACTION_ON_ADD_WATCH_SUCCESS");
						intent.putExtra("qid", msg.getQid());
						intent.putExtra("device_id",
								msg.getDeviceId());
						intent.putExtra("qr", msg.getQr());
						intent.putExtra("is_admin",
								msg.getIsAdmin());
						intent.putExtra("is_active",
								msg.getIsActive());
					}
					break;
					case 9: {
						intent = new Intent(
								"com.qihoo360.antilostwatch.elder.ACTION_PUSH_REQUEST_ADD_DEVICE");
						intent.putExtra("qid", msg.getQid());
						intent.putExtra("request",
								msg.getRequestQid());
						intent.putExtra("device_id",
								msg.getDeviceId());
						intent.putExtra("pn", msg.getPn());
						intent.putExtra("relationship",
								msg.getRelationship());
					}
					break;
					case 10: {
						intent = new Intent(
								"com.qihoo360.antilostwatch.elder.ACTION_PUSH_INVITE_USER_ADDED");
						intent.putExtra("qid", msg.getQid());
						intent.putExtra("device_id",
								msg.getDeviceId());
						intent.putExtra("pn", msg.getPn());
					}
					break;
					case 11: {
						intent = new Intent(
								"com.qihoo360.antilostwatch.elder.ACTION_PUSH_DEVICE_DELETED");
						intent.putExtra("qid", msg.getQid());
						intent.putExtra("device_id",
								msg.getDeviceId());
					}
					break;
					case 19: {
						intent = new Intent(
								"com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER");
						intent.putExtra("qid", msg.getQid());
						intent.putExtra("device_id",
								msg.getDeviceId());
					}
					break;
					default:
						break;
					}
					if (intent != null) {
						intent.setPackage(getPackageName());
						// Ordered and restricted to this package, so only the app's own receivers
						// get it, one after another by priority.
						sendOrderedBroadcast(intent, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same max-push-id setting as broadcastDeviceEvent. A contact event that carries the
	 * last device event's id is therefore skipped as well.
	 */
	void broadcastContactEvent(PushMsgWatchContact contactEvent) {
		if( contactEvent != null ) {
			try {
				Intent intent = null;
				int msgId = contactEvent.getMsgId();
				if (msgId != settings.getMaxUserPushId()) {
					settings.setMaxUserPushId(msgId);
					switch (contactEvent.getMsgType()) {
						case 30:
							intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_ADD");
							intent.putExtra("data", contactEvent);
							break;
						case 32:
							intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_ACCEPT");
							intent.putExtra("data", contactEvent);
							break;
						case 31:
							intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_REMOVE");
							intent.putExtra("data", contactEvent);
							break;
						case 34:
							intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_QUICK_ADD");
							intent.putExtra("data", contactEvent);
							break;

					default:
						break;
					}
					if (intent != null) {
						intent.setPackage(getPackageName());
						sendOrderedBroadcast(intent, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void notifyTrackObservers(RealTimeTrack track) {
		final TrackObservable trackObservable = TrackObservable.getInstance();
		trackObservable.notifyObservers(track);
	}

	/**
	 * deviceId carries the user's id and remain the raw remaining-days code.
	 */
	private void broadcastServiceEndDate(User user, int remain) {
		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_SERVICE_END_DATE_BROADCAST");
		intent.putExtra("deviceId", user.getId());
		intent.putExtra("remain", remain);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Chooses an action by the remain code. 10 resets the expiry check time to 0 and broadcasts.
	 * 20000 records now as the check time, stores the message and refreshes the message bar. 1 and
	 * 5 go through dispatchPaymentDate. Any other value does nothing.
	 */
	private void handlePaymentAction(User user, int remain, ExtraFields fields) {
		ServiceExpiryManager manager = ServiceExpiryManager.getInstance(this);
		switch (remain) {
			case 10:{
				manager.saveCheckTime(user, 0);
				broadcastServiceEndDate(user, 10);
				break;
			}
			case 20000:{
				manager.saveCheckTime(user, System.currentTimeMillis());
				PushMessage msg = fields.getPushMessage();
				if( msg != null ) {
					getDbHelper().getPushMessageDao().create(msg);
					settings.setMessageBar(true);
				}
				final Intent messageIntent = new Intent(
						"com.qihoo360.antilostwatch.elder.ACTION_MESSAGEBAR_REFRESHLIST");
				messageIntent.setPackage(getPackageName());
				sendBroadcast(messageIntent);
				break;
			}
			case 1:
			case 5:{
				dispatchPaymentDate(user, remain);
				break;
			}
		}
	}

	/**
	 * The pay state from ServiceExpiryManager decides the route. 1 sends a broadcast. 2 and 5 post
	 * message 1 with a UserRequest, which can lead to showServiceEndDialog. Other states are
	 * dropped.
	 */
	private void dispatchPaymentDate(User user, int remain) {
		int payState = ServiceExpiryManager.getPayState(this, remain);
		switch (payState) {//payment状态判断
			case 1:{
				broadcastServiceEndDate(user, remain);
				break;
			}
			case 2:{
				postServiceEndDate(user, remain);
				break;
			}
			case 5:{
				postServiceEndDate(user, remain);
				break;
			}
		}
	}

	/**
	 * Action 127 copies ring type and volume, and 128 copies mute type. An unknown action still
	 * saves the user and notifies observers, with type 0. A missing ring_type, ring_volume or
	 * mute_type makes getInt throw, so the user is neither updated nor saved.
	 */
	void handleDeviceSetting(ExtraFields fields) {
		String deviceId = fields.getString("device_id");
		if(!TextUtils.isEmpty(deviceId)){
			try {
				User user = getDbHelper().getUserDao().queryBuilder()
						.where().eq("id", deviceId)
						.queryForFirst();
				if( user != null ){
					int action = fields.optInt("action", -1);
					int type = 0;
					switch(action){
						case 127:{
							type = 2;
							int ringType = fields.getInt("ring_type");
							int ringVolume = fields.getInt("ring_volume");
							user.setRingType(ringType);
							user.setRingVolume(ringVolume);
							break;
						}
						case 128:{
							type = 1;
							int muteType = fields.getInt("mute_type");
							user.setDeviceMuteType(muteType);
							break;
						}
					}
					EnvUtil.updateUser(getDbHelper(), user, null);
					// Replaces the in-memory current user only when it is the device just changed,
					// so screens showing it read the new settings.
					User owner = WatchApplication.getCurrentUser();
					if (owner != null
							&& owner.getId().equals(deviceId)) {
						WatchApplication.setCurrentUser(user);
						DataChangeEvent msg = new DataChangeEvent();
						msg.deviceId = deviceId;
						msg.type = type;
						DataObservable observable = DataObservable
								.getInstance();
						observable.notifyObservers(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Skips messages whose qid is the logged-in qid, and messages already in this batch. Otherwise
	 * it checks the table on (uid, type, id). A new row is both created and added to newMessages,
	 * so later steps treat it as new.
	 */
	private void saveNewMessage(ExtraFields fields, List<PushMessage> newMessages) {
		try {
			PushMessage msg = fields.getPushMessage();
			if(msg != null && !newMessages.contains(msg)) {
				if( msg.getQid().equals(WatchApplication.getPreferences().getQid()) ) {//自己发送的
					return;
				}
				PushMessage message = getDbHelper().getPushMessageDao().queryBuilder().where()
						.eq("uid", msg.getUid()).and().eq("type", msg.getType())
						.and().eq("id", msg.getId()).queryForFirst();
				if( message == null ) {//不存在此数据
					newMessages.add(msg);
					getDbHelper().getPushMessageDao().create(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * EnvUtil.classifyMessage decides whether a monitor message is new. A non-empty insert result
	 * puts it in monitorMessageList, and a non-empty replace result puts it in monitorExtraList;
	 * insert wins if both are filled. A message already in either list is ignored.
	 */
	private void handleMonitorMessage(ExtraFields fields, List<PushMessage> monitorMessageList,
									  List<PushMessage> monitorExtraList) {
		boolean isNew = false;
		PushMessage msg = fields.getPushMessage();
		if(msg != null ) {
			Logger.writeLog(3, TAG,
					"【远程监护】 user = " + msg.getUid()+ "【推来的的消息】 seq = "
							+ msg.getSeq() + " msgid = " + msg.getId() + " type = " + msg.getType());
			if(!monitorMessageList.contains(msg) &&
					!monitorExtraList.contains(msg)) {
				List<PushMessage> insertMessages = new ArrayList<PushMessage>();
				List<PushMessage> replaceMessages = new ArrayList<PushMessage>();
				EnvUtil.classifyMessage(getDbHelper(), msg.getUid(), msg, insertMessages, replaceMessages);
				if( insertMessages.size() > 0 ) {
					isNew = true;
					monitorMessageList.add(msg);
				} else if( replaceMessages.size() > 0 ) {
					isNew = true;
					monitorExtraList.add(msg);
				}
				if( isNew ) {
					Logger.writeLog(3, TAG, "【远程监护】 user = " + msg.getUid()
							+ "【新的消息】 seq = "
							+ msg.getSeq() + " msgid = " + msg.getId() + " type = " + msg.getType());
				} else {
					Logger.writeLog(3, TAG, "【远程监护】 user = " + msg.getUid()
							+ "【旧的消息】 seq = "
							+ msg.getSeq() + " msgid = " + msg.getId() + " type = " + msg.getType());
				}
			}
		}
	}

	/**
	 * request.position carries the remain value set by postServiceEndDate. NEW_TASK is required to
	 * start an activity from a Service context, and NO_HISTORY keeps the dialog off the back
	 * stack.
	 */
	void showServiceEndDialog(UserRequest request) {
		Intent intent = new Intent(this, CustomDialogActivity.class);
		intent.putExtra("type", 6);
		intent.putExtra("deviceId", request.user.getId());
		intent.putExtra("remain", request.position);
		intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	/**
	 * params.code, name and type carry the BSSID, SSID and RSSI that checkWifiAndLocate filled in.
	 * Nothing is sent once the executor is gone or without a network. The request runs on the
	 * calling thread, and any failure is discarded.
	 */
	void uploadWifiScan(LocationPushParams params) {
		if(executor != null && !executor.isShutdown() &&
				EnvUtil.isNetworkAvailable(params.context.getApplicationContext())) {
			try {
				BaseRequest request = new WifiAssistRequest();
				request.putParam("mac", params.code);
				request.putParam("ssid", params.name);
				request.putParam("rssi", params.type);
				request.putParam("lat", params.location.getLatitude());
				request.putParam("lng", params.location.getLongitude());
				request.putParam("radius", params.location.getAccuracy());
				RequestExecutor requestExecutor = new RequestExecutor();
				requestExecutor.execute(request);
			} catch (Exception e) {
			}
		}
	}

	void connectPush(String qid) {
		if(pushClient != null ) {
			pushClient.a(true);
		}
		if(EnvUtil.isNetworkAvailable(this)) {
			String source = String.format("%s@watch", qid);
			pushClient = new com.qihoo.a.c(source, 150);
			pushClient.a(this);
		}
	}

	/**
	 * Keeps one message per uid: whichever the comparator sorts first. The users list is shared by
	 * both passes, so a uid kept from insertMessages removes its replace entries. Example: insert
	 * A1, A2, B1 and replace B2, C1, in comparator order, leave insert A1, B1 and replace C1.
	 * Survivors of both lists are merged, re-sorted and posted as message 3. All four lists are
	 * cleared afterwards, so the caller's lists come back empty.
	 */
	private void dispatchMessages(List<PushMessage> insertMessages,
								  List<PushMessage> monitorMessages, List<PushMessage> replaceMessages) {
		PushMessageIdDescendingComparator comparator = new PushMessageIdDescendingComparator(this);
		Message msg = null;
		List<String> users = new ArrayList<String>();
		if( insertMessages.size() > 0 ){
			Collections.sort(insertMessages, comparator);
			Iterator<PushMessage> iterator = insertMessages.iterator();
			while(iterator.hasNext()){
				PushMessage pushMessage = iterator.next();
				int idx = users.indexOf(pushMessage.getUid());
				if( idx == -1 ){
					users.add(pushMessage.getUid());
				} else {
					iterator.remove();
				}
			}
		}

		if( replaceMessages.size() > 0 ){
			Collections.sort(replaceMessages, comparator);
			Iterator<PushMessage> iterator = replaceMessages.iterator();
			while(iterator.hasNext()){
				PushMessage pushMessage = iterator.next();
				int idx = users.indexOf(pushMessage.getUid());
				if( idx == -1 ){
					users.add(pushMessage.getUid());
				} else {
					iterator.remove();
				}
			}
		}
		insertMessages.addAll(replaceMessages);
		if( insertMessages.size() > 0 ) {
			Collections.sort(insertMessages, comparator);
			for( PushMessage pushMessage : insertMessages ){
				msg = msgHandler.obtainMessage(3);
				msg.obj = pushMessage;
				msg.sendToTarget();
			}
		}
		// replaceMessages still holds its deduplicated entries here, so those messages are both
		// posted above and have their files downloaded.
		monitorMessages.addAll(replaceMessages);
		if( monitorMessages.size() > 0 ) {
			for( PushMessage pushMessage : monitorMessages ) {
				EnvUtil.downloadMessageFile(pushMessage);
			}
		}
		users.clear();
		insertMessages.clear();
		monitorMessages.clear();
		replaceMessages.clear();
	}

	/**
	 * onDestroy passes false, so the repeating alarm survives destruction and later restarts the
	 * service with ACTION_CHECK; the stop and logout paths pass true. unregisterReceiver throws
	 * when the receiver was never registered, which is why it is wrapped.
	 */
	private void cleanup(boolean hasAlarmCancelled) {
		if( hasAlarmCancelled ) {
			cancelAlarm();
		}
		if (pushClient != null) {
			pushClient.a(false);
		}
		WatchApplication.getPasswordManager().setCachePuship("");
		try {
			unregisterReceiver(screenReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike start, sends the intent even without a login qid. onStartCommand then takes its
	 * no-qid branch, which has the same effect.
	 */
	public static void stop(Context context) {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(ACTION_STOP);
		context.startService(intent);
	}

	/**
	 * Acts only on a wifi connection with a non-empty BSSID. It records the BSSID and asks the
	 * worker for a fix, and that fix comes back through dispatchLocation.
	 */
	private void setWatchBssid(Context applicationContext,
							   boolean isWifi, String bssid) {
		if( isWifi && !TextUtils.isEmpty(bssid)){
			wifiBssid = bssid;
			locationClient.triggerLocate();
		}
	}

	/**
	 * Uploads only when the device is still on the same BSSID that triggered the fix. The upload
	 * runs as a PushServiceTask on the executor. wifiBssid is cleared in every case, so each
	 * network change yields at most one upload.
	 */
	void checkWifiAndLocate(AMapLocation location) {
		if( EnvUtil.isWifiEnabled(getApplicationContext()) ){
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if( wifiManager != null ) {
				WifiInfo info = wifiManager.getConnectionInfo();
				String name = info.getSSID();
				int type = info.getRssi();
				String mac = info.getBSSID();
				if( !TextUtils.isEmpty(mac) && mac.equals(wifiBssid) ){
					LocationPushParams params = new LocationPushParams();
					params.context = getApplicationContext();
					params.code = mac;
					params.name = name;
					params.location = location;
					params.type = type;
					PushServiceTask task = new PushServiceTask(this, this, params);
					ExecutorService executor = getExecutor();
					executor.execute(task);
				}
			}
		}
		wifiBssid = "";
	}

	/**
	 * Skips a message already in this batch. A uid of "0" is fanned out: each stored user gets a
	 * clone saved under its own id, and the original then takes the uid of the first user in
	 * descending deviceOrder. With no users at all, nothing is saved or added.
	 */
	private void saveForAllUsers(MyDBHelper dbHelper, PushMessage msg,
								 List<PushMessage> newMessages) {
		try {
			if(msg != null && (newMessages == null||!newMessages.contains(msg))){
				List<User> users = dbHelper.getUserDao().queryBuilder().
						orderBy("deviceOrder", false).query();
				if( users != null && users.size() != 0 ) {
					if("0".equals(msg.getUid())){
						for(User user : users){
							PushMessage message = msg.clone();
							if( message != null ) {
								message.setUid(user.getId());
								saveIfAbsent(dbHelper, message);
							}
						}
						msg.setUid(users.get(0).getId());
					} else {
						saveIfAbsent(dbHelper, msg);
					}
					if(newMessages != null){
						newMessages.add(msg);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs only when device_id, qid and decoded content are all non-empty and qid is the logged-in
	 * one. If the device's user is found, the text is wrapped in the template with its name memo;
	 * otherwise the raw decoded content is shown.
	 */
	private void showBalanceDialog(ExtraFields fields) {
		String deviceId = fields.getString("device_id");
		String qid = fields.getString("qid");
		String balance = URLDecoder.decode(fields.optString("content", ""));
		String localQid = WatchApplication.getPreferences().getQid();
		if( !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(qid)
				&& !TextUtils.isEmpty(balance) && qid.equals(localQid) ) {//same
			String nickname = "";
			User user = null;
			try {
				user = getDbHelper().getUserDao().queryBuilder()
						.where().eq("id", deviceId)
						.queryForFirst();
			} catch (Exception e) {
			}
			if( user != null) {
				nickname = user.getNameMemo();
				balance = getString(R.string.balance_template,
						nickname, balance);
			}
			BalanceDialogActivity.start(this, deviceId, balance);
		}
	}
	/**
	 * Type 17 is deduplicated on (uid, type, seq). A later copy that brings a URL fills in an
	 * earlier row that had none and shows the notification then. Other types are deduplicated on
	 * (uid, type, id) and raise the message-bar flag when new. Errors other than SQLException
	 * propagate to dispatchPushBatch's catch.
	 */
	private void handleMessageCenter(ExtraFields fields, List<PushMessage> newMessages) {
		PushMessage msg = fields.getPushMessage();
		if( msg != null ) {
			Logger.writeLog(3, TAG,
					"【消息中心】 user = " + msg.getUid()+ "【推送来的消息】  msgid = "
							+ msg.getId() + " type = " + msg.getType());
			if(!newMessages.contains(msg)) {
				try {
					if(msg.getType() == 17) {
						PushMessage message = getDbHelper().getPushMessageDao().queryBuilder().where()
								.eq("uid", msg.getUid()).and().eq("type", msg.getType()).and().eq("seq", msg.getSeq())
								.queryForFirst();
						if( message == null ) {
							getDbHelper().getPushMessageDao().create(msg);
							if(!TextUtils.isEmpty(msg.getUrl())) {
								EnvUtil.showMessageNotification(msg);
							}
							newMessages.add(msg);
						} else {
							if( TextUtils.isEmpty(message.getUrl()) && !TextUtils.isEmpty(msg.getUrl()))  {
								message.setUrl(msg.getUrl());
								getDbHelper().getPushMessageDao().update(message);
								EnvUtil.showMessageNotification(message);
							}
						}
					} else {
						if(msg.getType() == 26) {
							int duration = fields.optInt("duration", 0);
							// Voice-style type 26 needs a duration of at least 2. Duration 1 is
							// dropped; duration 5 with mode 2 and empty content is also dropped.
							if( duration <= 1) {
								return ;
							} else {
								int mode = fields.optInt("mode", 0);
								String content = fields.optString("content", null);
								if(mode != 0 && mode != 1 && TextUtils.isEmpty(content)) {
									return ;
								}
							}
						}
						if((msg.getType() == 27 || msg.getType() == 29)
								&& msg.getQid().equals(WatchApplication.getPreferences().getQid())) {
							return ;
						}
						PushMessage message = getDbHelper().getPushMessageDao().queryBuilder()
								.where().eq("uid", msg.getUid()).and()
								.eq("type", msg.getType()).and().eq("id", msg.getId())
								.queryForFirst();
						// Types 1 and 2 are stored already marked read.
						if( msg.getType() == 2
								|| msg.getType() == 1) {
							msg.setIsread(1);
						}
						if (message == null) {
							newMessages.add(msg);
							Logger.writeLog(3, TAG,
									"【消息中心】 user = " + msg.getUid() + "【新的消息】  msgid = "
											+ msg.getId() + " type = " + msg.getType());
							getDbHelper().getPushMessageDao().create(msg);
							settings.setMessageBar(true);
						} else {
							Logger.writeLog(3, TAG,
									"【消息中心】 user = " + msg.getUid() + "【旧的消息】  msgid = "
											+ msg.getId() + " type = " + msg.getType());
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void broadcastDateChange(String deviceId) {
		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_SERVICE_DATE_CHANGE_BROADCAST");
		intent.putExtra("deviceId", deviceId);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Each item has its own try, so one failing message does not stop the rest. Handler-bound
	 * types become Message codes 2, 7, 8, 9, 12, 13, 15, 16 and 17, and the rest are stored
	 * directly on the calling thread. After the loop, new and replaced monitor messages go to
	 * dedupeByUid for the per-uid "has new" flag, and then to dispatchMessages.
	 */
	private void dispatchPushBatch(List<ExtraFields> messages) {
		List<String> actives = new ArrayList<String>();
		List<PushMessage> mixedMessages = new ArrayList<PushMessage>();
		List<PushMessage> newMessages = new ArrayList<PushMessage>();
		List<PushMessage> replaceMessages = new ArrayList<PushMessage>();
		List<PushMessage> monitorMessages = new ArrayList<PushMessage>();
		List<PushMessage> monitorExtraList = new ArrayList<PushMessage>();

		for(ExtraFields fields : messages){
			try {
				int msg_type = fields.optInt("msg_type", -1);
				switch(msg_type) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 17:
					case 18:
					case 26:
					case 27:
					case 29:
					case 102:
						handleMessageCenter(fields, newMessages);
						break;
					case 30:
					case 31:
					case 32:
					case 34:
						handleContactEvent(fields);
						break;
					// Device types go to both handlers. This posts message 2 with the
					// PushMsgDevice and message 15 with the PushMsgWatchContact taken from the
					// same fields.
					case 8:
					case 9:
					case 10:
					case 11:
					case 19:
						handleDeviceAdd(fields);
						handleContactEvent(fields);
						break;
					case 28:
						saveNewMessage(fields, newMessages);
						break;
					case 15:
					case 16:
						handleMonitorMessage(fields, monitorMessages, monitorExtraList);
						break;
					case 12:
						// the watch took a ring (action 127) or mute (128) change
						msgHandler.obtainMessage(9, fields).sendToTarget();
						break;
					case 33:{
						Message qidMsg = new Message();
						qidMsg.what = 16;
						qidMsg.obj = fields;
						msgHandler.sendMessage(qidMsg);
						break;
					}
					case 22:
						postStatusMessage(fields);
						break;
					case 23:{
						postReportMessage(fields);
						break;
					}
					case 21:{
						handleChargeEvent(fields);
						break;
					}
					case 20:{
						handleRemainEvent(fields);
						break;
					}
					case 24:{
						Message statusMsg = new Message();
						statusMsg.what = 12;
						statusMsg.obj = fields;
						msgHandler.sendMessage(statusMsg);
						break;
					}
					case 25:{
						Message statusMsg = new Message();
						statusMsg.what = 13;
						statusMsg.obj = fields;
						msgHandler.sendMessage(statusMsg);
						break;
					}
					case 300:{
						RealTimeTrack realTimeTrack = fields.getRealTimeTrack();
						if (realTimeTrack != null) {
							notifyTrackObservers(realTimeTrack);
						}
						break;
					}
					case 101:
						handleSubtype(getDbHelper(), fields.getPushMessage(), newMessages);
						break;
					case 110:
						Message upgradeMsg = msgHandler.obtainMessage(17);
						upgradeMsg.obj = fields;
						upgradeMsg.sendToTarget();
						break;
					case 200:{
						EnvUtil.handleTrackData(this, fields.optString("device_id", ""),
								fields.optInt("seq", 0), fields.optInt("count", 0),
								fields.optInt("record_time", 0), fields.optInt("total_frames", 0),
								fields.optString("data", ""));
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// mixedMessages is a separate list, so dedupeByUid emptying it leaves newMessages and
		// monitorExtraList intact for dispatchMessages.
		mixedMessages.addAll(newMessages);
		mixedMessages.addAll(monitorExtraList);
		mixedMessages.addAll(replaceMessages);
		dedupeByUid(mixedMessages);
		dispatchMessages(newMessages, monitorMessages, monitorExtraList);

		mixedMessages.clear();
		actives.clear();
		newMessages.clear();
		replaceMessages.clear();
		monitorMessages.clear();
		monitorExtraList.clear();
	}

	/**
	 * Treats the input as seconds; "1500" becomes 1500000 ms before formatting. Empty or
	 * non-numeric input returns "", which callers use to reject the event.
	 */
	private String toDateString(String timeStr) {
		if( TextUtils.isEmpty(timeStr) ) {
			return "";
		}
		long time;
		try {
			time = Long.parseLong(timeStr);
		} catch ( Exception e) {
			return "";
		}
		time *= 1000;
		return EnvUtil.formatTime(time);
	}

	public static void check(Context context) {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(ACTION_CHECK);
		context.startService(intent);
	}

	/**
	 * Pairs the user with remain in a UserRequest for message 1; showServiceEndDialog later reads
	 * remain back as request.position.
	 */
	private void postServiceEndDate(User user, int remain) {
		Message msg = msgHandler.obtainMessage(1);
		msg.obj = new UserRequest(user, remain);
		msg.sendToTarget();
	}

	/**
	 * An empty qid does nothing. Otherwise it sets the find-new flag and tells QidObservable
	 * observers state 1 with enabled set.
	 */
	private void handleQidEvent(ExtraFields fields) {
		String qid = fields.getString("qid");
		if( !TextUtils.isEmpty(qid) ) {
			SettingsStore manager = SettingsStore.getInstance(getApplicationContext());
			manager.setFindHasNewGreat(true);
			DisplayState state = new DisplayState();
			state.state = 1;
			state.enabled = true;
			final QidObservable qidObservable = QidObservable.getInstance();
			qidObservable.notifyObservers(state);
		}
	}

	/**
	 * After sorting, only the first message per uid counts. That uid gets its "has new message"
	 * flag set, and ConnectionObservable observers receive the uid together with the message id.
	 * Each uid is therefore notified once per batch. The list is emptied before returning.
	 */
	private void dedupeByUid(List<PushMessage> users) {
		PushMessageIdComparator idComparator = new PushMessageIdComparator(this);
		List<String> actives = new ArrayList<String>();
		if( users.size() > 0 ){
			Collections.sort(users, idComparator);
			Iterator<PushMessage> iterator = users.iterator();
			while(iterator.hasNext()){
				PushMessage user = iterator.next();
				int idx = actives.indexOf(user.getUid());
				if( idx == -1 ){
					actives.add(user.getUid());
					CacheUtil.setHasNewMessage(user.getUid(), true);
					ResultHolder holder = new ResultHolder();
					holder.message = user.getUid();
					holder.code = user.getId();
					ConnectionObservable observable = ConnectionObservable.getInstance();
					observable.notifyObservers(holder);
				} else {
					iterator.remove();
				}
			}
		}
		actives.clear();
		users.clear();
	}

	/**
	 * Returns Integer.MAX_VALUE for empty or unparsable input, so the "remain <= 20" test in
	 * handleRemainEvent fails. For example, "abc" gives MAX_VALUE and "15" gives 15.
	 */
	private int parseIntOrMax(String remainStr) {
		int remain = Integer.MAX_VALUE;
		if( !TextUtils.isEmpty(remainStr) ) {
			try {
				remain = Integer.parseInt(remainStr);
			} catch (Exception e) {
			}
		}
		return remain;
	}

	/**
	 * Both times must parse. The service end is updated with the plain formatted end time, and
	 * only afterwards is the user looked up. If no user is found, the end date is still saved, but
	 * no broadcast or success message follows.
	 */
	void handleChargeEvent(ExtraFields fields) {
		if( fields != null ) {
			PushMessage message = fields.getPushMessage();
			if( message != null ) {
				String chargeTime = toDateString(fields.getString("charge_time"));
				String endTime = toDateString(fields.getString("end_time"));
				if( !TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(chargeTime)) {
					ServiceExpiryManager manager = ServiceExpiryManager.getInstance(this);
					manager.updateServiceEnd(message.getUid(), endTime);
					User user = manager.queryUser(message.getUid());
					if( user != null ) {
						chargeTime = EnvUtil.formatDateWithContext(PushService.this,
								chargeTime);
						endTime = EnvUtil.formatDateWithContext(PushService.this,
								endTime);
						broadcastDateChange(message.getUid());
						notifyChargeSuccess(message, user, chargeTime, endTime);
					}
				}
			}
		}
	}


	/**
	 * Needs a device id, a parsable end_time and remain of at most 20. A missing remain becomes
	 * MAX_VALUE and the event is ignored. The date-change broadcast is sent after the payment
	 * action, and only when the user exists.
	 */
	void handleRemainEvent(ExtraFields fields) {
		if(fields != null ) {
			String deviceId = fields.getString("device_id");
			String remainTime = toDateString(fields.getString("end_time"));
			int remain = parseIntOrMax(fields.getString("remain"));
			if( !TextUtils.isEmpty(deviceId) &&
					!TextUtils.isEmpty(remainTime) && remain <= 20) {
				ServiceExpiryManager manager = ServiceExpiryManager.getInstance(this);
				manager.updateServiceEnd(deviceId, remainTime);
				User user = manager.queryUser(deviceId);
				if( user != null ) {
					handlePaymentAction(user, remain, fields);
					broadcastDateChange(user.getId());
				}
			}
		}
	}

	private void broadcastTrackRefresh(String seq) {
		User user = WatchApplication.getCurrentUser();
		// A substring match: any seq containing the current user's id triggers the refresh, sent
		// as a local in-process broadcast.
		if( user != null && seq.contains(user.getId())) {
			Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_TRACK_REFRESH");
			LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
			mLocalBroadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * Cancelling before scheduling makes each call restart the five-minute countdown. The push
	 * connection and the screen receiver follow, and nothing happens while no qid is stored.
	 */
	private void startMonitoring() {
		String qid = EnvUtil.getLoginQid(this);
		if (!TextUtils.isEmpty(qid)) {
			cancelAlarm();
			scheduleAlarm();
			connectPush(qid);
			try {
				IntentFilter iFilter = new IntentFilter();
				iFilter.addAction(Intent.ACTION_SCREEN_ON);
				iFilter.addAction(Intent.ACTION_SCREEN_OFF);
				registerReceiver(screenReceiver, iFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// reconnects when there is no push client or it is not connected
	private void checkPushClient() {
		if (pushClient == null || !pushClient.a()) {
			startMonitoring();
		}
	}

	/**
	 * Posts message 2 with the PushMsgDevice; the handler side works from that object, not from
	 * the fields.
	 */
	void handleDeviceAdd(ExtraFields fields) {
		PushMsgDevice msg = fields.getPushMsgDevice();
		Message deviceMessage = msgHandler.obtainMessage(2);
		deviceMessage.obj = msg;
		deviceMessage.sendToTarget();
	}

	/**
	 * Posts message 15 with the contact object; the handler receives it even when
	 * getPushMsgWatchContact returned null.
	 */
	private void handleContactEvent(ExtraFields fields) {
		PushMsgWatchContact msg = fields.getPushMsgWatchContact();
		Message deviceMessage = msgHandler.obtainMessage(15);
		deviceMessage.obj = msg;
		deviceMessage.sendToTarget();
	}

	/**
	 * retryCount is reset even when the call is throttled. lastCheckTime moves only when a fetch
	 * starts, so a fetch at 0 s blocks calls at 100 s, while a call at 200 s fetches. A fetch task
	 * still running also blocks a new one.
	 */
	final void fetchMessagesIfIdle() {
		retryCount.set(0);
		long now = System.currentTimeMillis();
		if ((now - lastCheckTime) < TimeUnit.SECONDS.toMillis(180)) {
			return;
		}
		if ((fetchTask != null && fetchTask.getTaskStatus() == AsyncTask.Status.RUNNING)) {
			return;
		}
		lastCheckTime = now;
		fetchMessages();
	}

	/**
	 * Posts message 7 carrying the raw fields.
	 */
	private void postStatusMessage(ExtraFields fields) {
		Message msg = msgHandler.obtainMessage(7);
		msg.obj = fields;
		msg.sendToTarget();
	}

	/**
	 * Between resets, at most two calls reach checkPushClient; later calls return without action.
	 */
	final void retryConnect() {
		if (retryCount.get() < MAX_RETRY_COUNT) {
			retryCount.incrementAndGet();
			checkPushClient();
		}
	}

	/**
	 * Missing fields become "" or 0. Sent through LocalBroadcastManager, so only receivers inside
	 * this process see it.
	 */
	final void broadcastCallMessage(ExtraFields fields) {
		if (fields != null) {
			try {
				String deviceId = fields.optString("device_id", "");
				int seq = fields.optInt("seq", 0);
				int action = fields.optInt("action", 0);
				Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_CALL_MSG");
				intent.putExtra("device_id", deviceId);
				intent.putExtra("seq", seq);
				intent.putExtra("action", action);
				LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
						.getInstance(getApplicationContext());
				mLocalBroadcastManager.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the pool after a shutdown, so tasks submitted later still run.
	 */
	private ExecutorService getExecutor() {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	/**
	 * Posts message 8 carrying the raw fields.
	 */
	private void postReportMessage(ExtraFields fields) {
		Message msg = msgHandler.obtainMessage(8);
		msg.obj = fields;
		msg.sendToTarget();
	}

	/**
	 * Resumes from the max id cached by handleMessageList, and asks for at most 200 entries. The
	 * request runs asynchronously, and the listener gets a reference to this service.
	 */
	private void fetchMessages() {
		int maxId = CacheUtil.getUserNewMaxId();
		NewMessageRequest request = new NewMessageRequest();
		request.putParam("last_msgid", "" + maxId);
		request.putParam("max_len", MESSAGE_LIST_LENGTH + "");
		fetchTask = new AsyncRequestTask();
		fetchTask.setListener(new PushRequestListener(this, this));
		fetchTask.startRequest(request);
	}

	/**
	 * Missing values are sent as "". It is ordered and limited to this package, like the device
	 * broadcasts.
	 */
	final void broadcastSimChange(ExtraFields fields) {
		if (fields != null) {
			try {
				String deviceId = fields.optString("device_id", "");
				String qr = fields.optString("qr", "");
				String newPn = fields.optString("new_pn", "");
				String oldPn = fields.optString("old_pn", "");
				Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_CHANGE_SIM_CARD");
				intent.putExtra("device_id", deviceId);
				intent.putExtra("qr", qr);
				intent.putExtra("new_pn", newPn);
				intent.putExtra("old_pn", oldPn);
				intent.setPackage(getPackageName());
				sendOrderedBroadcast(intent, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void notifyUser(ExtraFields fields) {
		if (fields != null) {
			EnvUtil.showNotice(this, notificationManager, fields);
		}
	}

	/**
	 * Only posts message 14, leaving the work to the handler callback.
	 */
	@Override
	public void a() {
		msgHandler.obtainMessage(14).sendToTarget();
	}

	/**
	 * body is ignored. Parsing and dispatch run on the calling thread, including the database
	 * writes in dispatchPushBatch.
	 */
	@Override
	public void a(String body, List qihooMessageList) {
		List<ExtraFields> messageList = parseMessages(qihooMessageList);
		dispatchPushBatch(messageList);
	}

	/**
	 * Only posts message 6; the Throwable is not passed on.
	 */
	@Override
	public synchronized void a(Throwable ex) {
		msgHandler.obtainMessage(6).sendToTarget();
	}

	/**
	 * ELAPSED_REALTIME_WAKEUP fires even when the device sleeps, first at now plus 300000 ms and
	 * then every 300000 ms. Each firing delivers ACTION_CHECK to onStartCommand, which calls
	 * checkPushClient. Request code 2001 and the intent's class and action must stay equal to
	 * those in cancelAlarm.
	 */
	public void scheduleAlarm() {
		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		intent.setAction(ACTION_CHECK);
		PendingIntent pi = PendingIntent.getService(this,
				2001, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + ALARM_INTERVAL, ALARM_INTERVAL,
				pi);
	}

	/**
	 * Rebuilds an equal PendingIntent with the same class, action and request code 2001 so that
	 * AlarmManager.cancel matches the scheduled alarm.
	 */
	public void cancelAlarm() {
		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		intent.setAction(ACTION_CHECK);
		PendingIntent pi = PendingIntent.getService(this,
				2001, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}


	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Lazily acquires the shared ORMLite helper. onDestroy releases it once and nulls the field,
	 * so a later call acquires it again.
	 */
	public MyDBHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(getApplicationContext(),
					MyDBHelper.class);
		}
		return dbHelper;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The handler and its callback are set up before anything can post to them. pushClient gets a
	 * placeholder with an empty source, so from here on checkPushClient depends on its a() result
	 * rather than on a null check.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logDebug(TAG, "onCreate");
		QHStatAgent.survivalFeedback(this);
		msgHandler = new CallbackHandler();
		msgHandler.setCallback(callback);
		settings = SettingsStore.getInstance(this);
		locationClient = new WorkerThread(getApplicationContext(), new PushLocationCallback(this));
		locationClient.start();
		pushClient = new com.qihoo.a.c("", 150);
	}

	/**
	 * Cancels a running fetch, releases the database helper, quits the worker and shuts down the
	 * executor. cleanup(false) leaves the repeating alarm in place, so the service can be
	 * restarted through ACTION_CHECK. Message 4 is posted before the callback is cleared.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fetchTask != null) {
			if (fetchTask.getTaskStatus() == AsyncTask.Status.RUNNING) {
				fetchTask.cancel(true);
			}
		}
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
		locationClient.quit();
		if (executor != null && !executor.isShutdown()) {
			executor.shutdownNow();
			executor = null;
		}
		cleanup(false);
		destroyed = true;
		msgHandler.obtainMessage(4).sendToTarget();
		msgHandler.clearCallback();
	}

	/**
	 * Returns START_STICKY by default. When no login qid exists, it tears down including the
	 * alarm, stops itself and returns START_NOT_STICKY. A null intent from a sticky restart, or an
	 * unknown action, changes nothing. The notification manager is fetched again on every start.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int ret = START_STICKY;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		super.onStartCommand(intent, flags, startId);
		if (TextUtils.isEmpty(EnvUtil.getLoginQid(this))) {
			cleanup(true);
			stopSelf();
			ret = START_NOT_STICKY;
		} else {
			if (intent != null && intent.getAction() != null) {
				String action = intent.getAction();
				if (action.equals(ACTION_STOP)) {
					cleanup(true);
					stopSelf();
					return START_NOT_STICKY;
				} else if (action.equals(ACTION_START)) {
					startMonitoring();
				} else if (action.equals(ACTION_CHECK)) {
					checkPushClient();
				} else if (action.equals(ACTION_NETWORK_CHANGED)) {
					// A missing extra defaults to true. This value is passed to setWatchBssid as
					// its isWifi flag.
					boolean isWifi = intent.getBooleanExtra("is_connected", true);
					String bssid = intent.getStringExtra("mac");
					setWatchBssid(getApplicationContext(), isWifi, bssid);
					checkPushClient();
				}
			}
		}
		return ret;
	}

	private void logPush(String log){
		// no-op
	}
}
