/*
 * Launch screen that decides where the app goes first. onCreate does one of three things: it quits
 * when the app is unusable; it shows the forced-update dialog and quits; or it shows the splash,
 * clears the stored update details and starts SplashDelayRunnable on a background thread. That
 * thread waits splashDelay milliseconds, then posts SplashNavigateRunnable to handler, which calls
 * navigateAfterSplash unless the activity is finishing or a splash web page was opened. The splash
 * listeners and runnables read and write the package-private fields splashThread, splashDelay,
 * handler, webOpened, splashLayout and closeButton, so these fields are state shared with the
 * delay thread.
 */
package com.qihoo360.antilostwatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.antilostwatch.protocol.AdConfig;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.SplashInfo;
import com.qihoo360.antilostwatch.manager.SplashManager;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.CustomDialogActivity;
import com.qihoo360.antilostwatch.ui.activity.GraphicsInputActivity;
import com.qihoo360.antilostwatch.ui.activity.HomeActivity;
import com.qihoo360.antilostwatch.ui.activity.LoginMainActivity;
import com.qihoo360.antilostwatch.ui.activity.TokenWebActivity;
import com.qihoo360.antilostwatch.ui.activity.WhatsNewActivity;
import com.qihoo360.antilostwatch.update.UpdateUtil;

import java.util.Calendar;

/**
 * 启动页
 */
public class MainActivity extends Activity {

	// 用户管理
	private SettingsStore passwordManager;
	Context context;
	/**
	 * Created while the activity is constructed on the main thread, so everything posted to it
	 * from the delay thread runs on the UI thread.
	 */
	Handler handler = new Handler();
	Thread splashThread;
	/**
	 * Wait time in milliseconds. The delay thread re-reads it on every step, so the close and
	 * click listeners can shorten a wait that is already running.
	 */
	int splashDelay = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		passwordManager = SettingsStore.getInstance(MainActivity.this);

		// 版本号
		String oldVersionName = WatchApplication.getPreferences().getUpdateOldVersion();
		int updateForce = WatchApplication.getPreferences().getUpdateForce();
		if (!CommonUtils.isAppUsable(this.context)) { // 软件无法使用
			ToastUtil.showToastById(context, R.string.error_app_error);
			finish();
		} else if (updateForce == 1 && AppUtils.getVersionName(context).equals(oldVersionName)) {
			openUpdateDialog();
			finish();
		} else {
			setContentView(R.layout.layout_splash);

			splashLayout = (LinearLayout) findViewById(R.id.splash_online);
			onlineImage = (ImageView) findViewById(R.id.splash_img_online);

			closeButton = (ImageView) findViewById(R.id.splash_close);
			closeButton.setOnClickListener(new SplashCloseListener(MainActivity.this));


			// 保存该版本号到设置
			WatchApplication.getPreferences().saveUpdateOldVersion(AppUtils.getVersionName(context));
			
			// Clears the stored update details and the force flag that the branch above reads, so
			// the prompt stays off until those values are stored again.
			WatchApplication.getPreferences().saveUpdateVersion("");
			WatchApplication.getPreferences().savePath("");
			WatchApplication.getPreferences().saveUpdateSize(0);
			WatchApplication.getPreferences().saveUpdateForce(0);
			WatchApplication.getPreferences().saveUpdateDescription("");

			UpdateUtil.scheduleAutoUpdate(context, passwordManager, 1);

			splashDelay = 1000;

			// 显示在线闪屏
			AdConfig splashConfig = SplashManager.getInstance().getCurrentSplash();
			if (splashConfig != null) {
				try {
					boolean showOnline = true;
					SplashInfo info = null;

					// show_rate sets how often the splash may show. A negative value means no
					// limit, and info stays null. Zero shows it once for each activity_id. A
					// positive value is the number of hours between shows.
					int showTimeLimit = splashConfig.getInt("show_rate");
					if (showTimeLimit >= 0) {
						info = SplashManager.getInstance().loadSplashInfo();
						if (info == null)
							info = new SplashInfo();

							// get id
						int currentId = splashConfig.getInt("activity_id");
						if (currentId != info.id) {
							// 闪屏不同，刷新数据
							info.id = currentId;
							info.count = 1;
							info.showTime = Calendar.getInstance().getTimeInMillis();
						} else {
							// 闪屏相同
							long currentMillionSecond = Calendar.getInstance().getTimeInMillis();
							// The long casts avoid int overflow; 1000 hours is 3,600,000,000 ms,
							// which is larger than Integer.MAX_VALUE. Example: show_rate 24, last
							// shown at T, now T+25h, so the splash shows again and count goes up.
							if (showTimeLimit > 0 && currentMillionSecond > (info.showTime + (long) showTimeLimit * 3600l * 1000l)) {
								info.count++;
								info.showTime = Calendar.getInstance().getTimeInMillis();
							} else {
								showOnline = false;
							}
						}
					}

					if (showOnline) {
						String picture = SplashManager.getInstance().getPicturePath(splashConfig);
						Bitmap bitmap = BitmapFactory.decodeFile(picture);
						// If the picture cannot be decoded, the splash stays hidden, the 1000 ms
						// default delay is kept and the frequency record is not saved.
						if (bitmap != null) {
							String activityUrl = splashConfig.getString("activity_url");
							onlineImage.setImageBitmap(bitmap);
							onlineImage.setOnClickListener(new SplashClickListener(MainActivity.this, activityUrl));

							splashLayout.setVisibility(View.VISIBLE);
							closeButton.setVisibility(View.VISIBLE);

							// show_time is given in seconds; for example, 3 gives a 3000 ms wait.
							splashDelay = splashConfig.getInt("show_time") * 1000;
							SplashManager.getInstance().saveSplashInfo(info);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			startDelayThread();
		}

	}

	private void startDelayThread() {
		// Prevents a second delay thread while one is still waiting.
		if (splashThread == null || !splashThread.isAlive()) {
			splashThread = new Thread(new SplashDelayRunnable(MainActivity.this));
			splashThread.start();
		}
	}

	/**
	 * Set once the splash web page is opened. SplashNavigateRunnable then skips navigating, and
	 * the 10001 result in onActivityResult moves on instead.
	 */
	boolean webOpened = false;

	final void openTokenWeb(String activityUrl) {
		webOpened = true;

		Intent intent = new Intent(context, TokenWebActivity.class);
		intent.putExtra("url", activityUrl);
		intent.putExtra("check_password", false);

		startActivityForResult(intent, 10001);
		ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
	}

	/**
	 * The user counts as logged in only when both qid and appToken are non-empty. If the app lock
	 * is on, the password check runs first, and its result comes back under 10000.
	 */
	final void navigateAfterSplash() {
		final String qid = WatchApplication.getPreferences().getQid();
		final String appToken = WatchApplication.getPreferences().getAppToken();

		if (qid != null && qid.length() != 0 && appToken != null && appToken.length() != 0) {
			// 自动登录
			if (passwordManager.isAppLock()) {
				String pwd = passwordManager.getAppPassword();

				Intent i = new Intent(this, GraphicsInputActivity.class);
				i.putExtra("type", "verify");
				i.putExtra("pwd", pwd);
				i.putExtra("check_password", false);
				startActivityForResult(i, 10000);
				overridePendingTransition(R.anim.push_left, 0);
			} else {
				goToHome();
			}
		} else {
			Intent intent = new Intent(context, LoginMainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left, 0);

			finish();
		}
	}

	/**
	 * whats new，暂时先关闭功能
	 */
	final boolean shouldShowWhatsNew() {
		// Always returns false here, so both the splash timer and the 10001 result end in
		// navigateAfterSplash.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10000 is the lock-screen result: OK opens home, anything else closes. For 600, OK
		// re-runs navigation. Any unknown code finishes the activity.
		if (requestCode == 10000) {
			if (resultCode == RESULT_OK) {
				goToHome();
			} else {
				this.finish();
			}
		} else if (requestCode == 600) {
			if (resultCode == RESULT_OK) {
				navigateAfterSplash();
			} else {
				this.finish();
			}
		} else if (requestCode == 10001) {
			if (shouldShowWhatsNew()) {
				Intent it = new Intent(context, WhatsNewActivity.class);
				startActivity(it);
				overridePendingTransition(R.anim.push_left, 0);
				finish();
			} else {
				navigateAfterSplash();
			}
		} else {
			this.finish();
		}
	}

	private void goToHome() {
		openHome();
	}

	/**
	 * 跳转到首页
	 */
	private void openHome() {
		Intent intent = new Intent(MainActivity.this, HomeActivity.class);
		// The launch parameters are forwarded to HomeActivity only when a launch type other than
		// -1 is present.
		LanchParamAbs launchParam = getIntent().getParcelableExtra("params_key");
		if (launchParam != null && launchParam.getLaunchType() != -1) {
			intent.putExtra("params_key", launchParam);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 打开升级对话框
	 */
	private void openUpdateDialog() {
		// 已保存的升级信息
		String updateVersion = WatchApplication.getPreferences().getUpdateVersion();
		// The value read by getPath is sent to the dialog as the path extra.
		String cachedSize = WatchApplication.getPreferences().getPath();
		int totalSize = WatchApplication.getPreferences().getUpdateSize();
		int isForce = WatchApplication.getPreferences().getUpdateForce();
		String description = WatchApplication.getPreferences().getUpdateDescription();

		// 开启弹窗对话框
		Intent it = new Intent(context, CustomDialogActivity.class);
		// Type 1 selects the update dialog, which is given the values saved by the last update
		// check.
		it.putExtra("type", 1);
		it.putExtra("path", cachedSize);
		it.putExtra("version", updateVersion);
		it.putExtra("description", description);
		it.putExtra("force", isForce);
		it.putExtra("size", totalSize);

		startActivity(it);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The interrupt ends the wait early. The thread still posts SplashNavigateRunnable, which
		// then sees isFinishing and does nothing.
		if (splashThread != null && splashThread.isAlive()) {
			splashThread.interrupt();
			splashThread = null;
		}

	}

	// 闪屏属性
	LinearLayout splashLayout;
	private ImageView onlineImage;
	/**
	 * Made visible only together with the online splash. It is null if onCreate finished early.
	 */
	ImageView closeButton;
}
