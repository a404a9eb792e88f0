/*
 * Dismisses the owning pop window when the menu key goes down and consumes that press; other keys
 * and the menu key's release are left unhandled.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {

  final TrackSelectBabyPopWindow popWindow;

  MenuKeyListener(TrackSelectBabyPopWindow popWindow) {
    this.popWindow = popWindow;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean consumer = false;

    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
          popWindow.dismiss();

          consumer = true;
          break;
      }
    }

    return consumer;
  }
}
