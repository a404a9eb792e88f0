/*
 * Runnable that hides the soft keyboard for the window holding the ID card input, so it can be
 * posted to run later.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

class IdCardHideKeyboardTask implements Runnable {
    final InsuranceAntilostCallbackIdCardActivity activity;

    IdCardHideKeyboardTask(InsuranceAntilostCallbackIdCardActivity insuranceAntilostCallbackIdCardActivity) {
        this.activity = insuranceAntilostCallbackIdCardActivity;
    }

    public void run() {
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.idCardInput.getWindowToken(), 0);
    }
}
