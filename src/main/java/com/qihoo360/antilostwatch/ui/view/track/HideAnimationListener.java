/*
 * Hides the pop window with GONE once an animation ends, so the window stays drawn while the
 * animation plays and then takes no layout space. The start and repeat events are ignored.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

  final TrackSelectBabyPopWindow popWindow;

  HideAnimationListener(TrackSelectBabyPopWindow owner) {
    popWindow = owner;
  }


  @Override
  public void onAnimationEnd(Animation animation) {
    popWindow.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

}
