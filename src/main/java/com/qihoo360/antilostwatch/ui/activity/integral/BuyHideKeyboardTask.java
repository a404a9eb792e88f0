/*
 * Runnable that hides the soft keyboard for the window holding the purchase activity's currently
 * focused view.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

class BuyHideKeyboardTask implements Runnable {
    final IntegralBuyActivity activity;

    BuyHideKeyboardTask(IntegralBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Flags of 0 add no extra conditions to the hide request.
        activity.inputMethodManager.hideSoftInputFromWindow(
        		activity.getCurrentFocus().getWindowToken(),
                0);
    }
}
