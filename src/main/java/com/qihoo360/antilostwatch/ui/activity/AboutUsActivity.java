/*
 * Builds the about screen. It inflates the layout, shows the app version name, and wires five
 * setting rows to one shared click listener and the upload-data row to a separate listener.
 * isAppOnTop copies a stored settings flag onto that row's switch. registerReceiver tries to open
 * an app store listing and falls back to an in-app WebActivity page. restartPushService shows a
 * confirmation dialog whose buttons and detail link are handled by listener classes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.AppStoreLauncher;
import com.qihoo360.antilostwatch.manager.AppUtils;

public class AboutUsActivity extends ScrollerBaseUIActivity {

	SettingItemView weiboItem = null;
	SettingItemView appCenterItem = null;
	SettingItemView protocolItem = null;
	SettingItemView privacyItem = null;
	private SettingItemView uploadDataItem = null;
	SettingItemView serviceLimitItem = null;
	Context context;
	private TextView versionView;

	/**
	 * Both listeners receive this activity and are created at field initialization, before
	 * onCreate attaches them.
	 */
	private View.OnClickListener itemClickListener = new AboutUsClickListener(this);
	private View.OnClickListener uploadClickListener = new AboutUsSwitchListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.about_us);

		initBackButton();

		context = this;
		// Inflated without a parent and attached by addMainView. The activity-level lookups below
		// come after that call, while the upload row is found on mainView itself.
		View mainView = inflater.inflate(R.layout.layout_about_us, null);
		versionView = (TextView) mainView.findViewById(R.id.item_version);
		versionView.setText(getString(R.string.about_us_version, AppUtils.getVersionName(WatchApplication.appContext)));

		addMainView(mainView);

		weiboItem = (SettingItemView) findViewById(R.id.layout_weibo);
		weiboItem.setOnClickListener(itemClickListener);

		protocolItem = (SettingItemView) findViewById(R.id.layout_protocol);
		protocolItem.setOnClickListener(itemClickListener);

		privacyItem = (SettingItemView) findViewById(R.id.layout_privacy);
		privacyItem.setOnClickListener(itemClickListener);

		appCenterItem = (SettingItemView) findViewById(R.id.layout_app_center);
		appCenterItem.setOnClickListener(itemClickListener);

		serviceLimitItem = (SettingItemView) findViewById(R.id.layout_service_limit);
		serviceLimitItem.setOnClickListener(itemClickListener);

		uploadDataItem = (SettingItemView) mainView.findViewById(R.id.layout_upload_data);
		uploadDataItem.setOnClickListener(uploadClickListener);

		// Must follow the uploadDataItem lookup, because it sets that row's switch.
		isAppOnTop();

	}

	// 应用商店打不开时改用网页
	final void registerReceiver() {
		try {
			// unregisterReceiver returns true when a store launch succeeded, and only a false
			// result opens the web page. Any exception from either path is caught and ignored,
			// leaving the screen unchanged.
			if (!unregisterReceiver()) {
				openWebPage(context, getString(R.string.about_us_app_center),
						"http://store.example/category/app_list?cid=3&cat_index=9&total=2121&csid=102111&cat_name=\u513f\u7ae5\u2022\u4eb2\u5b50");
			}
		} catch (Exception e) {}
	}

	void openWebPage(Context context, String title, String url) {
		// WebActivity receives the page through the title and url extras, and the push-left
		// animation is applied after it starts.
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
		ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		checkPassword = true;
	}

	private boolean unregisterReceiver() {
		// With the store installed, a direct launch is tried first and launchAppStoreFromSafe is
		// the fallback; otherwise only launchAppStoreFromSafe is tried. Every path passes the same
		// link, label and 811.
		if (AppStoreLauncher.isAppStoreInstalled(context)) {
			if (AppStoreLauncher.launchAppStore(context, "http://catalog.example/app/list/cid/1/format/webview?tag=\u513f\u7ae5\u4eb2\u5b50", "\u513f\u7ae5\u4eb2\u5b50", 811)) {
				return true;
			} else {
				return AppStoreLauncher.launchAppStoreFromSafe(context, "http://catalog.example/app/list/cid/1/format/webview?tag=\u513f\u7ae5\u4eb2\u5b50", "\u513f\u7ae5\u4eb2\u5b50", 811);
			}
		} else {
			return AppStoreLauncher.launchAppStoreFromSafe(context, "http://catalog.example/app/list/cid/1/format/webview?tag=\u513f\u7ae5\u4eb2\u5b50", "\u513f\u7ae5\u4eb2\u5b50", 811);
		}
	}

	final void isAppOnTop() {
		// Reads isPlanIsAdd from the settings and mirrors it onto the upload row's switch.
		boolean onTop = getSettings().isPlanIsAdd();
		uploadDataItem.setSwitchSelected(onTop);
	}

	final void restartPushService() {
		// Uses the inherited activity field as the context for the inflater, the string lookup and
		// the dialog.
		LayoutInflater inflate = LayoutInflater.from(activity);
		View view = inflate.inflate(R.layout.dialog_add_plan, null);

		TextView detailButton = (TextView) view.findViewById(R.id.detail_button);
		String htmlSrc = activity.getString(R.string.add_plan_detail);
		// The detail text is parsed as HTML and underlined through its paint flags.
		detailButton.setText(Html.fromHtml(htmlSrc));
		detailButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		detailButton.setOnClickListener(new AboutUsShareListener(this));

		// Both button listeners receive this dialog instance along with the activity.
		final CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(R.string.about_us_plan);
		dialog.setContentView(view);
		dialog.setLeftButton(R.string.cancel, new AboutUsDismissClickListener(this, dialog), R.style.button_default);
		dialog.setRightButton(R.string.add_plan, new AboutUsConfirmClickListener(this, dialog), R.style.button_default);
		dialog.show();
	}

}
