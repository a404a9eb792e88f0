/*
 * Runnable that asks the captcha activity's InputMethodManager to show the soft keyboard for
 * captchaInput, with no extra show flags.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

class ShowSoftInputRunnable implements Runnable {

    final InsuranceAntilostCallbackCaptchaActivity activity;

    ShowSoftInputRunnable(InsuranceAntilostCallbackCaptchaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.captchaInput, 0);
    }
}
