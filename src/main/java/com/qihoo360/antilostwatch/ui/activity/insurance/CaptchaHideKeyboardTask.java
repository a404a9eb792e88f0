/*
 * Runnable that hides the soft keyboard for the window holding the captcha input, through the
 * activity's shared InputMethodManager with no extra flags.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

class CaptchaHideKeyboardTask implements Runnable {
    final InsuranceCallbackCaptchaActivity activity;

    CaptchaHideKeyboardTask(InsuranceCallbackCaptchaActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.inputMethodManager.hideSoftInputFromWindow(
                activity.captchaInput.getWindowToken(), 0);
    }
}
