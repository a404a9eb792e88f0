/*
 * Hosts AddWatchVerifyCodeFragment. onCreate adds the fragment to the main layout, sets the title
 * and installs the back listener, and the Back key ends in finishWithAnimation.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.qihoo360.antilostwatch.elder.R;

public class AddWatchVerifyCodeActivity extends ScrollerBaseUIActivity
{
    private void showVerifyFragment() {
        AddWatchVerifyCodeFragment verifyCodeFragment = new AddWatchVerifyCodeFragment();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Tagged with the fragment's class name so that it can be found later by tag.
        fragmentTransaction.add(R.id.layout_mainview, verifyCodeFragment, AddWatchVerifyCodeFragment.class.getName());
        fragmentTransaction.commit();
    }
    
    public void setBackListener() {
        this.setBackListener(new BackClickListener(this));
    }
    
    public void finishWithAnimation(final boolean b) {
        // The isFinishing guard stops a second call from finishing again or overriding the
        // transition.
        if (!this.isFinishing()) {
            this.finish();
            // With b true no exit animation is set; otherwise the inherited upDown flag picks
            // push_down over push_right.
            if (!b) {
                if (this.upDown) {
                    this.overridePendingTransition(0, R.anim.push_down);
                }
                else {
                    this.overridePendingTransition(0, R.anim.push_right);
                }
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        this.finishWithAnimation(false);
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.showVerifyFragment();
        this.setTitleById(R.string.addwatch_title_verify_code);
        this.setBackListener();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
