/*
 * Click handler for the text message screen. The two model buttons store template 1 or 2 and
 * refresh the selection display. The send button checks that there is text, logs a statistics
 * event with the chosen model, broadcasts the text with its model type, and then leaves the
 * screen.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.content.Intent;
import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.util.HashMap;

class SendTextClickListener implements View.OnClickListener {
    final TextFaceActivity activity;

    SendTextClickListener(TextFaceActivity target) {
        activity = target;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.model1) {
            activity.selectedModel = 1;
            activity.updateModelSelection();
        } else if (v == activity.model2) {
            activity.selectedModel = 2;
            activity.updateModelSelection();
        } else if (v == activity.sendButton) {
            String message = activity.messageText.getText().toString();
            // An empty message only shows a toast; the screen stays open so the user can type.
            if (message == null || message.length() == 0) {
                ToastUtil.showToastById(activity.activity, R.string.message_text_msg_error_null);
            } else {

                HashMap<String, String> event = new HashMap<String, String>();
                event.put("model_type", "" + activity.selectedModel);
                QHStatAgent.onEvent(activity.context, "1001006", event);

                // Receivers of this action get the model type as an int extra and the text as a
                // string extra.
                Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_SEND_TEXT_MSG");
                intent.putExtra("model_type", activity.selectedModel);
                intent.putExtra("text", message);
                activity.sendBroadcast(intent);

                // The screen closes only after the broadcast has gone out.
                activity.onBackPressed();
            }
        }
    }
}
