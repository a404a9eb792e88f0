package com.qihoo360.antilostwatch.ui.activity;

/**
 * Carries one countdown label to the UI thread per tick.
 */
class SetResendTextRunnable2 implements Runnable {
    final CountdownRunnable parent;
    final String text;

    SetResendTextRunnable2(CountdownRunnable parent, String text) {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public void run() {
        parent.activity.resendSmsView.setText(text);
    }

}
