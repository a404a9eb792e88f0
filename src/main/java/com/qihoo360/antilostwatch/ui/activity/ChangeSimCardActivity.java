/*
 * Hosts the SIM-change screen: onCreate sets the title, installs the back button through
 * registerReceiver, then adds ChangeSimCardFragment into the main layout container. Back presses
 * go through finishWithTransition, which reports a cancelled result and plays an exit animation
 * that matches the entry direction.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.qihoo360.antilostwatch.elder.R;

public class ChangeSimCardActivity extends ScrollerBaseUIActivity {

    private void addFragment(){
        ChangeSimCardFragment fragment = new ChangeSimCardFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment's tag is its own class name.
        fragmentTransaction.add(R.id.layout_mainview, fragment, ChangeSimCardFragment.class.getName());
        fragmentTransaction.commit();
    }


    public void registerReceiver() {
        addBackButton(new ChangeSimCardBackListener(this));
    }

    /**
     * Does nothing once finishing has begun, so a repeated back press cannot set the result or
     * start the animation twice. Passing true for force finishes with no custom exit animation.
     */
    public void finishWithTransition(boolean force) {
        if (!isFinishing()) {
            setResult(RESULT_CANCELED);
            finish();
            if (!force) {
                if (upDown) {
                    // 进来是上下，出来也上下
                    overridePendingTransition(0, R.anim.push_down);
                } else {
                    overridePendingTransition(0, R.anim.push_right);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithTransition(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(R.string.change_sim_card_title);
        registerReceiver();

        addFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
