/*
 * Hosts the safe zone list for one device. onCreate resolves the device id, sets up the title bar
 * with a back button and an add button, inflates the root layout and then places
 * SafeZoneListFragment into its container with the id as its uid argument. If the intent carries
 * no id and there is no current user, onCreate returns after the base setup and builds nothing
 * else.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;

public class SafeZoneListActivity extends ScrollerBaseUIActivity {
    private String uid;
    private ImageView addButton;

    /**
     * The class name doubles as the fragment tag, so a second call for the same class shows the
     * existing instance instead of adding another; only a newly created instance receives the uid
     * argument.
     */
    private void showFragment(Class cls) {
        String stackName = cls.getName();
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(stackName);
        if (fragment == null) {
            fragment = Fragment.instantiate(this.getApplicationContext(), cls.getName(), null);
            Bundle args = new Bundle();
            args.putString("uid", uid);

            fragment.setArguments(args);
            transaction.add(R.id.safezone_container, fragment, stackName);
        } else {
            transaction.show(fragment);
        }
        // Lets the transaction commit even after the activity state was saved, at the cost that
        // such a change may be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void registerReceiver() {
        initBackButton();

        addButton = new ImageView(this.activity);
        addButton.setImageResource(R.drawable.ic_add);
        addButton.setScaleType(ImageView.ScaleType.CENTER);

        // 添加新的安全区域
        SafeZoneListActivityClickListener oncl = new SafeZoneListActivityClickListener(this);
        titleBar.addRightView(addButton, oncl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getStringExtra("uid");
        // A missing intent extra falls back to the current user's id; with no current user the
        // title, buttons and fragment are never set up.
        if (uid == null) {
            User u = WatchApplication.getCurrentUser();
            if (u == null) {
                return;
            } else {
                uid = u.getId();
            }
        }
        setTitleText(R.string.listen_safe_zone);
        registerReceiver();

        View v = layoutInflater.inflate(R.layout.layout_safe_zone_root, null);
        this.addMainView(v);

        showFragment(SafeZoneListFragment.class);

    }

}
