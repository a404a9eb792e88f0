/*
 * Shows a single dialog chosen by the msgType intent extra: a Bluetooth prompt, a network prompt,
 * or a plain notice built from the title and content extras. The title bar is hidden so only the
 * dialog is visible, and every dialog finishes the activity when it is dismissed. A new intent
 * delivered to a running instance goes through the same dispatch, and pausing finishes the
 * activity through registerReceiver().
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

public class DialogActivity extends BaseUIActivity {
    protected Context context;
    /**
     * The dialog currently shown. The close, cancel and button handlers set it to null after
     * dismissing, so onDestroy only dismisses one that is still referenced.
     */
    CustomDialog dialog;
    Handler handler;

    /**
     * 普通文本对话框
     */
    private void showGenericDialog(Intent intent) {
        // A missing title falls back to the app name, and missing content falls back to an empty
        // string.
        String title = intent.getStringExtra("title");
        if (title == null) {
            title = context.getString(R.string.app_name);
        }

        String content = intent.getStringExtra("content");
        if (content == null) {
            content = "";
        }

        dialog = new CustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(content);
        // Dismissal by any path ends the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });

        dialog.setCloseListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                dialog = null;
            }
        });

        // The generic dialog's only button simply closes the notice.
        dialog.setPositiveButton(R.string.ok,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }, R.style.button_default);

        dialog.show();
    }

    private void showBluetoothDialog(Intent intent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_monitor_open_bt, null);
        // Read only when the positive button is pressed.
        final CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));

        dialog = new CustomDialog(context);
        dialog.setTitle(context.getString(R.string.bt_monitor_opend_bt_dialog_title));
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.setCloseListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                dialog = null;
            }
        });

        dialog.setPositiveButton(R.string.bt_monitor_opend_bt_dialog_button,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // dismiss() fires the dismiss listener, which finishes this activity, yet
                        // the settings screen below is still started.
                        dialog.dismiss();
                        dialog = null;
                        // The preference is stored only when the box is checked; leaving it
                        // unchecked changes nothing.
                        if (checkBox.isChecked()) {
                            WatchApplication.getPasswordManager().setMonitorOpenBt(true);
                        }
                        // 跳转到手机的系统蓝牙界面中
                        Intent openBluetooth = new Intent(
                                Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(openBluetooth);

                    }
                }, R.style.button_default);

        dialog.show();
    }

    private void showNetDialog(Intent intent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_monitor_open_net, null);
        final CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));

        dialog = new CustomDialog(context);
        dialog.setTitle(context.getString(R.string.bt_monitor_opend_net_dialog_title));
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.setCloseListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                dialog = null;
            }
        });

        dialog.setPositiveButton(R.string.bt_monitor_opend_net_dialog_button,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog = null;
                        // Same order as the Bluetooth dialog, but storing the network flag before
                        // the Wi-Fi settings open.
                        if (checkBox.isChecked()) {
                            WatchApplication.getPasswordManager().setMonitorOpenNet(true);
                        }
                        // 跳转到系统WLAN设置界面
                        Intent openNet = new Intent(
                                Settings.ACTION_WIFI_SETTINGS);
                        startActivity(openNet);
                    }
                }, R.style.button_default);

        dialog.show();
    }

    private void dispatchIntent(Intent intent) {
        // -1 is also the result when the extra is absent, and that case only finishes the activity
        // via registerReceiver(). Any msgType other than -1, 1 or 2 shows the generic notice.
        int msgType = intent.getIntExtra("msgType", -1);
        if (msgType == -1) {// 类型错误
            registerReceiver();
        } else if (msgType == 1) {// 蓝牙对话框
            showBluetoothDialog(intent);
        } else if (msgType == 2) {// 网络对话框
            showNetDialog(intent);
        } else {
            // 普通文本通知
            showGenericDialog(intent);
        }

    }

    final void registerReceiver() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before dispatchIntent, since every dialog builder uses context.
        context = this;
        handler = new Handler();

        titleBar.setVisibility(View.GONE);
        // 根据Intent显示弹窗
        Intent intent = getIntent();
        dispatchIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Only a dialog still referenced and showing is dismissed here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The newly built dialog replaces the one held in the field.
        dispatchIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Going to the background finishes the activity, so no dialog outlives a pause.
        registerReceiver();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
