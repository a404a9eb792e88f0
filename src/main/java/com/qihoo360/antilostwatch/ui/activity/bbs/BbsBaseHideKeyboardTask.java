/*
 * Runnable that hides the soft keyboard by passing the window token of the activity's focused view
 * to its InputMethodManager, with no flags.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

class BbsBaseHideKeyboardTask implements Runnable {
    final BbsBaseActivity activity;

    BbsBaseHideKeyboardTask(BbsBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((BbsBaseActivity) activity).inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
