/*
 * Runnable that waits 3 seconds and then turns checkPassword back on for the contact fragment's
 * activity, if that activity is still alive.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import com.qihoo360.antilostwatch.ui.activity.BaseUIActivity;

// 延迟3秒后重新开启密码检查
class DelayedReadyTask implements Runnable {
  final WatchContactFragment fragment;

  DelayedReadyTask(WatchContactFragment watchContactFragment) {
      this.fragment = watchContactFragment;
  }

  @Override
  public void run() {
      try {
          // An interrupt during the sleep, or an activity that is not a BaseUIActivity, lands in
          // the catch and leaves the flag unchanged.
          Thread.sleep(3000);
          BaseUIActivity activity = (BaseUIActivity) this.fragment.getActivity();
          if (activity != null && !activity.isFinishing()) {
              activity.checkPassword = true;
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
