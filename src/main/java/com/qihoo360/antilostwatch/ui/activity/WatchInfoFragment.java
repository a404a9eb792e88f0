/*
 * Fragment listing a watch's settings rows (QR code, frequency, ring, SIM change, short number,
 * warning, device version) plus one button that either clears data or cancels following. Setup
 * order matters: onCreate sets user to the current user, onCreateView may replace it from the
 * "uid" argument (or finish the activity when none is found) and registers the broadcast receiver,
 * and onViewCreated binds the rows, shows the user and starts an update check. refreshUserView
 * decides row visibility from the device type and admin flag, and every row shares one click
 * listener. Short numbers are written to the database and mirrored into the cached current user.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.command.DeviceQueryRequest;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DeviceOperator;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.OperationListener;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.UpdateChecker;
import com.qihoo360.antilostwatch.manager.UpdateInfo;

/**
 * 手环信息Fragment
 */
public class WatchInfoFragment extends Fragment {

	/**
	 * Replaced in onCreate, onCreateView, onActivityResult and reloadUser; most methods read its
	 * id, so they expect it to be non-null.
	 */
	User user;

	//二维码
	SettingItemView qrcodeView;
	//实时频率
	private View frequencyItem = null;
	SettingItemView frequencyView = null;

	//铃声设置
	private View ringSettingItem;
	SettingItemView ringSettingView = null;

	//更换sim卡
	private View changeSimCardItem;
	SettingItemView changeSimCardView = null;

	//短号设置
	private View shortSimCardItem = null;
	SettingItemView shortSimCardView = null;


	private View warningItem;
	SettingItemView warningView = null;

	//设备版本
	SettingItemView deviceVersionView = null;

	//clear
	private View clearLayout = null;

	public boolean enabled = true;

	DeviceOperator helper;


	BaseUIActivity activity = null;
	Handler handler;
	private int state = 0;

	/**
	 * Registered in onCreateView and unregistered in onDestroy; both actions in
	 * registerDeleteReceiver reach this one receiver.
	 */
	private BroadcastReceiver actionReceiver = new UserEventReceiver(this);

	private View.OnClickListener itemClickListener = new WatchInfoClickListener(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 1002 with RESULT_OK sends the app home; 1003 with RESULT_OK and data reloads
		// this user from the database and redraws. Other codes and results are ignored.
		if (requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {
				//更新到主屏幕
				gotoHome(activity);
			}
		} else if (requestCode == 1003) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					user = CommonUtils.loadUser(activity.getDatabaseHelper(), activity,
							user.getId());
					showUser(user);

				}
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (BaseUIActivity) getActivity();
		handler = new Handler();

		// Default when no arguments are given; onCreateView keeps this value in that case.
		user = WatchApplication.getCurrentUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			String uid = getArguments().getString("uid");
			if(TextUtils.isEmpty(uid)) {
				user = WatchApplication.getCurrentUser();
			} else {
				user = CommonUtils.loadUser(activity.getDatabaseHelper(), activity, uid);
			}
			// No user means no screen: a local ACTION_NOUSER broadcast goes out, the activity
			// finishes, and a null view means onViewCreated is not called for it.
			if (user == null) {
				//更新到主屏幕
				Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_NOUSER");
				LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
				activity.finish();
				return null;
			}
		}

		// Skipped on the no-user path, which is why onDestroy wraps the unregister in try/catch.
		registerDeleteReceiver();

		View view = inflater.inflate(R.layout.layout_watch_info_fragment, container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			activity.unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 跳转到总览
	 */
	void gotoHome(final Context activity) {
		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_GOTO_HOME_TRACK");
		// The broadcast is local to the app; the host activity is then backed out.
		LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
		getActivity().onBackPressed();
	}

	public void showUser(User user) {
		if (user != null) {
			// The rows are written only while the activity is alive; an empty short number leaves
			// the row's current text unchanged.
			if (isActivityAlive()) {
				changeSimCardView.setContent(user.getPhone());
				if (!TextUtils.isEmpty(user.getShortSimCard())) {
					shortSimCardView.setContent(user.getShortSimCard());
				}
			}
		}
		// Called even with a null user, in which case refreshUserView does nothing.
		refreshUserView(user);
	}

	/**
	 * 重新查询user，刷新界面
	 */
	protected void reloadUser() {
		try {
			// queryForFirst returns null when the row is gone, leaving user null and skipping the
			// redraw; on an exception user keeps its old value.
			user = (User) activity.getDatabaseHelper().getUserDao().queryBuilder().where().eq("id", user.getId())
					.queryForFirst();
		} catch (Exception e) {
		}
		if (user != null) {
			refreshUserView(user);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		qrcodeView = (SettingItemView) view.findViewById(R.id.layout_qrcode);
		qrcodeView.setOnClickListener(itemClickListener);

		frequencyItem = view.findViewById(R.id.item_frequency);
		frequencyView = (SettingItemView) view.findViewById(R.id.layout_frequency);
		frequencyView.setOnClickListener(itemClickListener);

		ringSettingItem = view.findViewById(R.id.item_ring_setting);
		ringSettingView = (SettingItemView) view.findViewById(R.id.layout_ring_setting);
		ringSettingView.setOnClickListener(itemClickListener);

		changeSimCardItem = view.findViewById(R.id.item_change_sim_card);
		changeSimCardView = (SettingItemView) view.findViewById(R.id.layout_change_sim_card);
		changeSimCardView.setOnClickListener(itemClickListener);

		shortSimCardItem = view.findViewById(R.id.item_short_sim_card);
		shortSimCardView = (SettingItemView) view.findViewById(R.id.layout_short_sim_card);
		shortSimCardView.setOnClickListener(itemClickListener);
		// Ties the short-number row's "new" badge to this function id.
		shortSimCardView.setNewFlagFuncID("function_id_short_sim_key");
		warningItem = view.findViewById(R.id.item_warning);
		warningView = (SettingItemView) view.findViewById(R.id.layout_warning);
		warningView.setOnClickListener(itemClickListener);

		deviceVersionView = (SettingItemView) view.findViewById(R.id.layout_device_version);
		deviceVersionView.setOnClickListener(itemClickListener);

		clearLayout = view.findViewById(R.id.item_clear_layout);

		// Runs only after every row view is bound, since refreshUserView touches them.
		showUser(user);

		// The update check result arrives later through WatchStateCallback.
		UpdateChecker.getInstance().checkUpdate(new WatchStateCallback(this));

	}

	OperationListener deviceCallback = new WatchInfoCallback(
			this);

	void showVersionUpdateDialog(UpdateInfo info) {
		// The change log text is formatted into the dialog message.
		String changeLog = activity.getString(R.string.device_version_msg_has_new, info.getChangeLog());

		final CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(R.string.device_version_dialog_title);
		dialog.setMessage(changeLog);

		dialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, R.style.button_default);

		try {
			// Showing a dialog over a finishing activity would fail, so it is skipped; any other
			// exception is printed.
			if (!getActivity().isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This listener and the next are swapped onto the same button by updateClearButton, depending
	 * on admin status.
	 */
	private View.OnClickListener clearDataListener = new EnableOrderListener(this);

	private View.OnClickListener cancelAttentionListener = new DisableOrderListener(this);

	private LoadingDialog loadingDialog;

	private void showLoading(String title) {

		// Same lazy, non-cancellable dialog pattern as in the relationship screen; a null title
		// falls back to loading_msg.
		try {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
				loadingDialog.setCancelable(false);
			}

			String text = title;
			if (text == null) {
				text = activity.getString(R.string.loading_msg);
			}

			loadingDialog.setMessage(text);
			if (!loadingDialog.isShowing())
				loadingDialog.show();
		} catch (Exception e) {

		}
	}

	final void dismissLoading() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	final boolean isActivityAlive() {
		// False both when the fragment is detached (getActivity null) and while the activity is
		// finishing.
		return getActivity() != null && !getActivity().isFinishing();
	}

	final void sendUnbindCommand() {
		showLoading(null);
		// The id and device order are read before the async request, so the callback works with
		// the values from send time.
		String deviceId = user.getId();
		final int deviceOrder = user.getDeviceOrder();
		DeviceQueryRequest request = new DeviceQueryRequest();
		request.putParam("device_id", deviceId);
		AsyncRequestTask asyncRequestTask = new AsyncRequestTask();
		asyncRequestTask.setListener(new DeviceVersionCallback(this, deviceOrder));
		asyncRequestTask.execute(request);
	}

	public void updateClearButton(boolean isAdmin) {
		try {
			// clearLayout is null before onViewCreated; the resulting exception is printed rather
			// than thrown.
			Button cleanBtn = (Button) clearLayout.findViewById(R.id.item_clear_data);
			if (isAdmin) {
				cleanBtn.setOnClickListener(clearDataListener);
				cleanBtn.setText(R.string.cleardata);
			} else {
				cleanBtn.setOnClickListener(cancelAttentionListener);
				cleanBtn.setText(R.string.cancelattention);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 短号的提示弹窗
	 */
	final void showShortSimCardPrompt() {
		final CustomDialog tip = new CustomDialog(getActivity());
		tip.setTitle(R.string.prompt);
		tip.setMessage(R.string.settings_short_desc);
		tip.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tip.dismiss();
			}
		}, R.style.dialog_button_default);
		tip.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tip.dismiss();
				// Passing null leaves the edit field empty.
				showShortSimCardDialog(null);
			}
		}, R.style.dialog_button_default);
		tip.show();
	}

	void showShortSimCardDialog(String num) {
		final CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setTitle(R.string.settings_short_edit_title);
		// The layout's root view is cast to TextView, so that root must be a TextView or a
		// subclass.
		final TextView layout = (TextView) LayoutInflater.from(activity).inflate(R.layout.layout_edit_short_sim_card, null);
		if (!TextUtils.isEmpty(num)) {
			layout.setText(num);
		}
		dialog.setContentView(layout);
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read before dismiss so the value entered is saved.
				String shortNumber = layout.getText().toString();
				dialog.dismiss();
				saveShortSimCard(shortNumber);
			}
		}, R.style.dialog_button_default);

		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, R.style.dialog_button_default);
		dialog.show();
	}

	void saveShortSimCard(String num) {
		try {
			if (num == null) {
				// Null becomes an empty string, so the column is cleared rather than set to null.
				num = "";
			}
			UpdateBuilder builder = activity.getDatabaseHelper().getUserDao().updateBuilder();
			builder.updateColumnValue("short_sim_card", num);
			// Only the row for this user's id is updated.
			builder.where().eq("id", user.getId()).prepare();
			builder.update();
			// The cached current user is updated only when it is the user shown here.
			User currentUser = WatchApplication.getCurrentUser();
			// Keeps the in-memory current user in step with the row just written.
			if (currentUser != null && TextUtils.equals(currentUser.getId(), user.getId())) {
				currentUser.setShortSimCard(num);
			}
			// Clearing shows the "not set" text without a toast; a non-empty value shows the
			// number and a success toast. Any exception shows the failure toast instead.
			if (TextUtils.isEmpty(num)) {
				shortSimCardView.setContent(R.string.settings_short_no_setting);
			} else {
				shortSimCardView.setContent(num);
				ToastUtil.showToastById(activity, R.string.settings_short_set_success);
			}
		} catch (Exception e) {
			ToastUtil.showToastById(activity, R.string.settings_short_set_failed);
		}
	}

	private void registerDeleteReceiver() {
		IntentFilter filter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_DELETE_USER");
		filter.addAction("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
		activity.registerReceiver(actionReceiver, filter);
	}

	private void refreshUserView(User user) {
		if (user != null) {
			// Type three hides frequency and shows short number; every other type shows the
			// reverse.
			if (DeviceTypeHelper.isTypeThree(user)) {
				frequencyItem.setVisibility(View.GONE);
				shortSimCardItem.setVisibility(View.VISIBLE);
			} else {
				frequencyItem.setVisibility(View.VISIBLE);
				shortSimCardItem.setVisibility(View.GONE);
			}

			// The SIM-change row needs both a special device type and admin rights; for example, a
			// special type viewed by a non-admin hides it.
			if (DeviceTypeHelper.isSpecialDeviceType(user) && user.isAdmin()) {
				changeSimCardItem.setVisibility(View.VISIBLE);
			} else {
				changeSimCardItem.setVisibility(View.GONE);
			}

			refreshDeviceVersion(user);
			updateClearButton(user.isAdmin());
		}
	}

	/**
	 * 刷新设备版本
	 */

	private void refreshDeviceVersion(User user) {
		if (user != null && deviceVersionView != null) {
			// The summary always shows the model code from the user's version string, whether or
			// not an update exists.
			String modelText = UpdateChecker.getInstance().extractModelCode(user.getVer());
			String versionInfo = activity.getString(R.string.watch_info_device_version_current, modelText);

			deviceVersionView.setSummary(versionInfo);

			if (UpdateChecker.getInstance().hasNewVersion(user)) {
				String deviceType = UpdateChecker.getInstance().modelOf(user);
				UpdateInfo info = UpdateChecker.getInstance().getUpdateInfo(deviceType);

				// With a new version but no update info, the row content is left as it was.
				if (info != null) {
					deviceVersionView.setContent(R.string.watch_info_device_version_latest);
				}

			} else {
				deviceVersionView.setContent(R.string.watch_info_device_version_is_latest);

			}

			refreshNewFlag(user);
		}
	}

	/**
	 * 刷新New标签
	 */
	final void refreshNewFlag(User user) {
		// deviceVersionView is null until onViewCreated, so earlier calls do nothing.
		if (deviceVersionView == null) {
			return;
		}

		// Uses hasPendingUpdate, a separate check from hasNewVersion, so the badge and the content
		// text can differ.
		if (UpdateChecker.getInstance().hasPendingUpdate(user)) {
			deviceVersionView.setNewFlagVisibility(View.VISIBLE);
		} else {
			deviceVersionView.setNewFlagVisibility(View.GONE);
		}

	}
}
