/*
 * Opens the issue search screen from the issue list activity's context, then sets the
 * push_left_acc enter animation with 0 as the exit animation.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class MyIssueSearchClickListener implements View.OnClickListener {
	final KidMYIssueListActivity activity;

	MyIssueSearchClickListener(final KidMYIssueListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(this.activity.context,
				KidSearchIssueActivity.class);
		this.activity.context.startActivity(intent);
		ActivityTransitionUtil.overrideTransition(this.activity.context,
				R.anim.push_left_acc, 0);
	}
}
