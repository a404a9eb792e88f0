/*
 * Closes the hosting activity of a ShareDisplayFragment when the back view is clicked, and plays a
 * slide-out exit animation.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class BackClickListener implements View.OnClickListener {
	final ShareDisplayFragment fragment;

	BackClickListener(ShareDisplayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// This guard means repeated taps while the activity is already finishing neither call
		// finish again nor replay the transition.
		if (!fragment.getActivity().isFinishing()) {
			fragment.getActivity().finish();
			// The enter animation is 0 and the exit animation is push_right_acc; the call comes
			// after finish so it replaces the default close animation.
			ActivityTransitionUtil.overrideTransition(fragment.getActivity(), 0, R.anim.push_right_acc);
		}

	}
}
