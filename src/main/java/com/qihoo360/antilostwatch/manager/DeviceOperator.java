/*
 * Runs two device-removal flows for one User at a time: cancel attention (mode 0) and clear data
 * (mode 1). startOperation stores the user and opens a confirmation dialog. The button listeners
 * send the request, and their callbacks call showLoading, handleResponse and dismissLoading on
 * this object. On success, if the local record is deleted, the shortcut and binding are cleared
 * and a refresh is posted to the handler. The OperationListener, if set, hears about success and
 * failure alike.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.service.BluetoothLeService;
import com.qihoo360.antilostwatch.service.ShortCutSerivce;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

public class DeviceOperator {
    /**
     * Obtained lazily; read it through getDbHelper.
     */
    private MyDBHelper dbHelper;

    Context context;

    private OperationListener listener;
    /**
     * The confirmation currently open. It is read by its button listeners at click time and
     * replaced whenever a new flow opens.
     */
    CustomDialog dialog;
    /**
     * Created by showLoading and nulled by dismissLoading, so each loading phase gets a fresh
     * dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Receives the RefreshUserTask after a successful removal, so the refresh runs on this
     * handler's thread.
     */
    private Handler handler;
    /**
     * Read by the dialogs, the request listeners and RefreshUserTask, so startOperation must set
     * it before any dialog appears.
     */
    User user;

    public DeviceOperator(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * The callbacks pass mode 0 after an unfollow and mode 1 after clear data, and they catch
     * anything this method throws.
     */
    void handleResponse(String result, final int mode) {
        JsonResponse resp = new JsonResponse();
        JsonParser parser = new JsonParser(resp, null);
        parser.parseJson(result);
        // A missing retcode defaults to 1, so a response without one is treated as a failure.
        int retCode = resp.optInt("retcode", 1);
        if (retCode == 0) {
            String deviceId = user.getId();
            // Shortcut removal, the refresh and binding cleanup happen only if the local record
            // was actually deleted.
            if (CommonUtils.deleteDeviceRecord(getDbHelper(),
                    deviceId)) {
                ShortCutSerivce.removeShortCut(context, deviceId);
                postRefresh(deviceId, mode);
                CommonUtils.clearDeviceBinding(context, deviceId, user.getBtAddress());
            }
            // Sent after every successful response, whether or not a local record was deleted.
            BluetoothLeService.launchAction(context, "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
            if (listener != null) {
                listener.onComplete(mode);
            }
        } else {
            // A missing errcode becomes -1 before it is shown.
            int errCode = resp.optInt("errcode", -1);
            ErrorHelper.showError(context, errCode);
            // errcode 4: ask for a user refresh after an admin transfer
            if (errCode == 4) {
                try {
                    String deviceId = user.getId();
                    Intent intent = new Intent(
                            "com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_FOR_ADMIN_TRANSFER");
                    intent.putExtra("device_id", deviceId);
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                // The flag is true only for errcode 4, the case that also sent the broadcast
                // above.
                listener.onCompleteWithFlag(mode, errCode == 4);
            }
        }
    }

    final void showLoading() {
        // Errors while creating or showing the loading dialog are swallowed, so they never stop
        // the request.
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setLoadingText(context.getString(R.string.loading));
                loadingDialog.setCancelable(false);
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    private void postRefresh(final String deviceId, final int mode) {
        // Runs the user reload and the success toast on the handler's thread; mode selects the
        // toast text.
        handler.post(new RefreshUserTask(this,mode));
    }

    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showClearDataDialog() {
        // Any open confirmation is closed first, so only one is showing and the field points at
        // the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomDialog(context);
        dialog.setTitle(R.string.cleardata_alert_titile1);
        dialog.setMessage(context.getString(R.string.cleardata_alert_message1,
                CommonUtils.getAccountName(context)));
        dialog.setNegativeButton(R.string.cleardata_alert_cancel1,
                new ClearDataCancelListener(this),
                R.style.button_default);
        dialog.setPositiveButton(R.string.cleardata_alert_ok1,
                new ClearDataConfirmListener(this),
                R.style.button_default);
        dialog.show();
    }

    private void showCancelAttentionDialog() {
        // Same replacement step as in showClearDataDialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomDialog(context);
        dialog.setTitle(R.string.cancelattention_alert_titile);
        // The message uses the user's title and name memo, so user must already be set.
        dialog.setMessage(String.format(context.getString(R.string.cancelattention_alert_message),
                CommonUtils.getUserTitle(context, user), user.getNameMemo()));
        dialog.setNegativeButton(R.string.cancelattention_alert_cancel,
                new CancelAttentionCancelListener(this),
                R.style.button_default);
        dialog.setPositiveButton(R.string.cancelattention_alert_ok,
                new CancelAttentionOkListener(this),
                R.style.button_default);
        dialog.show();
    }

    final MyDBHelper getDbHelper() {
        if (dbHelper == null) {
            // Fetched with the application context on first use and kept for this operator.
            dbHelper = OpenHelperManager.getHelper(
                    context.getApplicationContext(), MyDBHelper.class);
        }
        return dbHelper;
    }

    public void dismissDialogs() {
        // Closes the loading dialog and the current confirmation held in dialog.
        dismissLoading();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void startOperation(User user, int mode) {
        this.user = user;
        // Mode 1 opens the clear-data dialog; every other value, including 0, opens cancel
        // attention.
        if (mode == 1) {
            showClearDataDialog();
        } else {
            showCancelAttentionDialog();
        }
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }
}
