/*
 * Forwards the end of a slide-in animation to PageTransition's static listener. Start and repeat
 * events are ignored.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.animation.Animation;

class TransitionEndListener implements android.view.animation.Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation animation) {
		// The field is read when the animation ends, so the callback set at that moment is the one
		// called.
		if (PageTransition.listener!=null) {
			PageTransition.listener.onFinished();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	TransitionEndListener() {
	}
}
