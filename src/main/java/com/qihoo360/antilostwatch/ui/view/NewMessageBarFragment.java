/*
 * Shows a bar with one unread push message, built from the newest message of each user.
 * loadMessages keeps a user's newest message of the AppConstants.twoCodes types only when it is
 * unread, and keeps the list in ascending time order. showMessage turns one entry into text by
 * message type. refreshList clears the newest entry's user by marking that user's unread messages
 * read or deleting them. onCreate must run before onViewCreated, because hideBar, loadMessages and
 * the refresh scheduling use activity, statusManager and handler, which onCreate sets; the list,
 * the layout and both handlers are shared with the helper listener, receiver and task objects
 * built here.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.qihoo360.antilostwatch.AppConstants;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.ui.activity.MessageDetailActivity;
import com.qihoo360.antilostwatch.ui.activity.payment.PaymentActivity;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 显示每个用户最新一条未读推送消息的消息栏。
 */
public class NewMessageBarFragment extends Fragment implements Handler.Callback {
	/**
	 * Unread newest-per-user messages in ascending time order, so the last element is the most
	 * recent; it stays null until loadMessages runs with a view present.
	 */
	List messages = null;
	LinearLayout messagesLayout = null;
	/**
	 * The bar's slide distance: the measured height of messagesLayout after the last layout pass.
	 */
	int position = 0;

	/**
	 * showMessage takes a parameter with the same name, which shadows this field inside that
	 * method.
	 */
	int index = 0;

	Activity activity = null;
	/**
	 * Obtained lazily by getDbHelper and released once in onDestroy.
	 */
	private MyDBHelper dbHelper = null;
	
	MessageBarListener callback = null;
	/**
	 * Created in onCreate with this fragment as its callback, so MESSAGE_REFRESH messages reach
	 * handleMessage and then refreshList.
	 */
	Handler handler = null;

	public static final int MESSAGE_REFRESH = 1;
	/**
	 * Registered in onViewCreated and unregistered in onDestroy.
	 */
	private BroadcastReceiver refreshReceiver = new MessageBarRefreshReceiver(this);
	/**
	 * Bound to the looper of the thread that constructs the fragment, and used only to delay
	 * refreshTask.
	 */
	Handler loopHandler = new Handler();
	Runnable refreshTask = new MessageBarRefreshTask(this);
	private SettingsStore statusManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_item_message_bar, container, false);
	}

	/**
	 * A negative index hides the bar. An index at or past messages.size() throws from get. If no
	 * user row matches the message uid, the text and the visibility are left unchanged.
	 */
	final void showMessage(int index) {
		if (index < 0) {
			hideBar();
		} else {

			PushMessage message = (PushMessage) messages.get(index);
			User user = null;
			try {
				// A SQLException leaves user null, which skips rendering.
				user = getDbHelper().getUserDao().queryBuilder().where().eq("id", message.getUid()).queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (null != user) {

				TextView tvContent = (TextView) getView().findViewById(R.id.messages_info);
				switch (message.getType()) {
				case 1:
					// "b_r" defaults to 5 when it is missing. For example, 4 selects
					// low_power_off2, 8 selects low_power_off, and 30 selects low_power, which
					// takes the percent as its last argument.
					int powerPer = message.getOtherByJson().optInt("b_r", 5);
                    if (powerPer <= 10) {
                        if (powerPer <= 5) {
							tvContent.setText(activity.getString(R.string.messagecenter_item_low_power_off2, powerPer,
									user.getNameMemo(), CommonUtils.getUserLabel(activity, user)));
                        } else {
							tvContent.setText(activity.getString(R.string.messagecenter_item_low_power_off, powerPer,
									user.getNameMemo(), CommonUtils.getUserLabel(activity, user)));
                        }
					} else {
						tvContent.setText(activity.getString(R.string.messagecenter_item_low_power,
								user.getNameMemo(), CommonUtils.getUserLabel(activity, user), powerPer));
					}

					break;

				case 2:
					tvContent.setText(getString(R.string.messagecenter_item_al_power, user.getNameMemo(),
							CommonUtils.getUserLabel(activity, user)));

					break;
				case 3:
					// The parsed JSON is not used in this case.
					message.getOtherByJson();
					tvContent.setText(String.format(getString(R.string.messagecenter_item_should_be_here),
							user.getNameMemo()));

					break;

				case 4:
					String safeZoneName = message.getOtherByJson().optString("name", "");

					// The literal text "null" is treated like an empty name, so the address or a
					// generic place text is used instead.
					if (!TextUtils.isEmpty(safeZoneName) && !"null".equals(safeZoneName)) {
						tvContent.setText(String.format(getString(R.string.messagecenter_item_safe_to),
								user.getNameMemo(), safeZoneName));
					} else if (TextUtils.isEmpty(message.getAddress())) {
						tvContent.setText(String.format(getString(R.string.messagecenter_item_safe_to_place),
								user.getNameMemo()));
					} else {
						tvContent.setText(String.format(getString(R.string.messagecenter_item_safe_to),
								user.getNameMemo(), message.getAddress()));
					}

					break;

				case 5:
					JSONObject jsonType5 = message.getOtherByJson();
					// "d_t" defaults to 0 and is turned into wear-state text by CommonUtils.
					int wearState5 = jsonType5.optInt("d_t", 0);
					if (TextUtils.isEmpty(message.getAddress())) {
						tvContent.setText(String.format(getString(R.string.new_notification_strange_street),
								user.getNameMemo(), CommonUtils.getWearStateText(activity, wearState5)));
					} else {
						tvContent.setText(String.format(getString(R.string.messagecenter_item_strange_street),
								user.getNameMemo(), message.getAddress(), CommonUtils.getWearStateText(activity, wearState5)));
					}
					break;

				case 6:
					JSONObject jsonType6 = message.getOtherByJson();
					int wearState6 = jsonType6.optInt("d_t", 0);
					String safeLabel = jsonType6.optString("name", "");
					// A zone name, when present, takes the place of the address in the
					// strange-place text.
					if (TextUtils.isEmpty(safeLabel) || "null".equals(safeLabel)) {
						if (TextUtils.isEmpty(message.getAddress())) {
							tvContent.setText(String.format(getString(R.string.new_notification_strange_place),
									user.getNameMemo(), CommonUtils.getWearStateText(activity, wearState6)));
						} else {
							tvContent.setText(String.format(getString(R.string.messagecenter_item_strange_place),
									user.getNameMemo(), message.getAddress(), CommonUtils.getWearStateText(activity, wearState6)));
						}
					} else {
						tvContent.setText(String.format(getString(R.string.messagecenter_item_strange_place),
								user.getNameMemo(), safeLabel, CommonUtils.getWearStateText(activity, wearState6)));
					}

					break;
				case 7:
					String label7 = message.getOtherByJson().optString("name", "");
					if (TextUtils.isEmpty(label7) || "null".equals(label7)) {
						// With no usable name, a generic safe-zone label fills the text.
						label7 = activity.getString(R.string.view_safe_zone);
					}

					tvContent
							.setText(String.format(activity.getString(R.string.messagecenter_item_leave_safezone),
									user.getNameMemo(), label7));
					break;
				case 18:
					tvContent.setText(activity.getString(R.string.new_notification_excise, user.getNameMemo()));
					break;
				case 17:
					try {
						// The current year, month and day are read before the same Calendar is
						// moved to the message time.
						Calendar nowCalendar = Calendar.getInstance();
						int nowYear = nowCalendar.get(Calendar.YEAR);
						int nowMonth = nowCalendar.get(Calendar.MONTH);
						int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
						long millis = message.getTime().getTime();
						nowCalendar.setTimeInMillis(millis);
						int msgYear = nowCalendar.get(Calendar.YEAR);
						int msgMonth = nowCalendar.get(Calendar.MONTH);
						int msgDay = nowCalendar.get(Calendar.DAY_OF_MONTH);

						String dateStr;
						// Coarser formats are used for older messages: a different year gives
						// "yyyy-MM-dd HH:mm", the same year but another month or day gives "MM-dd
						// HH:mm", and today gives "HH:mm".
						if (nowYear != msgYear) { // 按照年月日显示
							dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));

						} else if (nowMonth != msgMonth || nowDay != msgDay) { // 按照月日显示
							dateStr = new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
						} else { // 按照时刻显示
							dateStr = new SimpleDateFormat("HH:mm").format(new Date(millis));
						}
						// Html.fromHtml lets the resource string carry markup around the name and
						// the time.
						tvContent.setText(Html.fromHtml(activity.getString(R.string.new_notification_sos_msg_time,
								user.getNameMemo(), dateStr)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 20:

					tvContent.setText(String.format(
							getString(R.string.service_stop_warning_msg_20),
							user.getNameMemo(), CommonUtils.getUserLabel(activity, user)));
					break;

				case 21:
					// Type 21 shows the raw other field as it is, with no formatting.
					String receiverSubShopStr = message.getOther();
					tvContent.setText(receiverSubShopStr);

					break;
				}

				// A type that matches no case keeps the earlier text but still makes the bar
				// visible.
				messagesLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	final void openPaymentPage(PushMessage message) {
		// Sets the read flag only on the object in memory; unlike markRead, it writes no database
		// update.
		message.setIsread(1);
		Intent intent = new Intent(getActivity(), PaymentActivity.class);
		intent.putExtra("uid", message.getUid());

		// Request code 1; onActivityResult reschedules refreshTask after two seconds whatever code
		// returns.
		startActivityForResult(intent, 1);
		ActivityTransitionUtil.overrideTransition(getActivity(), R.anim.push_left_acc, 0);
	}

	final void openMessageDetail(final PushMessage message, String content) {

		// The message is persisted as read before the detail screen opens.
		markRead(message);

		Intent intent = new Intent(activity, MessageDetailActivity.class);
		intent.putExtra("msg_id", message.getId());
		intent.putExtra("type", message.getType());
		intent.putExtra("uid", message.getUid());
		startActivityForResult(intent, 1);
		ActivityTransitionUtil.overrideTransition(getActivity(), R.anim.push_left_acc, 0);
	}

	final void deleteMessage(PushMessage message) {
		getDbHelper().getPushMessageDao().delete(message);
	}

	/**
	 * Updates the isread column of the row with this id to 1, and sets the object's flag too; any
	 * exception is printed and swallowed.
	 */
	private void markRead(PushMessage message) {
		try {
			message.setIsread(1);

			UpdateBuilder updateBuilder = getDbHelper().getPushMessageDao().updateBuilder();
			updateBuilder.updateColumnValue("isread", 1);
			updateBuilder.where().eq("id", message.getId());
			updateBuilder.prepare();
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the bar first, then handles the user of the last and therefore newest entry. Every
	 * unread twoCodes message of that user is cleared: types 20 and 21 are deleted and the rest
	 * are marked read. The in-memory list is not changed here. With an empty list, only the bar is
	 * hidden.
	 */
	final void refreshList() {
		messagesLayout.clearAnimation();
		hideBar();

		int lastIndex = messages.size() - 1;
		if (lastIndex >= 0) {
			PushMessage msg = (PushMessage) messages.get(lastIndex);

			try {
				List delList = getDbHelper().getPushMessageDao().queryBuilder().where()
						.eq("uid", msg.getUid()).and()
						.eq("isread", 0).and()
						.in("type", AppConstants.twoCodes).query();
				for (Object delObj : delList) {
					PushMessage delMsg = (PushMessage) delObj;
					switch (delMsg.getType()) {
					case 20:
					case 21:
						deleteMessage(delMsg);
						break;

					default:
						markRead(delMsg);
						break;
					}

				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Needs messagesLayout from onViewCreated and handler from onCreate. It also cancels any
	 * pending MESSAGE_REFRESH, so a queued refresh does not fire after the bar is gone.
	 */
	final void hideBar() {
		if (null != callback) {
			callback.reset();
		}

		messagesLayout.setVisibility(View.GONE);
		handler.removeMessages(MESSAGE_REFRESH);
	}

	/**
	 * Uses the application context so the helper is not tied to the activity; each getHelper is
	 * matched by the releaseHelper in onDestroy.
	 */
	public MyDBHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = (MyDBHelper) OpenHelperManager.getHelper(activity.getApplicationContext(), MyDBHelper.class);
		}
		return dbHelper;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		messagesLayout = (LinearLayout) view.findViewById(R.id.messages_layout);

		ViewTreeObserver observer = messagesLayout.getViewTreeObserver();
		// The listener gets this fragment, which gives it access to the shared fields such as
		// position.
		observer.addOnGlobalLayoutListener(new MessageBarLayoutListener(this));

		IntentFilter intentFilter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_MESSAGEBAR_REFRESHLIST");
		activity.registerReceiver(refreshReceiver, intentFilter);

		loadMessages();

		// When the settings flag is false, the refresh task runs one second later; when it is
		// true, scheduleRefresh does the scheduling instead and then clears the flag.
		if (!statusManager.isMessageBar()) {
			loopHandler.removeCallbacks(refreshTask);
			loopHandler.postDelayed(refreshTask, 1000);
		}
	}

	public void setListener(MessageBarListener callback) {
		this.callback = callback;
	}

	/**
	 * Returns early before the view exists, because the click listeners and hideBar need the view.
	 */
	public void loadMessages() {
		View view = getView();
		if (view == null) {
			return;
		}

		messages = new ArrayList();
		messages.clear();
		hideBar();

		ImageButton clostImageButton = (ImageButton) view.findViewById(R.id.message_close);

		TextView infoTextView = (TextView) view.findViewById(R.id.messages_info);

		infoTextView.setOnClickListener(new MessageBarInfoClickListener(this));
		clostImageButton.setOnClickListener(new MessageBarCloseClickListener(this));

		// For each user, the query sorts by id in descending order, so the first row is that
		// user's newest message of a twoCodes type. If that row is already read, the user adds
		// nothing, even when older unread rows exist.
		List<User> users = getDbHelper().getUserDao().queryForAll();
		int userSize = users.size();

		for (int i = 0; i < userSize; i++) {
			User user = users.get(i);
			try {
				List msgList = getDbHelper().getPushMessageDao().queryBuilder().orderBy("id", false)
						.where().eq("uid", user.getId()).and().in("type", AppConstants.twoCodes)
						.query();
				if (msgList.size() > 0) {
					int msgListSize = messages.size();
					PushMessage msgTemp = (PushMessage) msgList.get(0);

					// 按时间顺序插入未读的最新消息
					if (msgTemp.getIsread() == 0) {
						Date msgTime = msgTemp.getTime();
						int j = 0;
						// This is an insertion sort by time. For example, with [10:00, 12:00] and
						// a new 11:00, the loop stops at j=1 and the new message goes between
						// them. A message with an equal time goes after the existing one.
						for (j = 0; j < msgListSize; j++) {
							PushMessage messageTemp = (PushMessage) messages.get(j);
							Date temp = messageTemp.getTime();
							if (msgTime.before(temp)) {
								messages.add(j, msgTemp);
								break;
							}
						}
						// Reached when no later message was found, which includes an empty list,
						// so the message is appended at the end.
						if (j == msgListSize) {
							messages.add(msgTemp);
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
		// Kept outside the try so pending refreshes are always cancelled.
		handler.removeMessages(MESSAGE_REFRESH);
		// A failure at any step, for example unregistering a receiver that was never registered,
		// skips the remaining cleanup steps.
		try {
			activity.unregisterReceiver(refreshReceiver);
			messages.clear();
			messagesLayout.clearAnimation();
			loopHandler.removeCallbacks(refreshTask);
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		statusManager = SettingsStore.getInstance(activity);
		handler = new Handler(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void scheduleRefresh() {
		// Runs only while the settings flag is set, and clears it afterwards, so repeated calls
		// schedule the task once until the flag is set again.
		if (statusManager.isMessageBar()) {
			loopHandler.removeCallbacks(refreshTask);
			loopHandler.postDelayed(refreshTask, 1000);
			statusManager.setMessageBar(false);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case MESSAGE_REFRESH:
			refreshList();
			break;
		}
		// Returning false reports the message as not consumed to the Handler.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loopHandler.postDelayed(refreshTask, 2 * 1000);
	}
}
