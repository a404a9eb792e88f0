/*
 * Drives remote power commands for a watch user. powerOrShutdown picks either a shutdown/reboot
 * list, where PowerMenuItemListener maps the tapped position to shutdown or reboot, or a
 * confirmation dialog, where CloseDeviceClickListener calls shutdown. shutdown shows a shared
 * loading dialog and posts a form request. ShutdownResponseCallback and RebootResponseCallback
 * call dismissLoading, then show the result. The loadingDialog field is the shared state: it is
 * created lazily, reused while it exists, and set to null when dismissed. The same helper instance
 * must therefore handle a request and its callback.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.command.DeviceModifyRequest;
import com.qihoo360.antilostwatch.command.RestartCommandRequest;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.CallbackAdapter;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.ui.activity.BaseUIActivity;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.ListDialog;
import com.qihoo360.antilostwatch.ui.view.MenuItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PowerControlHelper {
	private LoadingDialog loadingDialog;
    
    private CustomDialog menuDialog;
    
    /**
     * The request is sent only if setting the tick frequency changed something. Otherwise nothing
     * is sent and the callback is never called.
     */
    public void sendCommand(Context context, int cmdId, User current_user, CallbackAdapter callback) {
    	DeviceModifyRequest command = new DeviceModifyRequest(current_user);
    	command.setTickFreq(cmdId);
		if(command.hasChanges()) {
			AsyncRequestTask task = new AsyncRequestTask();
			task.setListener(callback);
			task.execute(command);
		}
    }
    
    
    /*
     * 作用：弹出选择关机/重启选项的菜单
     */
    public void showPowerOptions(final Context context, final User token) {
    	ListDialog ld = new ListDialog(context);
    	ld.setTitle(R.string.prompt);
    	ld.setItems(buildPowerOptions(context));
    	ld.setOnItemClickListener(new PowerMenuItemListener(this, ld, context, token));
    	ld.show();
    }

    public void powerOrShutdown(Context context, User token) {
    	// Devices that pass supportsVersionTableC get the two-option menu. All others get the
    	// shutdown-only confirmation.
    	if (DeviceTypeHelper.supportsVersionTableC(token)) {
    		showPowerOptions(context, token);
    	} else {
    		showShutdownDialog(context, token);
    	}
    }

    public void showUserSelectDialog(final Context context ){
    	List<User> list=new ArrayList<User>();
    	try {
			// The context must be a BaseUIActivity. Users are sorted by deviceOrder with ascending
			// set to false, so in descending order. On SQLException the empty list remains and the
			// method returns without showing anything.
			list=((BaseUIActivity) context).getDbHelper().getUserDao().queryBuilder().orderBy("deviceOrder", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	if(list==null||list.size()==0){
    		return;
    	}
    	
    	final CustomDialog mDialog=new CustomDialog(context);
    	LayoutInflater inflater = LayoutInflater.from(context);
    	LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, context.getResources().getDimensionPixelSize(R.dimen.menu_item_line_width));
    	int padding = context.getResources().getDimensionPixelSize(R.dimen.menu_item_padding_horizontal);
    	lineLayoutParams.setMargins(padding, 0, padding, 0);
    	View etRoot = inflater.inflate(R.layout.layout_dialog_root, null);
    	LinearLayout root = (LinearLayout)etRoot.findViewById(R.id.view_root);
    	root.setOrientation(LinearLayout.VERTICAL);
    	
    	// A single listener serves every row. It reads the user id from the row's tag.
    	UserSelectClickListener tokenItemOnClickListener = new UserSelectClickListener(this, mDialog);
    	for(int i = 0 ; i < list.size() ; i ++){
    		User new_user=list.get(i);
    		// Only advanced-type users get a row, so the dialog can open with no rows if none
    		// qualify.
    		if(DeviceTypeHelper.isAdvancedType(new_user)){
	    		LayoutInflater mInflater = LayoutInflater.from(context);
	    		View item = mInflater.inflate(R.layout.layout_select_user_dialog_item, null);
				item.setTag(new_user.getId());
				item.setOnClickListener(tokenItemOnClickListener);
				TextView textView = (TextView)item.findViewById(R.id.text);
				textView.setText(new_user.getNameMemo());
				root.addView(item);
				// Every row except the one at the list's last index gets the middle background and
				// a divider after it. That row gets the bottom background.
				if (i < list.size()-1) {
					item.setBackgroundResource(R.drawable.selector_menu_item_bg_mid);
					View midLine = inflater.inflate(R.layout.menu_item_line_margin, null);
					root.addView(midLine, lineLayoutParams);
				} else {
					item.setBackgroundResource(R.drawable.selector_menu_item_bg_bottom);
				}
			}
    	}
    	
    	mDialog.setTitle(R.string.settings_warning_dialog_title);
    	mDialog.setContentView(etRoot);
    	mDialog.show();
    }
    
    /**
     * The order is significant. Index 0 is shutdown and index 1 is reboot, matching the switch in
     * PowerMenuItemListener.
     */
    private ArrayList buildPowerOptions(Context context) {
    	ArrayList options = new ArrayList();
    	MenuItem menuItem = new MenuItem();
    	menuItem.title = context.getString(R.string.watch_remote_shutdown);
    	MenuItem menuItem2 = new MenuItem();
    	menuItem2.title = context.getString(R.string.settings_remote_reboot);
    	options.add(menuItem);
    	options.add(menuItem2);
    	return options;
    }

    /*
     * 作用：关闭dialog，包括loading, 菜单
     */
	public void dismissDialogs() {
		dismissLoading();
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
			menuDialog = null;
		}
	}

	private void showLoading(Context context, String marquee) {
		try {
			// The dialog is built once, with a default message and no cancel option, so it stays
			// up until dismissLoading. Later calls only replace the message. Any exception while
			// showing, for example from a finishing activity, is swallowed.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context);
				loadingDialog.setMessage(context.getString(R.string.loading));
				loadingDialog.setCancelable(false);
			}
			loadingDialog.setMessage(marquee);
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}

    final void dismissLoading() {
    	if (loadingDialog != null) {
    		loadingDialog.dismiss();
    		// Setting the field to null makes the next showLoading build a fresh dialog with its
    		// caller's context.
    		loadingDialog = null;
    	}
    }
    
    
    final void shutdown(final Context context, User token) {
    	showLoading(context, context.getString(R.string.watch_remote_shutdown_loading, EnvUtil.getDeviceName(context, token)));
    	String id = token.getId();
    	// valid_time is ten minutes from now in local time. For example, a call at 10:55:00 sends
    	// 11:05:00 on the same day.
    	Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, 10);
		String test_time = DateFormat.format("yyyy-MM-dd kk:mm:ss", cal).toString();
		
    	FormRequest command = new FormRequest(ServerApi.getBaseUrl() + "/command/shutdown");
    	command.putParam("device_id", id);
    	command.putParam("is_skip_report", "1");
    	command.putParam("valid_time", test_time);
    	
    	AsyncRequestTask asyncTask = new AsyncRequestTask();
        asyncTask.setListener(new ShutdownResponseCallback(this, context, token));
        asyncTask.execute(command);
    }
    
    final void reboot(Context context, User token) {
    	// Unlike shutdown, reboot shows no loading dialog and sends through RequestThread.
    	// RebootResponseCallback still calls dismissLoading, which does nothing when no dialog
    	// exists.
    	RestartCommandRequest command = new RestartCommandRequest();
    	command.putParam("device_id", token.getId());
		RequestThread requestThread = new RequestThread();
	    requestThread.setListener(new RebootResponseCallback(this, context));
	    requestThread.startRequest(command);
    }

    public void showShutdownDialog(final Context context, final User token) {
    	int advanced_type = DeviceTypeHelper.getUserTypeCategory(token);
    	final CustomDialog dialog = new CustomDialog(context);
    	// Devices with a type category above 1 get the alternative confirm label. Both labels lead
    	// to the same shutdown call.
    	boolean cutdown_enabled = advanced_type > 1;
    	
	    dialog.setTitle(context.getString(R.string.watch_remote_shutdown_dialog_title, EnvUtil.getDeviceName(context, token)));
		dialog.setMessage(context.getString(R.string.watch_remote_shutdown_dialog_content, EnvUtil.getDeviceName(context, token), EnvUtil.getDeviceName(context, token)));
		dialog.setNegativeButton(R.string.cancel, new DialogCancelListener(this, dialog), R.style.button_default);
		int string_resid;
		if(cutdown_enabled)
			string_resid = R.string.close_device_2;
		else
			string_resid = R.string.close_device;
		dialog.setPositiveButton(string_resid, new CloseDeviceClickListener(this, context, token, dialog), R.style.button_default);
		dialog.show();
    }

    /**
     * Called by ShutdownResponseCallback when retcode is 0. It shows a single OK button that only
     * dismisses.
     */
    final void showShutdownFinished(Context context, User token) {
    	final CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(context.getString(R.string.watch_remote_shutdown_finished_dialog_title, EnvUtil.getDeviceName(context, token)));
		dialog.setMessage(context.getString(R.string.watch_remote_shutdown_finished_dialog_content, EnvUtil.getDeviceName(context, token)));
		dialog.setNegativeButton(R.string.ok, new DialogDismissListener(this, dialog), R.style.button_default);
		dialog.show();
    }
}
