/*
 * Delayed task that reads the context from its CallDialogListener and passes it, with the
 * R.string.error_code_8_dialog_call_num text, to CommonUtils.callNumber.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.elder.R;

class CallNumberTask implements Runnable {
    final CallDialogListener clickListener;
    
    CallNumberTask(CallDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        CommonUtils.callNumber(clickListener.context, clickListener.context.getString(R.string.error_code_8_dialog_call_num));
    }

}
