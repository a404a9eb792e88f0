/*
 * Hosts the insurance screens as fragments in one container and lets them show or hide a help icon
 * in the title bar. A non-empty uid extra is required and is copied into each new fragment's
 * arguments; without it the activity closes at once. Fragments are kept added and only hidden or
 * shown by their class-name tag, so each fragment class is created once. Leaving by back or swipe
 * sets RESULT_OK, and destruction clears the cached insurance data for the uid.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceCacheUtil;

/**
 * 老人卡保险服务
 */
public class InsureActivity extends ScrollerBaseUIActivity {

	private String currentFragmentTag;

	private String uid = null;

	private ImageView helpIcon = null; 
	
	/**
	 * Does nothing when the target is already current. Otherwise it hides the current fragment,
	 * creates the target with the uid argument if its tag is not found or shows it if it is, and
	 * commits allowing state loss so a switch after state is saved does not throw.
	 */
	private void switchFragment(Class targetFragment){
		String fragmentTag = targetFragment.getName();
		if(currentFragmentTag == null || !currentFragmentTag.equals(fragmentTag)){
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if(currentFragmentTag != null){
				Fragment fragment = fragmentManager.findFragmentByTag(currentFragmentTag);
				if(fragment != null){
					transaction.hide(fragment);
				}
			}
			Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
			if(fragment == null){
				fragment = Fragment.instantiate(getApplicationContext(), targetFragment.getName(), null);
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				fragment.setArguments(bundle);
				transaction.add(R.id.layout_mainview, fragment, fragmentTag);
			}else{
				transaction.show(fragment);
			}
			currentFragmentTag = fragmentTag;
			transaction.commitAllowingStateLoss();
		}	
	}

	/**
	 * 隐藏App右上角的帮助按钮
	 */
	public void hideHelpButton(){
		titleBar.setRightViewVisibility(View.INVISIBLE);
	}

	@Override
	public void onSwipeClose(boolean resultChanged) {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 显示App右上角的帮助按钮
	 */
	public void showHelpButton(){
		// The icon view is created on the first call and reused on later ones.
		if(helpIcon == null){
			helpIcon = new ImageView(activity);
			helpIcon.setImageResource(R.drawable.icon_question);
			helpIcon.setScaleType(ImageView.ScaleType.CENTER);
		}
		titleBar.setRightView(helpIcon, new InsuredIntroClickListener(this));
		titleBar.setRightViewVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.insure_title);
		initBaseView();
		
		uid = getIntent().getStringExtra("uid");
		if(TextUtils.isEmpty(uid)) {
			finish();
			return;
		}
		switchFragment(TaiKangInsuredFragment.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InsuranceCacheUtil.clearCache(uid);
	}
}
