/*
 * Follows a call status message by dialing the bar's phone number through callRequest unless the
 * code is -1, then stopping the request; each step is skipped while callRequest is null.
 */
package com.qihoo360.antilostwatch.ui.view;

class CallResultRunnable implements Runnable {
    final ToolsBarStatusListener parent;
    final int code;

    @Override
    public void run() {
        if( code != -1 ){
            if (parent.bar.callRequest != null) {
                parent.bar.callRequest.dial(parent.bar.getCallPhoneNumber());
            }
        }

        if (parent.bar.callRequest != null) {
            parent.bar.callRequest.stop();
        }
    }

    CallResultRunnable(ToolsBarStatusListener statuslistener, int i) {
        super();
        parent = statuslistener;
        code = i;
    }
}
