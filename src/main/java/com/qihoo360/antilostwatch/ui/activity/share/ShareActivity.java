/*
 * Shows the share screen with its title bar hidden and finishes at once when the intent has no
 * uid; otherwise it puts ShareDisplayFragment into layout_mainview. showFragment hides the
 * previously tracked fragment and keeps the current one's class-name tag in fragmentTag.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

public class ShareActivity extends ScrollerBaseUIActivity {

    private String fragmentTag;
    private String uid = null;

    private void showFragment(Class c) {
        String tag = c.getName();
        // Asking for the fragment that is already shown does nothing.
        if (fragmentTag == null || !fragmentTag.equals(tag)) {
            FragmentManager mger = getSupportFragmentManager();
            FragmentTransaction transaction = mger.beginTransaction();

            if (fragmentTag != null) {
                Fragment fragment = mger.findFragmentByTag(fragmentTag);

                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }

            Fragment fragment = mger.findFragmentByTag(tag);

            // A new fragment gets a copy of the intent extras as its arguments; the extras exist
            // here because onCreate only calls this when uid is present.
            if (fragment == null) {
                fragment = Fragment.instantiate(getApplicationContext(),
                        c.getName(), null);
                Bundle bundle = new Bundle();
                bundle.putAll(getIntent().getExtras());
                fragment.setArguments(bundle);
                transaction.add(R.id.layout_mainview, fragment, tag);
            }
            else {
                transaction.show(fragment);
            }
            fragmentTag = tag;
            // Allowing state loss lets the switch commit even after the activity state has been
            // saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setVisibility(View.GONE);

        uid = getIntent().getStringExtra("uid");

        if (TextUtils.isEmpty(uid)) {
            finish();
        }
        else {
            showFragment(ShareDisplayFragment.class);
        }
    }

}
