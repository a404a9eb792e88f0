/*
 * Handles every click on the tools bar. Each click first needs a user. The call button may give
 * way to a contact dialog; otherwise it dials the stored number on a fresh UserSyncHelper and, one
 * second later, hides the bar. A selected recorder or monitor button only shows a toast, since its
 * action is already under way. Otherwise the recorder button starts the recorder task and the
 * monitor button sends the monitor command, each after a network check, and the face button opens
 * or closes the face panel.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.UserSyncHelper;

class ToolsBarClickListener implements View.OnClickListener {
    final ToolsBarView toolsBar;

    ToolsBarClickListener(ToolsBarView target) {
        toolsBar = target;
    }

    @Override
    public void onClick(View v) {
        // Every button needs a user; without one a broadcast is sent and nothing else happens.
        if (toolsBar.user == null) {
            toolsBar.sendNoUserBroadcast();
            return;
        }
        if (v == toolsBar.callButton) {
            // When the contact dialog is shown instead, the call is not placed and nothing is
            // logged.
            if (toolsBar.showContactDialog(false)) {
                return;
            }
            QHStatAgent.onEvent(toolsBar.context, "1001001");
            new UserSyncHelper(toolsBar.context, toolsBar.handler).dial(toolsBar.getCallPhoneNumber());
            // 1000 ms later DelayedHideTask hides the tools bar if the face bar is still showing.
            toolsBar.handler.postDelayed(new DelayedHideTask(this), 1000);
        } else {
            // A selected button only shows a toast: the recorder's own text for the recorder
            // button, the loading text for any other.
            if (v.isSelected()) {
                String text = "";
                if (v == toolsBar.recorderButton) {
                    text = toolsBar.context.getString(R.string.remotecontrol_recorder_new_start);
                } else {
                    text = toolsBar.context.getString(R.string.loading_msg);
                }
                ToastUtil.showToast(toolsBar.context, text);
                return;
            }
            if (v == toolsBar.recorderButton) {
                if (!CommonUtils.isNetworkAvailable(toolsBar.context)) {
                    // Error -10 is shown when the network is unavailable, and the recorder does
                    // not start.
                    ErrorHelper.showError(toolsBar.context, -10);
                    return;
                }
                QHStatAgent.onEvent(toolsBar.context, "1001003");
                // Exceptions from start are printed and swallowed, so a failing start leaves the
                // screen running.
                try {
                    toolsBar.recorderTask.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (v == toolsBar.monitorButton) {
                    // Monitoring is sent only when no contact dialog is shown and the network is
                    // up; sendCommand(true) is the same call ConfirmDialogListener makes with its
                    // flag set to true.
                    if (!toolsBar.showContactDialog(true)) {
                        if (!CommonUtils.isNetworkAvailable(toolsBar.context)) {
                            ErrorHelper.showError(toolsBar.context, -10);
                        } else {
                            toolsBar.sendCommand(true);
                        }
                    }
                } else if (v == toolsBar.faceButton) {
                    // The face button opens the face panel above the bar, the list moved up as
                    // hideToolsBar expects, and closes it when it is open.
                    if (toolsBar.isFaceOrMoreShown()) {
                        toolsBar.hideToolsBar();
                    } else {
                        toolsBar.barView.setTranslationY(0);
                        // Moving the panel up by the bar's height places it directly above the
                        // bar; getHeight is 0 until the bar has been laid out.
                        toolsBar.panelView.setTranslationY(-toolsBar.barView.getHeight());
                        toolsBar.barView.setVisibility(View.VISIBLE);
                        toolsBar.faceLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
