/*
 * Handles a tap in AddWatchMainFragment by sending the user to login. It starts LoginMainActivity
 * from the fragment's host activity with a left-push enter animation, then runs
 * CommonUtils.prepareForLogin, and only after that finishes every activity that BaseUIActivity
 * tracks.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class AddWatchLoginClickListener implements View.OnClickListener {

	final AddWatchMainFragment fragment;
	
	AddWatchLoginClickListener(AddWatchMainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), LoginMainActivity.class);
        fragment.getActivity().startActivity(intent);
        ActivityTransitionUtil.overrideTransition((Context) fragment.getActivity(), R.anim.push_left_acc, 0);
        CommonUtils.prepareForLogin(fragment.getActivity());
        BaseUIActivity.finishAllActivities();
	}

}
