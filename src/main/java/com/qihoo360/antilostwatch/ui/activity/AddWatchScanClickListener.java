/*
 * Click handler for the add-watch fragment that opens the zxing CaptureActivity from the
 * fragment's context and slides it in.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.google.zxing.CaptureActivity;
import com.qihoo360.antilostwatch.elder.R;

class AddWatchScanClickListener implements View.OnClickListener {

	final AddWatchMainFragment fragment;

	AddWatchScanClickListener(AddWatchMainFragment addWatchMainFragment) {
		this.fragment = addWatchMainFragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.context, CaptureActivity.class);
		fragment.context.startActivity(intent);
		// Runs right after startActivity so it applies to that transition; push_left animates the
		// entering screen and 0 gives the exit no animation.
		fragment.getActivity().overridePendingTransition(R.anim.push_left, 0);
	}
}
