/*
 * Lets the user pick a relationship label from a grid of seven icon and title tiles, or type a
 * custom one, and then either returns it to the caller or drives binding of a scanned watch. The
 * "from" extra picks the mode: "setting" returns the label as a result, and any other value turns
 * on QR mode and reads the "qrcode" extra. In QR mode the label is stored in relationship and
 * verifyQrcode sends the first QrBindingManager request with a callback and handler.
 * Package-private steps such as checkPhone, startWaitingThread, showSimErrorDialog, openVerifyCode
 * and submitRelationship are not called inside the class; the helper objects built with this
 * activity receive it as their first argument. A single loading dialog spans the requests, and
 * onDestroy dismisses it, unregisters the success receiver and interrupts the poll thread.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.QrBindingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加关联页面
 */
public class UserRelationshipActivity extends ScrollerBaseUIActivity {

	private GridView gridView;
	private RelationshipGridAdapter adapter;
	int status;
	String qrcode;
	String relationship;
	/**
	 * Created in onCreate on the main thread, so its looper is the UI looper; it is passed to
	 * every QrBindingManager call.
	 */
	Handler handler;
	InputMethodManager inputMethodManager;

	// 是否是绑定二维码的模式
	private boolean qrcodeMode;
	private LoadingDialog loadingDialog;

	/**
	 * Read by index together with relationshipTitles in buildRelationshipList; the loop is bounded
	 * by the titles array, so this array needs at least as many entries.
	 */
	private final int[] relationshipIcons = { R.drawable.relationship_type_big_1, R.drawable.relationship_type_big_2,
			R.drawable.relationship_type_big_3, R.drawable.relationship_type_big_4, R.drawable.relationship_type_big_5,
			R.drawable.relationship_type_big_6, R.drawable.relationship_type_big_0 };

	/**
	 * The last entry, baby_relationship_6, is the custom-entry tile: the click handler matches it
	 * and opens the edit dialog instead of using its text.
	 */
	private final int[] relationshipTitles = { R.string.baby_relationship_0, R.string.baby_relationship_1,
			R.string.baby_relationship_2, R.string.baby_relationship_3, R.string.baby_relationship_4,
			R.string.baby_relationship_5, R.string.baby_relationship_6 };

	/**
	 * Shared with the adapter, which gets this same list instance; buildRelationshipList clears it
	 * before refilling, so calling it again does not duplicate tiles.
	 */
	List relationships = new ArrayList();

	// 下载绑定结果线程
	Thread pollThread;

	// 手环绑定的手机号码
	String phoneNum = null;
	// 设备的状态
	private int deviceState = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

		setHeaderTitle(R.string.baby_relationship_title);
		initBackButton();

		// Only the exact value "setting" selects result mode; a missing extra (null) falls into QR
		// mode.
		String from = getIntent().getStringExtra("from");
		if ("setting".equals(from)) {
			qrcodeMode = false;
		} else {
			// 来源于扫描完成
			qrcodeMode = true;
			// qrcode is set only in QR mode and stays null in result mode.
			qrcode = getIntent().getStringExtra("qrcode");
		}

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		View relationshipView = layoutInflater.inflate(R.layout.layout_relationship, null);
		addMainView(relationshipView);

		gridView = (GridView) relationshipView.findViewById(R.id.grid_view);

		buildRelationshipList();

		adapter = new RelationshipGridAdapter(this, relationships);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Closes any loading dialog left over from an earlier tap before a new choice
				// starts.
				dismissLoading();
				RelationshipItem relationship = (RelationshipItem) adapter.getItem(position);
				if (relationship == null) {
					return;
				}

				// Tiles compare by string resource id, so a tile's text becomes the relationship
				// label sent on.
				if (relationship.labelRes == R.string.baby_relationship_6) {
					// 手动编辑
					showEditRelationshipDialog();
				} else {
					String relationstr = activity.getString(relationship.labelRes);

					finishWithRelationship(relationstr);
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		dismissLoading();

		try {
			// The receiver is registered only when registerAddSuccessReceiver has run;
			// unregistering one that was never registered throws IllegalArgumentException, which
			// is caught here.
			activity.unregisterReceiver(addSuccessReceiver);
		} catch (Exception e) {

		}

		// Interrupting stops the poll thread from outliving the activity, provided its task
		// responds to interruption.
		if (pollThread != null && pollThread.isAlive()) {
			pollThread.interrupt();
			pollThread = null;
		}

		super.onDestroy();
	}

	private void buildRelationshipList() {
		relationships.clear();
		for (int i = 0; i < relationshipTitles.length; i++) {
			RelationshipItem relationship = new RelationshipItem(this);
			relationship.iconRes = relationshipIcons[i];
			relationship.labelRes = relationshipTitles[i];
			relationships.add(relationship);
		}

	}

	void finishWithRelationship(String relationstr) {
		// Kept in a field so a retry after a SIM change (onActivityResult) and submitAddWatch can
		// reuse the same label.
		relationship = relationstr;

		if (qrcodeMode) {
			verifyQrcode(relationstr);
		} else {

			// 直接贴结果返回给设置页面
			Intent intent = new Intent();

			intent.putExtra("relationship", relationstr);
			// The result is set before finishing; super.onBackPressed skips this class's
			// closeAndBack.
			setResult(RESULT_OK, intent);
			super.onBackPressed();
		}
	}

	void verifyQrcode(String relationstr) {

		// 查询这个手环是否能绑定

		showLoading(activity.getString(R.string.addwatch_loading_check_qr));

		// The stored app session goes with the QR code to ask whether this watch can be bound.
		String userId = WatchApplication.getPreferences().getAppSession();

		new QrBindingManager().queryBindingInfo(activity, qrcode, userId, new RelationshipQueryCallback(this, relationstr), handler);

	}

	private void openChangeSimCard(String qrcode) {

		dismissLoading();

		// Request code 10001 must match the check in onActivityResult; device id and phone are
		// sent empty.
		final Intent intent = new Intent(activity, ChangeSimCardActivity.class);
		intent.putExtra("device_id", "");
		intent.putExtra("qrcode", qrcode);
		intent.putExtra("phone", "");
		startActivityForResult(intent, 10001);
		ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
	}

	private void showLoading(String title) {
		try {
			// The dialog is created lazily once and reused; it cannot be cancelled by the user, so
			// it stays until dismissLoading.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
				loadingDialog.setCancelable(false);
			}

			String text = title;
			if (text == null) {
				text = activity.getString(R.string.loading_msg);
			}

			loadingDialog.setMessage(text);
			// If already showing, only the message changes, so back-to-back steps reuse one
			// window. Any exception from showing is ignored.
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

	final void closeAndBack() {
		dismissLoading();
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		closeAndBack();
	}

	@Override
	public void onSwipeClose(boolean fastfinish) {
		// A fast swipe finish goes through closeAndBack so the loading dialog is dismissed first.
		if (fastfinish) {
			closeAndBack();
		} else {
			super.onSwipeClose(fastfinish);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the SIM-change request is handled. RESULT_OK with data re-runs verifyQrcode with
		// the stored label; cancel or RESULT_OK with null data closes this screen.
		if (requestCode == 10001) {
			if (resultCode == RESULT_OK && data != null) {
				verifyQrcode(relationship);
			} else {
				closeAndBack();
			}
		}

	}

	void showEditRelationshipDialog() {
		final CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(activity.getString(R.string.baby_relationship_edit_title));
		View view = layoutInflater.inflate(R.layout.dialog_edittext_view, null);
		final EditTextView editText = (EditTextView) view.findViewById(R.id.edittext);
		editText.setHint(R.string.baby_relationship_edit_hint);
		// Custom labels are capped at four characters.
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
		dialog.setContentView(view);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The keyboard is raised once the dialog is shown and hidden again on any dismiss,
				// including cancel.
				inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		});

		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, R.style.button_default);

		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String relation = editText.getText().toString();
				// 必须有输入
				if (relation == null || relation.length() <= 0) {
					return;
				}
				dialog.dismiss();
				finishWithRelationship(relation);
			}
		}, R.style.button_default);

		dialog.show();

	}


	/**
	 * SIM卡错误的弹窗
	 */
	final void showSimErrorDialog() {
		dismissLoading();
		final CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(R.string.prompt);
		dialog.setMessage(R.string.add_watch_push_text_add_fail_button_sim_error_v2);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});

		dialog.setNegativeButton(R.string.close, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, R.style.dialog_button_default);

		dialog.setPositiveButton(R.string.call_taikang_btn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// ACTION_CALL needs the call permission; any failure is caught, and the dialog
					// closes either way.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
					startActivity(intent);
				} catch (Throwable t) {
				}
				dialog.dismiss();
			}
		}, R.style.dialog_button_default);
		dialog.show();
	}

	boolean isVisible = true;

	/**
	 * 开始添加手环
	 */
	final void startWaitingThread() {

		showLoading(activity.getString(R.string.add_watch_loading_text));

		// The start time comes from the monotonic clock, so changes to the wall clock do not
		// affect it; it goes to ActivityWaitTask.
		final long time = SystemClock.elapsedRealtime();

		// Kept in pollThread so onDestroy can interrupt it.
		pollThread = new Thread(new ActivityWaitTask(this, time));
		pollThread.start();

	}

	/**
	 * 添加手环
	 */
	final void submitAddWatch() {
		// Uses the stored qrcode and relationship fields, so it depends on verifyQrcode having run
		// first.
		new QrBindingManager().queryQrCode(activity, qrcode, relationship, new AddWatchResultListener(this), handler);
		
	}

	final void showAddFailDialog() {

		final CustomDialog dialog = new CustomDialog(activity);
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_add_device_fail_dialog, null);
		TextView tvContent = (TextView) dialogView.findViewById(R.id.content);
		TextView tvChangeSimCard = (TextView) dialogView.findViewById(R.id.chang_sim_card);
		tvChangeSimCard.setText(Html.fromHtml(activity.getString(R.string.add_watch_push_text_add_fail_button_sim_error)));
		// deviceState is written by checkPhone, so the change-SIM link reflects the last phone
		// check; before any check it is 0.
		if (DeviceTypeHelper.isTypeTwo(deviceState)) {
			tvChangeSimCard.setVisibility(View.VISIBLE);
		} else {
			tvChangeSimCard.setVisibility(View.GONE);
		}
		// phoneNum is also set by checkPhone; before that it is null when formatted into the
		// message.
		tvContent.setText(getString(R.string.add_watch_push_text_add_fail_info, phoneNum));
		tvChangeSimCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openChangeSimCard(qrcode);
			}
		});

		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, R.style.dialog_button_default);

		dialog.setTitle(R.string.add_watch_push_text_add_fail_title);
		dialog.setContentView(dialogView);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {


			}
		});

		dialog.setPositiveButton(R.string.add_watch_push_text_add_fail_button_retry, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Retry sends the same add request again with the unchanged qrcode and
				// relationship.
				submitAddWatch();
			}
		}, R.style.dialog_button_default);

		dialog.show();

	}

	final void checkPhone(String num, final String sn, final int flag, final int listindex, final int deviceState) {
		// Both fields are stored before the request so a later showAddFailDialog can show the
		// number and choose whether to offer a SIM change.
		phoneNum = num;
		this.deviceState = deviceState;

		// 先提示正在校验
		showLoading(activity.getString(R.string.addwatch_loading_check_phone));

		// flag, listindex, sn and num are not used here; they are passed to
		// SaveRelationshipCallback.
		new QrBindingManager().addDevice(activity, qrcode, num, sn, new SaveRelationshipCallback(this, flag, listindex, sn, num), handler);

	}

	final void openVerifyCode(String qrcode, String relation, int flag, int state, String phoneNum, String sn) {
		Intent intent = new Intent(activity, AddWatchVerifyCodeActivity.class);
		intent.putExtra("qrcode", qrcode);
		intent.putExtra("relationship", relation);
		intent.putExtra("flag", flag);
		intent.putExtra("device_state", state);
		intent.putExtra("phone_num", phoneNum);
		intent.putExtra("admin_num", sn);
		// finish() after starting the verify screen removes this one from the back stack.
		startActivity(intent);
		ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
		finish();
	}

	/**
	 * 注册手环添加成功的广播
	 */
	final void registerAddSuccessReceiver() {
		try {
			IntentFilter filter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_ON_ADD_WATCH_SUCCESS");
			// The high priority places this receiver ahead of lower-priority ones for this action
			// when the broadcast is ordered.
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			activity.registerReceiver(addSuccessReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built when the activity is constructed, so the unregister in onDestroy always has a non-null
	 * receiver.
	 */
	AddWatchSuccessReceiver addSuccessReceiver = new AddWatchSuccessHandler(this);

	void submitRelationship(String qrcode, String relation, final int flag) {
		new QrBindingManager().startWorker(this, qrcode, relation, flag, new RelationshipCallback(this), handler);
	}
}
