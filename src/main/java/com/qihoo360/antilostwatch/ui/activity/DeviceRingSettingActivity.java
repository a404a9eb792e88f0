/*
 * Lets the user view and change the current device's ring settings: a mute/monitor switch, a
 * vibrate switch, a ring volume choice, and a link to the silent-time screen. Clicks from admins
 * build DeviceConfigRequest calls sent through RequestThread. A progress dialog stays up until
 * DataObservable reports a DataChangeEvent for this device, and update() then closes it, shows the
 * result toast and redraws the affected row. The pendingAction field records which change (vibrate
 * or volume) is waiting, so the type-2 event can pick its toast. Non-admins see a notice and
 * no-edit switch images, and their clicks only show a toast.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.event.DataChangeEvent;
import com.qihoo360.antilostwatch.event.DataObservable;
import com.qihoo360.antilostwatch.command.DeviceConfigRequest;
import com.qihoo360.antilostwatch.command.DeviceQueryRequest;
import com.qihoo360.antilostwatch.http.CallbackAdapter;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.ListDialog;
import com.qihoo360.antilostwatch.ui.view.ListDialogItem;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class DeviceRingSettingActivity extends ScrollerBaseUIActivity implements
		Observer {

	/**
	 * Current user; its id is the device_id of every request, and update() reads it again from
	 * WatchApplication.
	 */
	User user = null;
	CallbackHandler messageHandler = null;
	private final static int MSG_RELOAD = 1;
	private final static int MSG_DELAY_REFRESH = 2;

	private RequestThread requestTask = null;
	private View notAdminView = null;
	private SettingItemView silentTimeItem = null;
	private SettingItemView monitorItem = null;
	SettingItemView vibrateItem = null;
	private SettingItemView volumeItem = null;
	private String[] volumeTexts = null;
	private LoadingDialog progressDialog;
	/**
	 * Holds the three ListDialogItem entries that buildVolumeOptions creates once, in the order of
	 * positions 0 to 2, which pickerItemListener maps to volumes 3, 4 and 5.
	 */
	private ArrayList volumeOptions = new ArrayList();
	ListDialog volumePicker = null;

	/**
	 * Which change is waiting for its DataChangeEvent: 0 for none, or one of the PENDING_ACTION
	 * constants; the type-2 branch of update() reads it to choose the toast and then resets it to
	 * 0.
	 */
	int pendingAction = 0;
	private final static int PENDING_ACTION_VIBRATE = 1;
	private final static int PENDING_ACTION_VOLUME = 2;

	/**
	 * 监听、震动、音量Item点击事件
	 */
	private View.OnClickListener settingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The admin check comes first, so a non-admin click only shows a toast and sends
			// nothing.
			if (!user.isAdmin()) {
				ToastUtil.showToastById(activity,
						R.string.account_sharing_request_admin);
				return;
			}
			switch (v.getId()) {
			case R.id.layout_monitor:
				// The mute toggle leaves pendingAction alone, because its result arrives as a
				// type-1 event, which has its own toasts.
				showProgress(null);
				toggleMute();
				break;
			case R.id.layout_vibrate:
				pendingAction = PENDING_ACTION_VIBRATE;
				showProgress(null);
				// Sends the opposite vibrate state: ring type 1 becomes 0, and any other value
				// becomes 1.
				setRingType(user.getRingType() == 1 ? 0 : 1);
				break;
			case R.id.layout_volume:
				// No progress dialog yet; it appears only after a different volume is picked.
				showVolumePicker();
				break;
			default:
				break;
			}
		}
	};

	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws from the user field as it stands; the current user is not read again here.
			refreshUi(user);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = WatchApplication.getCurrentUser();
		// Finishing here skips all later setup, including the observer, handler and receiver
		// registration.
		if (user == null) {
			finish();
			return;
		}
		// The device query starts before the views exist; loadData skips it if a query task is
		// already running.
		loadData(true);
		setTitleText(R.string.device_ring_setting_title);
		initBackButton();
		DataObservable.getInstance().addObserver(this);
		messageHandler = new CallbackHandler();
		// RingMuteCallback posts its 20 s timeout (message 2) for RingSettingHandlerCallback
		messageHandler.setCallback(new RingSettingHandlerCallback(this));

		IntentFilter intentFilter = new IntentFilter(
				"com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
		registerReceiver(pushReceiver, intentFilter);

		// Must be loaded before bindViews, because bindViews ends in refreshUi, which reads
		// volumeTexts to draw the volume row.
		volumeTexts = getResources().getStringArray(R.array.volume_text);

		View settingView = layoutInflater
				.inflate(R.layout.layout_device_ring_setting, null);
		addMainView(settingView);
		bindViews(settingView);
	}

	private void bindViews(View settingView) {
		monitorItem = (SettingItemView) settingView
				.findViewById(R.id.layout_monitor);
		vibrateItem = (SettingItemView) settingView
				.findViewById(R.id.layout_vibrate);
		volumeItem = (SettingItemView) settingView
				.findViewById(R.id.layout_volume);
		monitorItem.setOnClickListener(settingClickListener);
		vibrateItem.setOnClickListener(settingClickListener);
		volumeItem.setOnClickListener(settingClickListener);

		notAdminView = settingView.findViewById(R.id.not_admin_view);
		silentTimeItem = (SettingItemView) settingView
				.findViewById(R.id.layout_silent_time);
		silentTimeItem.setOnClickListener(new View.OnClickListener() {// 静默时段Item点击事件

					@Override
					public void onClick(View v) {
						if (!user.isAdmin()) {
							ToastUtil.showToastById(activity,
									R.string.account_sharing_request_admin);
							return;
						}
						Intent intent = new Intent(
								DeviceRingSettingActivity.this,
								SilentTimeActivity.class);
						startActivity(intent);
					}
				});
		refreshUi(user);
	}

	/**
	 * Shows the not-admin notice and the no-edit switch images when the given user is null or not
	 * an admin. The two row refreshes that follow read the user field, not the argument.
	 */
	void refreshUi(User user) {
		if (user == null || !user.isAdmin()) {
			notAdminView.setVisibility(View.VISIBLE);
			monitorItem
					.setSwitchImage(R.drawable.selector_checkbox_bg_no_edit);
			vibrateItem
					.setSwitchImage(R.drawable.selector_checkbox_bg_no_edit);
		} else {
			notAdminView.setVisibility(View.GONE);
			monitorItem.setSwitchImage(R.drawable.selector_checkbox_bg);
			vibrateItem.setSwitchImage(R.drawable.selector_checkbox_bg);
		}
		refreshMonitorItem();
		refreshVolumeItem();
	}

	private Handler.Callback handlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RELOAD:
				loadData(true);
				break;
			}
			return false;
		}
	};

	private RequestListener muteResultListener = new RequestListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onResult(int statusCode, String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// A non-zero retcode ends the wait at once and shows the server's errcode. On
				// success the progress stays up until update() receives the type-1 event.
				if (jsonObject.getInt("retcode") != 0) {
					dismissProgress();
					ErrorHelper.showError(activity,
							jsonObject.getInt("errcode"));
				}
			} catch (Exception exception) {
				// A response that cannot be parsed is reported as error code -1.
				dismissProgress();
				ErrorHelper.showError(activity, -1);
			}
		}

		@Override
		public void onFinish() {
		}
	};

	private CallbackAdapter requestListener = new RingAdminResponseCallback(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the device query task is kept in a field; the config requests started by
		// toggleMute, setRingType and setRingVolume are local and are not cancelled here.
		if (requestTask != null
				&& requestTask.getTaskStatus() == AsyncTask.Status.RUNNING) {
			requestTask.cancel(true);
		}
		// 无当前用户时onCreate未完成初始化
		if (messageHandler == null) {
			return;
		}
		messageHandler.removeMessages(MSG_RELOAD);
		messageHandler.clearCallback();
		DataObservable.getInstance().deleteObserver(this);
		unregisterReceiver(pushReceiver);
	}

	private void loadData(boolean disableCache) {
		// Starts a new query only when none is stored or the stored one is not running, so calls
		// never overlap.
		if (requestTask == null
				|| requestTask.getTaskStatus() != AsyncTask.Status.RUNNING) {

			DeviceQueryRequest request = new DeviceQueryRequest();
			request.putParam("device_id", user.getId());
			requestTask = new RequestThread();
			requestTask.setListener(requestListener);
			requestTask.startRequest(request);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// 去掉所有事件处理
		messageHandler.removeMessages(MSG_RELOAD);
		messageHandler.removeMessages(MSG_DELAY_REFRESH);
		if (observable instanceof DataObservable) {
			if ((data != null) && (data instanceof DataChangeEvent)) {
				// Read again from WatchApplication so the rows show the latest data; if no user is
				// left, the progress closes and the screen finishes.
				user = WatchApplication.getCurrentUser();
				if (user == null) {
					dismissProgress();
					finish();
					return;
				}
				DataChangeEvent event = (DataChangeEvent) data;
				// Events for other devices are ignored.
				if (!user.getId().equals(event.deviceId)) {
					return;
				}

				switch (event.type) {
				// Type 2 covers ring type and volume. The toast appears only if the progress
				// dialog was still showing; an event that arrives without it only redraws the row.
				case 2:
					if (progressDialog != null && progressDialog.isShowing()) {
						dismissProgress();
						if (pendingAction == PENDING_ACTION_VIBRATE) {
							// Ring type 1 gives the "opened" toast and any other value gives
							// "closed".
							if (user.getRingType() != 1) {
								ToastUtil
										.showToastById(activity,
												R.string.ring_volume_vivrate_closed);
							} else {
								ToastUtil
										.showToastById(activity,
												R.string.ring_volume_vivrate_opened);
							}
						} else if (pendingAction == PENDING_ACTION_VOLUME) {
							ToastUtil.showToastById(activity,
									R.string.ring_volume_setting_sucess);
						}
					}
					refreshVolumeItem();
					pendingAction = 0;
					break;
				// Type 1 is the mute setting: mute type 0 gives the mute toast, any other value
				// gives the vibrate one, and the monitor row is always redrawn.
				case 1:
					if (progressDialog != null && progressDialog.isShowing()) {
						dismissProgress();
						if (user.getDeviceMuteType() == 0) {
							ToastUtil
									.showToastById(activity,
											R.string.ring_monitor_mute_success);
						} else {
							ToastUtil
									.showToastById(activity,
											R.string.ring_monitor_vivrate_success);
						}
					}
					refreshMonitorItem();
					break;
				}

			} else {
				// A payload that is not a DataChangeEvent only closes the progress dialog.
				dismissProgress();
			}
		}
	}

	final void showOldVersionDialog() {
		final CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(R.string.device_version_old_title);
		dialog.setMessage(R.string.device_version_no_support_voice_text);
		dialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, R.style.button_default);
		dialog.show();
	}

	/**
	 * The vibrate switch is on only for ring type 1, and the volume row's title follows the same
	 * ring type.
	 */
	final void refreshVolumeItem() {
		int ringType = user.getRingType();
		vibrateItem.setSwitchSelected(ringType == 1);
		volumeItem.setTitle(getVolumeTitle());
		volumeItem.setContent(volumeTexts[getRingVolumeLevel()]);
	}

	/**
	 * Maps the stored volume to an index into volumeTexts: 3 gives 0, any other value up to 4
	 * gives 1, and anything above 4 gives 2. For example, volume 5 returns 2 and shows
	 * volumeTexts[2], and volume 1 returns 1.
	 */
	private int getRingVolumeLevel() {
		int volume = user.getRingVolume();
		if (volume == 3) {
			return 0;
		} else if (volume <= 4) {
			return 1;
		} else {
			return 2;
		}
	}

	final void refreshMonitorItem() {
		// Only mute type 1 shows the switch on; every other value, including unknown ones, shows
		// it off.
		switch (user.getDeviceMuteType()) {
		case 1:
			monitorItem.setSwitchSelected(true);
			monitorItem.setSummary(R.string.ring_monitor_text_open);
			break;
		default:
			monitorItem.setSwitchSelected(false);
			monitorItem.setSummary(R.string.ring_monitor_text_close);
			break;
		}
	}

	final void toggleMute() {
		int muteType = user.getDeviceMuteType();
		// Mute type 0 becomes 1, and any other value becomes 0.
		int toggleType = muteType == 0 ? 1 : 0;
		String deviceId = user.getId();
		DeviceConfigRequest deviceConfigRequest = new DeviceConfigRequest();
		deviceConfigRequest.putParam("device_id", deviceId);
		deviceConfigRequest.putParam("mute_type", toggleType);
		RequestThread requestTask = new RequestThread();
		requestTask.setListener(muteResultListener);
		requestTask.startRequest(deviceConfigRequest);
	}

	void setRingType(int ringType) {
		DeviceConfigRequest deviceRequest = new DeviceConfigRequest();
		String deviceId = user.getId();
		deviceRequest.putParam("device_id", deviceId);
		deviceRequest.putParam("ring_type", ringType);
		RequestThread requestTask = new RequestThread();
		// The callback gets the new ring type together with the unchanged volume; setRingVolume
		// passes the reverse pair.
		requestTask.setListener(new RingMuteCallback(this, ringType,
				user.getRingVolume()));
		requestTask.startRequest(deviceRequest);
	}

	/**
	 * Creates one non-cancelable dialog on first use and reuses it afterwards. A null message uses
	 * the default loading text, and any exception while showing is swallowed.
	 */
	void showProgress(String message) {
		try {
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(activity);
				progressDialog.setCancelable(false);
			}
			if (message == null) {
				message = activity.getString(R.string.loading_msg);
			}
			progressDialog.setLoadingText(message);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	final void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception exception) {
		}
	}

	final void showVolumePicker() {
		// The picker is built only once, but its title is set on every show because it depends on
		// the current ring type.
		if (volumePicker == null) {
			buildVolumeOptions();
			volumePicker = new ListDialog(activity);
			volumePicker.setItems(volumeOptions);
			volumePicker.setOnItemClickListener(pickerItemListener);
		}
		volumePicker.setTitle(getVolumeTitle());
		volumePicker.show();
	}

	private int getVolumeTitle() {
		return user.getRingType() == 1 ? R.string.ring_volume_title_2
				: R.string.ring_volume_title_1;
	}

	private AdapterView.OnItemClickListener pickerItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			int volume = 0;
			// Positions 1 and 2 map to volumes 4 and 5; position 0 and any other position map to
			// 3.
			switch (position) {
			case 1:
				volume = 4;
				break;
			case 2:
				volume = 5;
				break;
			case 0:
			default:
				volume = 3;
				break;
			}
			// Picking the volume that is already set sends nothing; the picker closes either way.
			if (volume != user.getRingVolume()) {
				pendingAction = PENDING_ACTION_VOLUME;
				showProgress(null);
				setRingVolume(volume);
			}
			if (volumePicker != null && volumePicker.isShowing()) {
				volumePicker.dismiss();
			}
		}
	};

	void setRingVolume(int volume) {
		DeviceConfigRequest deviceConfigRequest = new DeviceConfigRequest();
		String deviceId = user.getId();
		deviceConfigRequest.putParam("device_id", deviceId);
		deviceConfigRequest.putParam("ring_volume", volume);
		RequestThread requestTask = new RequestThread();
		requestTask.setListener(new RingMuteCallback(this,
				user.getRingType(), volume));
		requestTask.startRequest(deviceConfigRequest);
	}

	private void buildVolumeOptions() {
		// Filled only when empty, so later calls add no duplicate items.
		if (volumeOptions.size() <= 0) {
			ListDialogItem item1 = new ListDialogItem();
			item1.text = volumeTexts[0];
			ListDialogItem item2 = new ListDialogItem();
			item2.text = volumeTexts[1];
			ListDialogItem item3 = new ListDialogItem();
			item3.text = volumeTexts[2];
			volumeOptions.add(item1);
			volumeOptions.add(item2);
			volumeOptions.add(item3);
		}
	}
}
