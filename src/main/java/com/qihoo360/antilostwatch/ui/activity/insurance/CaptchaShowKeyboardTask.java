/*
 * Runnable that shows the soft keyboard for the captcha input through the activity's shared
 * InputMethodManager, with no extra flags.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

class CaptchaShowKeyboardTask implements Runnable {
    final InsuranceCallbackCaptchaActivity activity;

    CaptchaShowKeyboardTask(InsuranceCallbackCaptchaActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.captchaInput, 0);
    }
}
