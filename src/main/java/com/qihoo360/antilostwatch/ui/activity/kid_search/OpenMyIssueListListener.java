/*
 * Opens the user's own issue list from the search web activity's context, then sets the
 * push_left_acc enter animation with 0 as the exit animation.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class OpenMyIssueListListener implements View.OnClickListener {
	final KidSearchWebActivity activity;

	OpenMyIssueListListener(final KidSearchWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Intent myIssueIntent = new Intent(this.activity.context,
				KidMYIssueListActivity.class);
		this.activity.context.startActivity(myIssueIntent);
		ActivityTransitionUtil.overrideTransition(this.activity.context,
				R.anim.push_left_acc, 0);
	}
}
