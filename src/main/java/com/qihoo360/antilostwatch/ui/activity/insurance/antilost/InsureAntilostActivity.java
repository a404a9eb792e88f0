/*
 * Hosts the insurance screens for the user id passed in the intent as "uid", swapping fragments
 * inside layout_mainview. switchFragment hides the visible fragment, then shows an existing one
 * found by its class-name tag or creates it with the uid as an argument, and records its tag in
 * currentFragmentTag. Leaving by back or swipe sets RESULT_OK, and onDestroy clears that user's
 * cached insurance data.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.app.Activity;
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
 * 太康防丢险
 */
public class InsureAntilostActivity extends ScrollerBaseUIActivity {

    private String currentFragmentTag;
    private String userId = null;
    private ImageView helpIcon = null;

    /**
     * Tags are class names, so each fragment class is added at most once, and switching to the
     * visible class does nothing.
     */
    private void switchFragment(Class fragmentClass) {
        String newTag = fragmentClass.getName();
        if (currentFragmentTag == null || !currentFragmentTag.equals(newTag)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (currentFragmentTag != null) {
                Fragment currentFragment = fm.findFragmentByTag(currentFragmentTag);
                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }
            }
            Fragment fragment = fm.findFragmentByTag(newTag);
            if (fragment == null) {
                fragment = Fragment.instantiate(getApplicationContext(),
                        fragmentClass.getName(), null);
                Bundle bundle = new Bundle();
                bundle.putString("uid", userId);
                fragment.setArguments(bundle);
                ft.add(R.id.layout_mainview,
                        fragment, newTag);
            } else {
                ft.show(fragment);
            }
            currentFragmentTag = newTag;
            // Allows the switch after state has been saved, but the change may then be lost if the
            // activity is recreated.
            ft.commitAllowingStateLoss();
        }
    }

    public void hideRightView() {
        titleBar.setRightViewVisibility(View.INVISIBLE);
    }

    @Override
    public void onSwipeClose(boolean status) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void showHelpIcon() {
        // The icon view is created once and reused on later calls.
        if (helpIcon == null) {
            helpIcon = new ImageView(context);
            helpIcon.setImageResource(R.drawable.icon_question);
            helpIcon.setScaleType(ImageView.ScaleType.CENTER);
        }

        titleBar.setRightView(helpIcon, new IntroduceClickListener(this));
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
        setTitleText(R.string.insure_antilost_title);
        initTitleBar();
        userId = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        switchFragment(TaiKangInsuredAntilostFragment.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InsuranceCacheUtil.clearCache(userId);
    }
}
