/*
 * Closes the owning track pop window whenever the view it is set on is clicked.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

  final TrackSelectBabyPopWindow popWindow;

  DismissClickListener(TrackSelectBabyPopWindow owner) {
    popWindow = owner;
  }

  @Override
  public void onClick(View clicked) {
    popWindow.dismiss();
  }

}
