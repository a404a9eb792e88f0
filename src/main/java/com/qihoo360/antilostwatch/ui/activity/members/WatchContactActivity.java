/*
 * Screen listing a watch user's contacts inside a single WatchContactFragment. onCreate resolves
 * the user and sets the title from that user's device type. It shows the add button only to
 * admins, then inflates the container layout and shows the fragment. updateFragment later forwards
 * the add-contact state to that fragment if it exists.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

public class WatchContactActivity extends ScrollerBaseUIActivity {
    private ImageView addView;
    private User user;

    public WatchContactActivity() {
        super();
    }

    /**
     * Looks the fragment up by its class name so repeated calls reuse it; only a newly created one
     * receives the uid and userName arguments. commitAllowingStateLoss lets this run even after
     * the state has been saved.
     */
    private void showFragment(Class fragmentClass) {
        String tag = fragmentClass.getName();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this.getApplicationContext(), fragmentClass.getName(), null);
            Bundle arguments = new Bundle();
            arguments.putString("uid", this.user.getId());
            arguments.putString("userName", this.user.getNameMemo());
            fragment.setArguments(arguments);
            transaction.add(R.id.whitelist_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }

        transaction.commitAllowingStateLoss();
    }

    final void updateFragment(boolean open) {
        // Does nothing when the fragment has not been added yet.
        Object fragment = this.getSupportFragmentManager().findFragmentByTag(WatchContactFragment.class.getName());
        if (fragment != null) {
            ((WatchContactFragment) fragment).openAddContact(open);
        }
    }

    public void setAddButtonVisible(boolean visible) {
        if (visible) {
            // The view and its HideWatchPanelListener are created once; later calls only toggle
            // visibility.
            if (this.addView == null) {
                this.addView = new ImageView(this.context);
                this.addView.setImageResource(R.drawable.ic_add);
                this.addView.setScaleType(ImageView.ScaleType.CENTER);
                this.titleBar.setRightView(this.addView, new HideWatchPanelListener(this));
            }

            this.titleBar.setRightViewVisibility(0);
        } else {
            this.titleBar.setRightViewVisibility(4);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid = this.getIntent().getStringExtra("uid");
        // A database error is printed and treated like an absent uid, falling back to the current
        // user.
        if (uid != null) {
            try {
                this.user = (User) this.getDbHelper().getUserDao().queryBuilder().where().eq("id",
                        uid).queryForFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.user == null) {
            this.user = WatchApplication.getCurrentUser();
        }

        // Without any user nothing can be shown, so the screen closes before touching the user.
        if (this.user == null) {
            this.finish();
            return;
        }

        this.setTitleText(DeviceTypeHelper.getContactsLabelRes(this.user));
        this.initTitleBar();
        this.setAddButtonVisible(this.user.isAdmin());
        // Must come before showFragment, since the fragment is added into whitelist_container from
        // this layout.
        this.addMainView(this.inflater.inflate(R.layout.layout_whitelist_root, null));
        this.showFragment(WatchContactFragment.class);
    }
}
