/*
 * Screen for choosing a contact group between two options. onCreate reads the current group from
 * the intent and wires both option rows to one GroupSelectClickListener. It then marks the
 * matching switch; setGroupSelected keeps at most one switch selected.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

public class WatchContactGroupActivity extends ScrollerBaseUIActivity {
    private Context context;
    View allLayout;
    private ImageView allSwitch;
    View callLayout;
    private ImageView callSwitch;
    private SettingItemView allItemView = null;
    private SettingItemView callItemView = null;
    /**
     * Defaults to 0 when the intent carries no group extra.
     */
    int groupType = 0;
    /**
     * Built during field initialisation, so the same listener serves both rows.
     */
    private View.OnClickListener clickListener = new GroupSelectClickListener(this);

    /**
     * Group 0 selects the all switch, 1 the call switch, and any other value clears both; the
     * switches must be found in onCreate first.
     */
    final void setGroupSelected(int group) {
        if (group == 0) {
            this.allSwitch.setSelected(true);
            this.callSwitch.setSelected(false);
        } else if (group == 1) {
            this.callSwitch.setSelected(true);
            this.allSwitch.setSelected(false);
        } else {
            this.allSwitch.setSelected(false);
            this.callSwitch.setSelected(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleText(R.string.watch_contact_group_title);
        this.initTitleBar();
        this.context = ((Context) this);
        this.groupType = this.getIntent().getIntExtra("group", 0);
        View mainView = this.inflater.inflate(R.layout.layout_watch_contact_group, null);
        this.addMainView(mainView);
        this.allLayout = mainView.findViewById(R.id.layout_all);
        this.allLayout.setOnClickListener(this.clickListener);
        this.allSwitch = ((ImageView) mainView.findViewById(R.id.item_all_switch));
        this.callLayout = mainView.findViewById(R.id.layout_call);
        this.callLayout.setOnClickListener(this.clickListener);
        this.callSwitch = ((ImageView) mainView.findViewById(R.id.item_call_switch));
        // Runs after both switches are looked up, since setGroupSelected dereferences them.
        this.setGroupSelected(this.groupType);
    }
}
