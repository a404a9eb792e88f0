/*
 * Runnable that hides the soft keyboard using the window token of the captcha input field, so it
 * acts on the window that holds that field.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

class CaptchaHideKeyboardTask implements Runnable {
    final InsuranceAntilostCallbackCaptchaActivity activity;

    CaptchaHideKeyboardTask(InsuranceAntilostCallbackCaptchaActivity insuranceAntilostCallbackCaptchaActivity) {
        this.activity = insuranceAntilostCallbackCaptchaActivity;
    }

    public void run() {
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.captchaInput.getWindowToken(), 0);
    }
}
