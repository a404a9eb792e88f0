/*
 * Runnable that asks the input method manager to show the soft keyboard for the ID card input
 * field, with no flags.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

class IdCardShowKeyboardTask implements Runnable {
    final InsuranceAntilostCallbackIdCardActivity activity;

    IdCardShowKeyboardTask(InsuranceAntilostCallbackIdCardActivity insuranceAntilostCallbackIdCardActivity) {
        this.activity = insuranceAntilostCallbackIdCardActivity;
    }

    public void run() {
        this.activity.inputMethodManager.showSoftInput(this.activity.idCardInput, 0);
    }
}
