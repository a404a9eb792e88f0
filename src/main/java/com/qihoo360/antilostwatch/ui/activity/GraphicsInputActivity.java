/*
 * Runs a pattern-password screen whose behaviour comes from the "type" intent extra: "login" and
 * untitled "verify" compare the MD5 of a drawn pattern with the "pwd" extra, "reg" and titled
 * "verify" set a pattern by entry plus confirmation, and "modify" checks the old pattern first.
 * The listener set on GraphicsInputView routes each pattern string by mode to a handler returning
 * 1 or 2, with pendingPassword and newPassword carrying progress between calls. Wrong patterns
 * raise errorCount, which is stored in settings across visits; at maxErrors the input locks and
 * the activity finishes. Setting modes return the new pattern's hash in the "value" extra.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.messenger.util.Md5Util;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.GraphicsInputView;

public class GraphicsInputActivity extends ScrollerBaseUIActivity {
	/**
	 * One of "login", "reg", "modify" or "verify"; any other value builds the screen but rejects
	 * every pattern.
	 */
	String mode = null;

	TextView infoView;
	private GraphicsInputView inputView;
	Button forgotButton;
	CustomDialog dialog;
	
	/**
	 * MD5 hash to compare against; without the extra it stays null and no pattern can match.
	 */
	private String expectedPassword = null;
	private String customTitle = null;
	
	/**
	 * Loaded from settings in onCreate, so failures carry over from earlier visits.
	 */
	private int errorCount = 0;
	private int maxErrors = 5;
	private Handler handler;
	private String pendingPassword;
	private String newPassword;
	/**
	 * Only "login" and untitled "verify" set this true, and only then does updateMenu let the
	 * superclass update the menu.
	 */
	private boolean forgotEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBackButton();

		mode = getIntent().getStringExtra("type");
		expectedPassword = getIntent().getStringExtra("pwd");

		// Without a mode the activity finishes at once and no views are built.
		if (mode == null) {
			finish();
		} else {
			handler = new Handler();
			errorCount = getSettings().getAppPasswordErrorCount();
			
			View mainView = layoutInflater.inflate(R.layout.layout_graphics_input, null);
			addMainView(mainView);
			infoView = (TextView) mainView.findViewById(R.id.info_view);

			inputView = (GraphicsInputView) mainView.findViewById(R.id.input_view);

			forgotButton = (Button) mainView.findViewById(R.id.forgot_password);
			forgotButton.setOnClickListener(forgotClickListener);
			forgotButton.setText(Html.fromHtml(activity.getString(R.string.login_forgot_password)));
			
			if(mode.equals("login"))	{
				setTitleText(R.string.graphics_input_title_login);
				infoView.setText(R.string.graphics_input_login);
				forgotButton.setVisibility(View.VISIBLE);

				setMenuVisibility(false);
				forgotEnabled = true;
			}else if(mode.equals("reg"))	{
				setTitleText(R.string.graphics_input_title_reg);
				infoView.setText(R.string.graphics_input_set_password);

				setMenuVisibility(true);
				forgotEnabled = false;
			}else if(mode.equals("modify"))	{
				setTitleText(R.string.graphics_input_title_modify);
				infoView.setText(R.string.graphics_input_modify);
				forgotButton.setVisibility(View.VISIBLE);

				setMenuVisibility(true);
				forgotEnabled = false;
			}else if(mode.equals("verify"))	{
				// A "title" extra turns verify into setting a new pattern, which is routed to
				// handleInitPassword below.
				customTitle = getIntent().getStringExtra("title");
				if(customTitle != null)	{
					setTitleText(customTitle);
					setMenuVisibility(true);
					forgotEnabled = false;
				}else	{
					setTitleText(R.string.graphics_input_title_verify);
					setMenuVisibility(false);
					forgotEnabled = true;
				}
				
				infoView.setText(R.string.graphics_input_login);
				forgotButton.setVisibility(View.VISIBLE);
			}

			inputView.setGraphicsInputListener(new com.qihoo360.antilostwatch.ui.view.GraphicsInputListener() {
				@Override
				public int verify(String pwd) {
					if(mode.equals("login"))	{
						return loginWithPassword(pwd);
					}else if(mode.equals("reg"))	{
						return handleInitPassword(pwd);
					}else if(mode.equals("modify"))	{
						return handleModifyPassword(pwd);
					}else if(mode.equals("verify") && customTitle == null)	{
						return verifyPassword(pwd);
					}else if(mode.equals("verify") && customTitle != null)	{
						return handleInitPassword(pwd);
					}
					
					// An unknown mode rejects every pattern with 2.
					return 2;
				}
			});
			
			// Applied at start, so a user already out of attempts is locked before drawing
			// anything.
			checkInitErrors();
		}
	}

	private boolean handleErrorCount()	{
		getSettings().setAppPasswordErrorCount(errorCount);
		// With maxErrors 5, errorCount 3 leaves 2 and shows the count, 4 leaves 1 and shows the
		// last-chance text, and 5 or more leaves 0 or less and locks.
		int leftCount = (maxErrors - errorCount);
		if(leftCount >= 2)	{
			infoView.setText(activity.getString(R.string.graphics_input_login_error_count, leftCount));
		}else if(leftCount == 1){
			infoView.setText(R.string.graphics_input_login_error_last);
		}else	{
			inputView.setLock(true);
			infoView.setText(R.string.graphics_input_login_error_exit);
			
			showErrorDialog();
			
			// The activity finishes after 5 seconds even if the dialog is still open.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GraphicsInputActivity.this.finish();
				}
			}, 5000);
			
			// A true result tells callers not to post the usual input reset.
			return true;
		}
		
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		updateMenu();
	}

	@Override
	public void onMenuToggled(boolean isMenuVisible) {
		super.onMenuToggled(isMenuVisible);
		updateMenu();
	}

	@Override
	protected void updateMenu() {
		if(forgotEnabled)	{
			super.updateMenu();
		}
	}

	private View.OnClickListener forgotClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == forgotButton)	{
				showForgotPasswordDialog();
			}
		}
	};

	private boolean checkInitErrors()	{
		int leftCount = (maxErrors - errorCount);
		// leftCount below 5 means at least one failure is stored; with none, the prompt set in
		// onCreate is kept.
		if(leftCount < 5)	{
			if(leftCount >= 2)	{
				infoView.setText(activity.getString(R.string.graphics_input_init_error_count, leftCount));
			}else if(leftCount == 1){
				infoView.setText(R.string.graphics_input_init_error_last);
			}else	{
				inputView.setLock(true);
				infoView.setText(R.string.graphics_input_login_error_exit);

				showErrorDialog();

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						GraphicsInputActivity.this.finish();
					}
				}, 5000);
				
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 初始化设置密码
	 * 
	 * @return 1 继续或完成  2 出错
	 */
	int handleInitPassword(String password) {
		// A null pendingPassword means this is the first entry, and any other value makes this
		// call the confirmation.
		if(pendingPassword == null)	{
			// Patterns shorter than 4 are refused, and the view resets 1.5 seconds later so the
			// message can be read first.
			if(password.length() < 4)	{
				infoView.setText(R.string.graphics_input_error_short);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						inputView.reset();
						infoView.setText(R.string.graphics_input_set_password);
					}
				}, 1500);
				
				return 2;
			}
			
			pendingPassword = password;
			
			infoView.setText(R.string.graphics_input_confirm_password);
			return 1;
		}
		
		if(pendingPassword.equals(password))	{
			pendingPassword = null;
			inputView.setLock(true);

			// Only the MD5 hash leaves this activity, in the "value" extra.
			String hashedPwd = Md5Util.getMd5(password);
			Intent intent = new Intent();
			intent.putExtra("value", hashedPwd);
			setResult(RESULT_OK, intent);

			ToastUtil.showToastById(getBaseContext(), R.string.graphics_input_success);
			finish();
			return 1;
		}
		
		// A mismatch discards the first entry, so the user must draw the pattern twice again.
		pendingPassword = null;
		infoView.setText(R.string.graphics_input_error_confirm_error);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				inputView.reset();
				infoView.setText(R.string.graphics_input_set_password);
			}
		}, 1500);

		return 2;
	}

	private void showErrorDialog()	{
		// The button and any dismissal both finish the activity, as does the 5 second timer posted
		// by the error handlers.
		dialog = new CustomDialog(activity);
		dialog.setTitle(R.string.graphics_input_login_error_exit_dialog_title);
		dialog.setMessage(R.string.graphics_input_login_error_exit);
		dialog.setPositiveButton(R.string.graphics_input_login_error_exit_dialog_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GraphicsInputActivity.this.finish();
				dialog.dismiss();
			}
		}, R.style.button_default);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				GraphicsInputActivity.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * @return 1 正确  2 出错或继续
	 */
	final int loginWithPassword(String password) {
		String inputMD5 = Md5Util.getMd5(password);
		// A matching hash clears both the in-memory and the stored error counts before the home
		// screen opens.
		if(inputMD5.equals(expectedPassword))	{
			errorCount = 0;
			inputView.setLock(true);
			getSettings().setAppPasswordErrorCount(0);
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			overridePendingTransition(0, R.anim.push_right);
			return 1;
		}
		
		++errorCount;
		// When the limit is reached no reset is posted, so the view stays locked.
		if(handleErrorCount())	{
			return 2;
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				inputView.reset();
				infoView.setText(R.string.graphics_input_login);
			}
		}, 1500);

		return 2;
	}

	/**
	 * 修改密码：先验证原密码，再输入并确认新密码
	 * 
	 * @return 1 继续或完成  2 出错
	 */
	int handleModifyPassword(String password)	{
		String inputMD5 = Md5Util.getMd5(password);
		
		// State tells the steps apart: a null pendingPassword means the old pattern is still
		// unchecked, a null newPassword means a new pattern is expected, and otherwise the input
		// confirms newPassword.
		if(pendingPassword == null)	{
			if(inputMD5.equals(expectedPassword))	{
				// The old pattern is kept only as a marker that the first step passed.
				pendingPassword = password;
				
				infoView.setText(R.string.graphics_input_modify_new_password);
				forgotButton.setVisibility(View.INVISIBLE);
				// A correct old pattern clears the stored failure count.
				getSettings().setAppPasswordErrorCount(0);
				
				return 1;
			}
			
			pendingPassword = null;
			++errorCount;
			if(handleErrorCount())	{
				return 2;
			}
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					inputView.reset();
					infoView.setText(R.string.graphics_input_modify);
				}
			}, 1500);
			
			return 2;
		}

		if(newPassword == null)	{
			if(password.length() < 4)	{
				infoView.setText(R.string.graphics_input_error_short);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						inputView.reset();
						infoView.setText(R.string.graphics_input_modify_new_password);
					}
				}, 1500);

				return 2;
			}
			
			newPassword = password;
			infoView.setText(R.string.graphics_input_modify_confirm_new_password);
			return 1;
		}

		if(newPassword.equals(password))	{
			infoView.setText(R.string.graphics_input_success);
			inputView.setLock(true);

			Intent intent = new Intent();
			// inputMD5 is the hash of the confirming input, which equals newPassword here, so it
			// is the new pattern's hash.
			intent.putExtra("value", inputMD5);
			setResult(RESULT_OK, intent);

			ToastUtil.showToastById(getBaseContext(), R.string.graphics_input_success);
			finish();
			return 1;
		}
		
		// A mismatch repeats only the new-pattern step, and the old pattern stays verified.
		newPassword = null;
		infoView.setText(R.string.graphics_input_error_confirm_error);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				inputView.reset();
				infoView.setText(R.string.graphics_input_modify_new_password);
			}
		}, 1500);

		return 2;
	}

	/**
	 * @return 1 正确  2 出错或继续
	 */
	int verifyPassword(String password) {
		String inputMD5 = Md5Util.getMd5(password);

		if(inputMD5.equals(expectedPassword))	{
			errorCount = 0;
			inputView.setLock(true);
			getSettings().setAppPasswordErrorCount(0);
			// Unlike loginWithPassword, success only returns RESULT_OK to the caller, with no
			// extras.
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(0, R.anim.push_right);
			return 1;
		}

		++errorCount;
		if(handleErrorCount())	{
			return 2;
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				inputView.reset();
				infoView.setText(R.string.graphics_input_login);
			}
		}, 1500);

		return 2;
	}

	final void showForgotPasswordDialog()	{
		dialog = new CustomDialog(activity);
		dialog.setTitle(R.string.graphics_input_login_error_forgot_password_dialog_title);
		dialog.setMessage(R.string.graphics_input_login_error_forgot_password_dialog_content);
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, R.style.button_default);
		// Confirming opens FindPasswordMobileActivity and closes this screen, while cancel only
		// closes the dialog.
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GraphicsInputActivity.this, FindPasswordMobileActivity.class));
				finish();
				dialog.dismiss();
			}
		}, R.style.button_default);
		dialog.show();
	}
}
