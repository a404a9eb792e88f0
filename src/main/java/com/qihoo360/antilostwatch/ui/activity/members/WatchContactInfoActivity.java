/*
 * Screen for adding or editing a single watch contact, shown in a WatchContactInfoFragment.
 * onCreate picks an add or edit title from the phone and group extras. It shows a QR scan button
 * only when adding a contact to group 2, and adds the fragment once.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

public class WatchContactInfoActivity extends ScrollerBaseUIActivity {
    private ImageView qrButton;

    public WatchContactInfoActivity() {
        super();
    }

    private String getUserTypeName() {
        return this.getString(DeviceTypeHelper.getContactsLabelRes(WatchApplication.getCurrentUser()));
    }

    private void addInfoFragment() {
        // Skips adding when the fragment manager already holds one under this tag, for example
        // after the activity is recreated.
        if (this.getSupportFragmentManager().findFragmentByTag(WatchContactInfoFragment.class.getName()) != null) {
            return;
        }
        WatchContactInfoFragment fragment = new WatchContactInfoFragment();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_mainview, fragment, WatchContactInfoFragment.class.getName());
        transaction.commit();
    }

    public void setQrButtonVisible(boolean visible) {
        if (visible) {
            // The button and its ContactInfoClickListener are created on first show and reused
            // afterwards.
            if (this.qrButton == null) {
                this.qrButton = new ImageView(this.context);
                this.qrButton.setImageResource(R.drawable.ic_scan_qr);
                this.qrButton.setScaleType(ImageView.ScaleType.CENTER);
                this.titleBar.setRightView(this.qrButton, new ContactInfoClickListener(this));
            }

            this.titleBar.setRightViewVisibility(0);
        } else {
            this.titleBar.setRightViewVisibility(4);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean showQr = false;
        super.onCreate(savedInstanceState);
        // Defaults to -1 when absent, which takes the branches for groups other than 2.
        int group = this.getIntent().getIntExtra("group", -1);
        String phone = this.getIntent().getStringExtra("phone");
        // An empty or absent phone means adding. Group 2 titles use the watch group label, and
        // other groups use the label for the current user's device type; for example, no phone
        // with group 2 gives the add title and the QR button.
        if ((phone == null) || (phone.length() == 0)) {
            if (group == 2) {
                this.setTitleText(this.getString(R.string.watch_contact_add, new Object[] { this.getString(R.string.watch_contact_group_watch) }));
                showQr = true;
            } else {
                this.setTitleText(this.getString(R.string.watch_contact_add, new Object[] { this.getUserTypeName() }));
            }
        } else if (group == 2) {
            this.setTitleText(this.getString(R.string.watch_contact_edit, new Object[] { this.getString(R.string.watch_contact_group_watch) }));
        } else {
            this.setTitleText(this.getString(R.string.watch_contact_edit, new Object[] { this.getUserTypeName() }));
        }

        this.initTitleBar();
        this.setQrButtonVisible(showQr);
        this.addInfoFragment();
    }
}
