/*
 * Shows the recharge packages for the user named by the "uid" argument, with that user's service
 * end date, head icon and the price of the chosen package. onCreateView resolves the user and
 * registers two broadcast receivers. onViewCreated binds the views and posts message 1, which
 * handleMessage turns into a package fetch plus a device status query. The results return through
 * listener objects built with this instance, and onPackagesLoaded fills the grid. The selection
 * lives in each FarePackage's isCheckCharge flag and is read by updatePrice and fillChargeParams.
 * getServiceEndDate re-reads the user from the database and replaces the user field.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.DeviceQueryRequest;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.FarePackage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.api.listener.EventListener;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.ui.activity.history.events.ImageCacheManager;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.payment.order.ChargeOrderRequest;
import com.qihoo360.antilostwatch.ui.activity.payment.order.ChargeProductsRequest;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.online.OnlineLoadingView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class PaymentFragment extends QihooPayBaseActivity implements Handler.Callback,
		AdapterView.OnItemClickListener {

	/**
	 * 请求服务套餐
	 */
	private AsyncRequestTask serviceTask = null;

	/**
	 * 套餐列表
	 */
	private GridView pkgGrid = null;

	/**
	 * 充值套餐
	 */
	ArrayList<FarePackage> farePackages = new ArrayList<FarePackage>();

	/**
	 * 加载视图
	 */
	protected OnlineLoadingView loadingView = null;

	/**
	 * 显示套餐视图
	 */
	View showPkgView = null;

	/**
	 * Created only in onPackagesLoaded, which is the only place the grid receives an adapter.
	 */
	FarePackageAdapter pkgAdapter = null;

	/**
	 * 数据库帮助者
	 */
	MyDBHelper dbHelper = null;

	/**
	 * 正在处理中
	 */
	AtomicBoolean pendingFlag = new AtomicBoolean(false);

	/**
	 * 当前用户
	 */
	User user = null;

	/**
	 * 折后价钱
	 */
	private TextView totalPriceView = null;

	/**
	 * 支付布局
	 */
	private View chargeButton = null;

	/**
	 * 用户信息标题
	 */
	TextView userInfoTitle = null;

	/**
	 * 服务时间
	 */
	private TextView serviceTimeView = null;

	/**
	 * 原价
	 */
	private TextView originPriceView = null;

	/**
	 * 充完点延长时间
	 */
	private TextView extendTimeView = null;
	/**
	 * 布局文件加载器
	 */
	private LayoutInflater layoutInflater = null;

	/**
	 * Bound to this class's handleMessage. Message 1 starts the first load; message 0 re-queries
	 * service status when the view is shown again.
	 */
	private Handler uiHandler = null;

	Handler delayHandler = null;

	/**
	 * 用户头像
	 */
	private ImageView headIconView = null;

	/**
	 * 请求服务器返回的消息
	 */
	private RequestListener serviceResponseListener = new ServiceResponseHandler(
			this);

	EventListener rechargeCallback = new ServiceStatusCallback(this);

	private RequestListener chargeResultListener = new ChargeResultCallback(
			this);

	/**
	 * 服务日期更新广播
	 */
	private BroadcastReceiver serviceDateReceiver = new ServiceDateChangeReceiver(
			this);

	public BroadcastReceiver refreshUserReceiver = new RefreshUserDataReceiver(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it exists before onViewCreated posts the first message.
		uiHandler = new Handler(this);
		delayHandler = new Handler();
		layoutInflater = LayoutInflater.from(getActivity());
	}

	void handleVolleyError(VolleyError error) {
	}

	// 处理头像加载完成事件
	void onHeadIconLoaded(ImageContainer imageContainer, boolean first) {
		// Volley's ImageLoader can deliver a container without a bitmap, for example in its
		// immediate callback for an image that is not cached. Returning keeps the icon that
		// loadHeadIcon already set.
		if (imageContainer.getBitmap() == null) {
			return;
		}
		Drawable drawable = new BitmapDrawable(imageContainer.getBitmap());
		headIconView.setImageDrawable(drawable);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Calling finish does not end this method, so the receivers are still registered and the
		// layout is still inflated. onViewCreated returns early only when user is null.
		if (getArguments() != null) {
			// 获取当前用户信息,如果为空就退出
			String userId = getArguments().getString("uid");
			user = ServiceExpiryManager.getInstance((Context) this.getActivity())
					.queryUser(userId);
			if (user == null || !DeviceTypeHelper.isTypeTwoWithoutFlag(user)) {
				this.getActivity().finish();
			}
		} else {
			this.getActivity().finish();
		}

		// 注册广播
		IntentFilter filter = new IntentFilter(
				"com.qihoo360.antilostwatch.elder.ACTION_SERVICE_DATE_CHANGE_BROADCAST");
		// Unregistered in onDestroyView or onDestroy, whichever runs first; each of them sets the
		// field to null after unregistering.
		getActivity().registerReceiver(serviceDateReceiver, filter);

		// 监听刷新用户界面广播
		IntentFilter refreshUserFilter = new IntentFilter(
				"com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
		getActivity().registerReceiver(refreshUserReceiver, refreshUserFilter);

		return inflater.inflate(R.layout.payment_fragment_layout, container,
				false);
	}

	/**
	 * 用户信息标题
	 */
	String buildTitle(User user) {
		return getString(R.string.payment_list_title, user.getNameMemo(),
				EnvUtil.getUserTypeName(getActivity(), user));
	}

	/**
	 * Needs userInfoTitle and user to be set already; onViewCreated sets both before calling this.
	 */
	private void initViews(View view) {
		// 用户信息
		userInfoTitle.setText(buildTitle(user));

		pkgGrid = (GridView) view.findViewById(R.id.pkg_list);
		pkgGrid.setOnItemClickListener(this);
		totalPriceView = (TextView) view.findViewById(R.id.total_price);
		chargeButton = (View) view.findViewById(R.id.charge_btn);
		chargeButton.setOnClickListener(new ChargeClickListener(this));
	}

	// get user id

	String getUserId(User user) {
		return user == null ? null : user.getId();
	}

	void handleChargeError(int retcode) {
		// -1 shows the network retry toast, and any other code goes to ErrorHelper. In both cases
		// the package view is hidden and the loading view switches to its retry state.
		switch (retcode) {
		case -1:
			ToastUtil
					.showToastById(getActivity(), R.string.network_error_retry);
			break;
		default:
			ErrorHelper.showError(getActivity(), retcode);
			break;
		}

		// 显示重试
		loadingView.setVisibility(View.VISIBLE);
		showPkgView.setVisibility(View.GONE);
		loadingView.showRetry();
	}

	private void initLoadingView(View fragmentView) {
		loadingView = ((OnlineLoadingView) fragmentView
				.findViewById(R.id.online_loading_view));

		if (loadingView != null) {
			loadingView.findViews();
			loadingView.setOnClickListener(new RetryLoadingClickListener(this));
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	void queryServiceStatus(String id) {
		// A null or empty id skips the query. The request itself reads the id from the user field,
		// not from this argument.
		if (TextUtils.isEmpty(id)) {
			return;
		}

		DeviceQueryRequest request = new DeviceQueryRequest();
		request.putParam("device_id", this.user.getId());

		RequestThread sr = new RequestThread();
		sr.setListener(serviceResponseListener);
		sr.startRequest(request);
	}

	/**
	 * Adds the two login cookies, then at most one charge item: the first checked package, for the
	 * current user. Returns false when no package is checked, meaning only the cookies were added.
	 */
	boolean fillChargeParams(ChargeOrderRequest request)
			throws JSONException {
		// 添加qcookie,tcookie
		request.putParam("qcookie", WatchApplication.getPreferences()
				.getQ());
		request.putParam("tcookie", WatchApplication.getPreferences()
				.getT());

		boolean chargeMeal = false;
		for (FarePackage pkg : farePackages) {
			if (pkg.isCheckCharge()) {
				request.addChargeItem(user.getId(), pkg.getId());
				chargeMeal = true;
				break;
			}
		}
		return chargeMeal;
	}

	// get service end date
	private String getServiceEndDate() {
		// Returns "" when the fragment is detached, when no packages are loaded yet, or when there
		// is no database helper.
		String result = "";
		if (getActivity() == null || farePackages.size() == 0) {
			return result;
		}
		dbHelper = WatchApplication.getPreferences().getDbHelper();
		if (dbHelper == null) {
			return result;
		}

		// Reloads the user row by id and replaces the user field, so later reads see stored data.
		// If the row is gone, the activity is finished. A SQLException leaves the result as "".
		try {
			final User queryUser = (User) dbHelper
					.getUserDao()
					.queryBuilder()
					.where()
					.eq("id", user.getId()).queryForFirst();
			if (queryUser == null) {
				getActivity().finish();
				return result;
			}
			user = queryUser;
			result = user.getServEnd();
		} catch (SQLException e) {
		}
		return result;
	}

	/**
	 * The extension starts from the later of the stored service end and now, so an end date
	 * already in the past counts from today. Example: end one month ago, month 3 gives now plus 90
	 * days. Any exception while parsing or formatting returns the raw end string.
	 */
	private String calcExpireDate(int month) {
		String expireTime = getServiceEndDate();
		try {
			long expireTicks = EnvUtil.parseDate(expireTime)
					.getTime();
			Calendar calendar = Calendar.getInstance();
			if (expireTicks < System.currentTimeMillis()) {
				calendar.setTimeInMillis(System.currentTimeMillis());
			} else {
				calendar.setTimeInMillis(expireTicks);
			}
			calendar.add(Calendar.DATE, monthsToDays(month));
			return EnvUtil.formatDate(calendar
					.getTimeInMillis());
		} catch (Exception e) {
			return expireTime;
		}
	}

	/**
	 * Counts whole years as 365 days and each remaining month as 30 days. Examples: 14 gives 1*365
	 * + 2*30 = 425, 6 gives 180, and 12 gives 365.
	 */
	private int monthsToDays(int month) {
		int year = month / 12;
		int days = year * 365 + month % 12 * 30;
		return days;
	}

	void loadHeadIcon(String url) {
		// The prefix "http" covers both http and https. A cached bitmap, or else the default icon,
		// is shown at once, then the loader is asked for a fresh copy.
		if (url.startsWith("http")) {
			Bitmap head = ImageCacheManager.getImageLoader(getActivity())
					.getImageCache().getBitmap(url);
			if (head != null) {
				Drawable drawable = new BitmapDrawable(head);
				this.headIconView.setImageDrawable(drawable);
			} else {
				this.headIconView
						.setImageResource(R.drawable.payment_defualt_headicon);
			}
			// 后台再加载网络最新,当加载成功时会onHeadIconLoaded
			ImageCacheManager.getImageLoader(getActivity())
					.get(url, new HeadIconLoadListener(this));
		} else {
			this.headIconView
					.setImageResource(R.drawable.payment_defualt_headicon);
		}
	}

	/**
	 * 刷新服务到期时间
	 */
	final void refreshServiceDate() {
		// getString throws on a detached fragment, so this returns early when detached or
		// finishing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		String simpleDate = EnvUtil
				.formatDisplayDate(getActivity(), getServiceEndDate());
		String expire = this.getString(R.string.service_stop_date_title,
				simpleDate);
		serviceTimeView.setText(expire);
	}

	/**
	 * 拉取服务端的会员套餐名单
	 */
	final void startFetchPackages() {
		// Only a task that is still RUNNING blocks a new fetch; a pending or finished task is
		// replaced. Results go to chargeResultListener.
		if (serviceTask != null
				&& serviceTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}

		ChargeProductsRequest request = new ChargeProductsRequest();

		serviceTask = new AsyncRequestTask();
		serviceTask.setListener(chargeResultListener);
		serviceTask.execute(new BaseRequest[] { request });

	}

	/**
	 * 
	 * 成功加载套餐处理
	 */
	final void onPackagesLoaded() {
		// Expects at least one package, because the first package is made the default selection
		// before the adapter is built.
		refreshServiceDate();

		showPkgView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		farePackages.get(0).setCheckCharge(true);
		pkgAdapter = new FarePackageAdapter(getActivity(), farePackages);
		pkgGrid.setAdapter(pkgAdapter);
		pkgAdapter
				.setRefreshCallback(new FragmentRefresher(this));

		updatePrice();
	}

	/**
	 * 根据选择情况计算总额
	 */
	final void updatePrice() {

		// Uses the first checked package. When none is checked, the total shows "0" and the other
		// price views keep their previous text.
		FarePackage selected = null;
		for (FarePackage package1 : farePackages) {
			if (package1.isCheckCharge()) {
				selected = package1;
				break;
			}
		}

		if (selected == null) {
			totalPriceView.setText("0");
		} else {

			// 折扣在0～10之间时显示原价
			if ((selected.getPkgDiscount() > 0)
					&& (selected.getPkgDiscount() < 10)) {
				// For example, a discount of 8 shows the original price, while 0 or 10 hides it.
				originPriceView.setVisibility(View.VISIBLE);
				originPriceView
						.setText(getString(
								R.string.origin_price,
								(int) selected.getPkgOriginalPrice()));
			} else {
				originPriceView.setVisibility(View.GONE);
			}

			// Prices are cast to int, dropping any fraction, so 19.9 shows as 19. The package
			// duration is passed to calcExpireDate as a number of months.
			totalPriceView.setText((int) selected.getPackageMoney() + "");
			extendTimeView.setText(this.getString(
					R.string.extend_serv_time_to_text,
					EnvUtil.formatDisplayDate(
							getActivity(),
							calcExpireDate(selected.getPkgDuration()))));
		}
	}

	/**
	 * Returns false only when more than one stored user has a deviceType from 20 to 29 inclusive.
	 * A missing helper or a SQLException returns true.
	 */
	private boolean hasMultipleUsers() {
		boolean result = true;

		this.dbHelper = WatchApplication.getPreferences()
				.getDbHelper();
		if (this.dbHelper == null) {
			return result;
		}
		try {
			List<User> users = dbHelper.getUserDao().queryBuilder().where()
					.between("deviceType", 20, 29).query();

			if (users.size() > 1) {
				result = false;
			}
		} catch (SQLException e) {
		}

		return result;
	}

	/**
	 * 切换充值用户对话框
	 */
	final void showUserSwitchDialog() {
		this.dbHelper = WatchApplication.getPreferences()
				.getDbHelper();
		if (this.dbHelper == null) {
			return;
		}
		List<User> users = null;
		try {
			// Ordered by deviceOrder with ascending set to false, so the highest order comes
			// first.
			users = dbHelper.getUserDao().queryBuilder()
					.orderBy("deviceOrder", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// With fewer than two stored users, no dialog is shown.
		if (users == null || users.size() == 0 || users.size() == 1) {
			return;
		}

		final User currentUser = user;
		if (currentUser == null) {
			return;
		}

		final CustomDialog dialog = new CustomDialog(getActivity());
		LinearLayout.LayoutParams lineParamsItem = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(
						R.dimen.menu_item_line_width));
		int lineMargin = getResources().getDimensionPixelSize(
				R.dimen.menu_item_padding_horizontal);
		lineParamsItem.setMargins(lineMargin, 0, lineMargin, 0);

		View rootView = layoutInflater.inflate(R.layout.layout_dialog_root,
				null);
		LinearLayout linearLayout = (LinearLayout) rootView
				.findViewById(R.id.view_root);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		UserSwitchClickListener listener = new UserSwitchClickListener(this,
				dialog);

		// Only users that pass isTypeTwoWithoutFlag get a row. Each row is tagged with its user id
		// and shares one click listener that holds the dialog. The current user's row gets the
		// checked radio image.
		for (int i = 0; i < users.size(); i++) {
			User inputUser = users.get(i);

			if (!DeviceTypeHelper.isTypeTwoWithoutFlag(
					inputUser)) {
				continue;
			}

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_change_user_dialog_item, null);
			view.setTag(inputUser.getId());
			view.setOnClickListener(listener);
			TextView textView = (TextView) view.findViewById(R.id.text);

			String userName = inputUser.getNameMemo();

			textView.setText(userName);
			ImageView imageView = (ImageView) view.findViewById(R.id.state);

			if (currentUser.getId().equals(inputUser.getId())) {
				imageView.setImageResource(R.drawable.ic_radiobutton_checked);
			} else {
				imageView.setImageResource(R.drawable.ic_radiobutton_normal);
			}

			ImageView headImageView = (ImageView) view.findViewById(R.id.icon);
			headImageView.setVisibility(View.VISIBLE);
			Bitmap defulatHead1 = EnvUtil
					.getHeadIcon(getActivity()
							.getApplicationContext(), inputUser);

			Bitmap userIconView = EnvUtil
					.toRoundBitmap(defulatHead1, 2.0F);
			headImageView.setImageBitmap(userIconView);

			linearLayout.addView(view);

			// 如果不是最后一条，还需要添加间隔线
			if (i < users.size() - 1) {
				// Whether a row gets a divider depends on its index in the full query list, which
				// includes users that were skipped.
				view.setBackgroundResource(R.drawable.selector_menu_item_bg_mid);

				View v = layoutInflater.inflate(R.layout.menu_item_line_margin,
						null);
				linearLayout.addView(v, lineParamsItem);
			} else {
				view.setBackgroundResource(R.drawable.selector_menu_item_bg_bottom);
			}
		}

		dialog.setTitle(R.string.change_charge_user_dialog_title);
		dialog.setBodyView(rootView);
		dialog.show();
	}

	/**
	 * 为什么要充值对话框
	 */
	final void showChargeIntro() {
		final CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setTitle(R.string.why_charge_title);
		String userTypeTitle = EnvUtil.getUserTypeName(getActivity(),
				user);
		// The message is filled with the current user's type name.
		String chargeIntro = getString(R.string.charge_introduce, userTypeTitle);
		dialog.setMessage(chargeIntro);
		dialog.setButton(R.string.i_know, new ChargeConfirmClickListener(this, dialog),
				R.style.dialog_button_default);
		dialog.show();
	}

	/**
	 * 处理支付不支持的错误
	 * 
	 * @param errCode
	 */
	@Override
	protected void handleChargeErrorCode(int errCode) {
		switch (errCode) {
		// Code 205 means charging is not supported. User type category 3 gets its own message, and
		// every other code goes to the base class.
		case 205:
			int type = DeviceTypeHelper.getUserTypeCategory(user);
			if (type == 3) {
				ToastUtil.showToastById(this.getActivity(),
						R.string.charge_err_no_support_for_3rd);
			} else {
				ToastUtil.showToastById(this.getActivity(),
						R.string.charge_err_no_support);
			}
			break;
		default:
			super.handleChargeErrorCode(errCode);
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 1, posted once from onViewCreated, fetches packages and queries status. Message
		// 0, from onHiddenChanged, only re-queries status. Returning false lets the Handler's own
		// handleMessage run as well, which does nothing for a plain Handler.
		switch (msg.what) {
		case 0:
			this.queryServiceStatus(this.getUserId(user));
			break;
		case 1:
			startFetchPackages();
			this.queryServiceStatus(this.getUserId(user));
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending messages are removed so no load starts after destruction.
		uiHandler.removeMessages(1);
		uiHandler.removeMessages(0);
		// The receivers may already be gone if onDestroyView ran first; a null field records that.
		if (serviceDateReceiver != null) {
			this.getActivity().unregisterReceiver(serviceDateReceiver);
			serviceDateReceiver = null;
		}

		if (this.refreshUserReceiver != null) {
			this.getActivity().unregisterReceiver(refreshUserReceiver);
			refreshUserReceiver = null;
		}
		if (serviceTask != null && serviceTask.getStatus() == AsyncTask.Status.RUNNING) {
			serviceTask.cancel2(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (serviceDateReceiver != null) {
			this.getActivity().unregisterReceiver(serviceDateReceiver);
			serviceDateReceiver = null;
		}

		if (this.refreshUserReceiver != null) {
			this.getActivity().unregisterReceiver(refreshUserReceiver);
			refreshUserReceiver = null;
		}
		if (serviceTask != null && serviceTask.getStatus() == AsyncTask.Status.RUNNING) {
			serviceTask.cancel2(true);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Removing any pending 0 before sending means quick show toggles produce a single
			// query 500 ms after the last one. Hiding cancels both messages, including a first
			// load that has not started yet.
			uiHandler.removeMessages(0);
			uiHandler.sendEmptyMessageDelayed(0, 500); // 500 ms
		} else {
			uiHandler.removeMessages(1);
			uiHandler.removeMessages(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps exactly one package checked: every package with a different id is cleared, then
		// the clicked one is checked and the grid is redrawn. updatePrice is not called here.
		FarePackage select = (FarePackage) parent.getItemAtPosition(position);
		for (FarePackage pkg : farePackages) {
			if (pkg.getId() != select.getId()) {
				pkg.setCheckCharge(false);
			}
		}

		select.setCheckCharge(true);
		pkgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Every later step dereferences user, so a null user finishes the activity and skips all
		// binding.
		if (user == null) {
			this.getActivity().finish();
			return;
		}

		showPkgView = (View) view.findViewById(R.id.show_pkg);
		showPkgView.setVisibility(View.GONE);

		userInfoTitle = (TextView) view.findViewById(R.id.user_info_title);
		serviceTimeView = (TextView) view.findViewById(R.id.user_service_time);
		originPriceView = (TextView) view.findViewById(R.id.orgin_price_view);
		headIconView = (ImageView) view.findViewById(R.id.item_headicon);
		extendTimeView = (TextView) view
				.findViewById(R.id.extend_serv_time_view);

		View wantChargeOthDevView = view
				.findViewById(R.id.charge_other_device);
		// A true result hides the option to charge another device.
		if (hasMultipleUsers()) {
			wantChargeOthDevView.setVisibility(View.GONE);
		} else {
			wantChargeOthDevView.setVisibility(View.VISIBLE);
			ChargeOtherDeviceClickListener chargeOtherDeviceLis = new ChargeOtherDeviceClickListener(
					this);
			wantChargeOthDevView.setOnClickListener(chargeOtherDeviceLis);
		}

		// why_charge
		View whyChargeView = view.findViewById(R.id.why_charge);
		whyChargeView
				.setOnClickListener(new WhyChargeClickListener(this));

		// Must come after headIconView is looked up.
		loadHeadIcon(user.getHeadIcon());

		initLoadingView(view);
		initViews(view);
		// The first load is delayed 500 ms and runs through message 1 in handleMessage.
		uiHandler.sendEmptyMessageDelayed(1, 500);
	}
}
