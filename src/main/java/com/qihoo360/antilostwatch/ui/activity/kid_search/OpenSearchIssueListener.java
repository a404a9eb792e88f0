/*
 * Opens the issue search screen from the search web activity's context, then applies the
 * push_left_acc enter animation and 0 as the exit animation.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class OpenSearchIssueListener implements View.OnClickListener {
	final KidSearchWebActivity activity;

	OpenSearchIssueListener(final KidSearchWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Intent issueIntent = new Intent(this.activity.context,
				KidSearchIssueActivity.class);
		this.activity.context.startActivity(issueIntent);
		ActivityTransitionUtil.overrideTransition(this.activity.context,
				R.anim.push_left_acc, 0);
	}
}
